/*
 * Routes one argument plus two captured values to one of twelve functions spread over
 * DataSyncManager, ChapterReaderActivity, InterstitialAdManager, MainActivity, MainActivityKt,
 * PlanningActivityKt and SettingsActivity, chosen by mode. The caller must store in first and
 * second the exact types the chosen case casts them to, since nothing else checks them.
 */
package io.melbenex.clarity;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.storage.StorageMetadata;
import com.google.gson.Gson;

import java.util.List;

import F3.E_2;
import F3.H_2;
import J.w_2;
import N9.c_2;
import a0.W_2;
import v0.d_2;

/**
 * One-argument callback whose target is chosen by mode; first and second are the captured values.
 */
public final class MultiDispatchFunction implements c_2 {

    public final int mode;
    /**
     * Its type depends on mode: for example a String in modes 0, 2, 3 and 8, a List in 1, 4 and 7,
     * and a Gson in 5.
     */
    public final Object first;
    /**
     * Also mode-dependent: for example an Anime in modes 5 and 9, a c_2 in modes 4 and 8, and a
     * SharedPreferences in mode 10.
     */
    public final Object second;

    public MultiDispatchFunction(int mode, Object first, Object second) {
        this.mode = mode;
        this.first = first;
        this.second = second;
    }

    /**
     * Typed for modes 2 and 3, which read the String from first and the Context or MainActivity
     * from second; the parameter order is the reverse of the field order.
     */
    public MultiDispatchFunction(Context second, String first, int mode) {
        this.mode = mode;
        this.second = second;
        this.first = first;
    }

    @Override
    public Object invoke(Object value) {
        // Modes 11 and above, and negative modes, all reach SettingsActivity.navHost.
        switch (mode) {
            case 0: return DataSyncManager$syncUserData$2.buildStorageMetadata((String) first, (UserDataWithDeletions) second, (StorageMetadata.Builder) value);
            case 1: return ChapterReaderActivity.populateLazyColumn((List) first, (ChapterReaderActivity) second, (w_2) value);
            case 2: return InterstitialAdManager.onAdResult((Context) second, (String) first, (Boolean) value);
            case 3: return MainActivity.onFlagResult((MainActivity) second, (String) first, (Boolean) value);
            case 4: return MainActivityKt.callbackListItems((List) first, (c_2) second, (w_2) value);
            case 5: return MainActivityKt.applyAnimeJson((Gson) first, (Anime) second, (String) value);
            case 6: return MainActivityKt.onSortChanged((J.C_2) first, (List) second, (d_2) value);
            case 7: return MainActivityKt.stateListItems((List) first, (W_2) second, (w_2) value);
            case 8: return MainActivityKt.onQuerySnapshot((String) first, (c_2) second, (QuerySnapshot) value);
            case 9: return MainActivityKt.onAnimeProgress((Context) first, (Anime) second, (Integer) value);
            case 10: return PlanningActivityKt.removeSubscription((PlanningViewModel) first, (SharedPreferences) second, (String) value);
            default: return SettingsActivity.navHost((SettingsActivity) first, (H_2) second, (E_2) value);
        }
    }
}
