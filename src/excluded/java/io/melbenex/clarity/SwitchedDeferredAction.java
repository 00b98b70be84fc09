/*
 * No-argument callback that holds up to ten captured values in shared slots. Each of its three
 * constructors sets the selector (0, 1 or 2) and spreads its parameters across arg1 to arg10 in a
 * different order. invoke reads the slots back with casts that match the constructor that built
 * the instance. It forwards them to launchAnimeAction, submitSearchQuery or loadEpisodes. Any
 * change to a constructor's assignment order must be matched in its case, because the casts there
 * only succeed for that layout.
 */
package io.melbenex.clarity;

import N9.a_2;

import android.content.Context;

import r0.h_2;

public final class SwitchedDeferredAction implements a_2 {

    public final int selector;
    // Slots are shared between the constructors; the selector decides how they are read.
    public final Object arg1;
    public final Object arg2;
    /**
     * arg3, arg6, arg8 and arg9 are typed a0.W_2, and every constructor fills them with state
     * holders, so invoke passes them without casts.
     */
    public final a0.W_2 arg3;
    public final Object arg4;
    public final Object arg5;
    public final a0.W_2 arg6;
    public final Object arg7;
    public final a0.W_2 arg8;
    public final a0.W_2 arg9;
    public final Object arg10;

    public SwitchedDeferredAction(EpisodesViewModel episodesViewModel, Anime anime, String str, k0.u_2 controller, Context context, Z9.A_2 scope, a0.W_2 mutableState, a0.W_2 mutableState2, a0.W_2 mutableState3, a0.W_2 mutableState4) {
        this.selector = 2;
        this.arg10 = episodesViewModel;
        this.arg7 = anime;
        // The String goes to arg5 and the controller to arg1, and case 2 reads them back from
        // those same slots.
        this.arg5 = str;
        this.arg1 = controller;
        this.arg4 = context;
        this.arg2 = scope;
        this.arg3 = mutableState;
        this.arg6 = mutableState2;
        this.arg8 = mutableState3;
        this.arg9 = mutableState4;
    }

    public SwitchedDeferredAction(N9.c_2 oneArgFunction, String str, a0.W_2 mutableState, h_2 sourceConfig, M0.V0_2 scopeOwner, a0.W_2 mutableState2, N9.c_2 oneArgFunction2, a0.W_2 mutableState3, a0.W_2 mutableState4, a0.W_2 mutableState5) {
        // This is the only layout that fills the slots in parameter order, arg1 through arg10.
        this.selector = 1;
        this.arg1 = oneArgFunction;
        this.arg2 = str;
        this.arg3 = mutableState;
        this.arg4 = sourceConfig;
        this.arg5 = scopeOwner;
        this.arg6 = mutableState2;
        this.arg7 = oneArgFunction2;
        this.arg8 = mutableState3;
        this.arg9 = mutableState4;
        this.arg10 = mutableState5;
    }

    public SwitchedDeferredAction(Z9.A_2 scope, Context context, a0.W_2 mutableState, Anime anime, N9.c_2 oneArgFunction, a0.W_2 mutableState2, a0.W_2 mutableState3, a0.W_2 mutableState4, a0.W_2 mutableState5, a0.W_2 mutableState6) {
        this.selector = 0;
        this.arg2 = scope;
        this.arg4 = context;
        this.arg3 = mutableState;
        this.arg7 = anime;
        this.arg1 = oneArgFunction;
        this.arg6 = mutableState2;
        this.arg8 = mutableState3;
        this.arg9 = mutableState4;
        this.arg10 = mutableState5;
        // The sixth state goes to arg5 and the fifth to arg10; case 0 passes arg10 before arg5,
        // which restores the parameter order.
        this.arg5 = mutableState6;
    }

    @Override
    public final Object invoke() {
        switch (this.selector) {
            case 0:
                return MainActivityKt.launchAnimeAction((Z9.A_2) this.arg2, (Context) this.arg4, this.arg3, (Anime) this.arg7, (N9.c_2) this.arg1, this.arg6, this.arg8, this.arg9, (a0.W_2) this.arg10, (a0.W_2) this.arg5);
            case 1:
                return MainActivityKt.submitSearchQuery((N9.c_2) this.arg1, (String) this.arg2, this.arg3, (h_2) this.arg4, (M0.V0_2) this.arg5, this.arg6, (N9.c_2) this.arg7, this.arg8, this.arg9, (a0.W_2) this.arg10);
            default:
                return MainActivityKt.loadEpisodes((EpisodesViewModel) this.arg10, (Anime) this.arg7, (String) this.arg5, (k0.u_2) this.arg1, (Context) this.arg4, (Z9.A_2) this.arg2, this.arg3, this.arg6, this.arg8, this.arg9);
        }
    }
}
