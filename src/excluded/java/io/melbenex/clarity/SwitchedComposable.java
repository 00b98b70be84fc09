/*
 * Two-argument callback with four constructors, each of which sets the selector itself (0 to 3)
 * and fills the shared slots arg1 to arg3 and state in its own order. invoke unpacks the slots
 * with casts that match the constructor that built the instance. It then passes them, together
 * with the a0.l argument and the unboxed int, to one content function. An instance stays
 * consistent only while the cast order in each case mirrors the assignment order in its
 * constructor.
 */
package io.melbenex.clarity;

import N9.a_2;

import a0.I0_2;

import android.content.Context;

import java.util.List;

public final class SwitchedComposable implements N9.e_2 {

    public final int selector;
    // Slots are shared between the constructors; the selector decides how they are read.
    public final Object arg1;
    public final Object arg2;
    public final Object arg3;
    public final Context context;
    /**
     * Declared as a0.I0_2, but every constructor stores an a0.W_2 here; cases 0 to 2 cast it back
     * to a0.W_2, while case 3 passes it without a cast.
     */
    public final I0_2 state;

    public SwitchedComposable(F3.s_2 userSettings, List list, Z9.A_2 scope, Context context, a0.W_2 mutableState) {
        this.selector = 3;
        this.arg1 = userSettings;
        this.arg2 = list;
        this.arg3 = scope;
        this.context = context;
        this.state = mutableState;
    }

    /**
     * The first state goes to state, the second to arg2 and the third to arg3, the same order in
     * which case 1 passes them.
     */
    public SwitchedComposable(Z9.A_2 scope, a0.W_2 mutableState, a0.W_2 mutableState2, Context context, a0.W_2 mutableState3) {
        this.selector = 1;
        this.arg1 = scope;
        this.context = context;
        this.state = mutableState;
        this.arg2 = mutableState2;
        this.arg3 = mutableState3;
    }

    public SwitchedComposable(Context context, DownloadedAnime downloadedAnime, a_2 noArgFunction, SharedViewModel sharedViewModel, a0.W_2 mutableState) {
        this.selector = 0;
        this.context = context;
        this.arg1 = downloadedAnime;
        this.arg2 = noArgFunction;
        this.arg3 = sharedViewModel;
        this.state = mutableState;
    }

    /**
     * arg3 holds the second state here, so case 2 passes state and then arg3, keeping the
     * parameter order.
     */
    public SwitchedComposable(Context context, String str, a_2 noArgFunction, a0.W_2 mutableState, a0.W_2 mutableState2) {
        this.selector = 2;
        this.context = context;
        this.arg1 = str;
        this.arg2 = noArgFunction;
        this.state = mutableState;
        this.arg3 = mutableState2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.selector) {
            case 0:
                return DownloadActivityKt.downloadedAnimeItemContent(this.context, (DownloadedAnime) this.arg1, (a_2) this.arg2, (SharedViewModel) this.arg3, (a0.W_2) this.state, (a0.l) obj, ((Integer) obj2).intValue());
            case 1:
                return MainActivityKt.scopedStatesContent((Z9.A_2) this.arg1, this.context, (a0.W_2) this.state, (a0.W_2) this.arg2, (a0.W_2) this.arg3, (a0.l) obj, ((Integer) obj2).intValue());
            case 2:
                return MainActivityKt.titledDialogContent(this.context, (String) this.arg1, (a_2) this.arg2, (a0.W_2) this.state, (a0.W_2) this.arg3, (a0.l) obj, ((Integer) obj2).intValue());
            // Reached only by selector 3, which only the first constructor sets.
            default:
                return MainActivityKt.navigationScreenContent((F3.s_2) this.arg1, (List) this.arg2, (Z9.A_2) this.arg3, this.context, this.state, (a0.l) obj, ((Integer) obj2).intValue());
        }
    }
}
