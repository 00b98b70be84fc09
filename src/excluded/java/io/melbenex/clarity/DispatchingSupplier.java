/*
 * Holds two untyped values and, on a no-argument invoke, casts them to the types the chosen kind
 * expects. It then passes them on, first before second, to one of fourteen handlers spread across
 * several classes. Since the fields are Object, a kind that does not match what was stored is
 * detected only at invoke time, as a ClassCastException.
 */
package io.melbenex.clarity;

import D9.f_2;
import F3.s_2;
import N9.a_2;
import N9.c_2;
import a0.W_2;
import a0.I0_2;

import android.content.Context;

// Routes invoke() to the action selected by kind.
public final class DispatchingSupplier implements a_2 {
    public final int kind;
    public final Object first;
    public final Object second;

    public DispatchingSupplier(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                // Kinds 0 and 1 share the same f_2 in first and differ only in whether second
                // holds a String or an Exception.
                return AnimeSamaVideoExtractor$startAggressiveCloudflareBypass$aggressiveCloudflareCheck$1.resumeWithValue((f_2) this.first, (String) this.second);
            case 1:
                return AnimeSamaVideoExtractor$startAggressiveCloudflareBypass$aggressiveCloudflareCheck$1.resumeWithError((f_2) this.first, (Exception) this.second);
            case 2:
                return DownloadActivityKt.showDeleteConfirm((DownloadedAnime) this.first, (W_2) this.second);
            case 3:
                return MainActivity.onActivityState((MainActivity) this.first, (W_2) this.second);
            case 4:
                return MainActivity.onActivityMessage((MainActivity) this.first, (String) this.second);
            case 5:
                return MainActivity.onContextActivity((Context) this.first, (MainActivity) this.second);
            case 6:
                return MainActivityKt.actionWithController((a_2) this.first, (s_2) this.second);
            case 7:
                return MainActivityKt.navigateTo((s_2) this.first, (String) this.second);
            case 8:
                return MainActivityKt.callbackWithState((c_2) this.first, (W_2) this.second);
            case 9:
                return MainActivityKt.callbackWithValue((c_2) this.first, (k0.r_2) this.second);
            case 10:
                // Kind 10 keeps the String in second, and the extra constructor below stores it
                // there too, so both ways of building this case agree.
                String text = (String) this.second;
                return MainActivityKt.stateWithText((W_2) this.first, text);
           case 11:
                return MainActivityKt.tierWithContext((KofiTier) this.first, (Context) this.second);
            case 12:
                return MainActivityKt.callbackWithText((c_2) this.first, (String) this.second);
            // Any kind from 13 up, or below 0, reaches isSubscribed with an I0_2 in first and an
            // Anime in second.
            default:
                return PlanningActivityKt.isSubscribed((I0_2) this.first, (Anime) this.second);
        }
    }

    /**
     * Fixes kind 10 and puts its arguments back into first and second even though it takes them in
     * the other order.
     */
    public DispatchingSupplier(String second, W_2 first){
        this.kind = 10;
        this.second = second;
        this.first = first;
    }
}
