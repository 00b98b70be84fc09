/*
 * Four-argument function that forwards its captured values plus the call's arguments to
 * MainActivityKt. Modes 0 and 1, set through the first constructor, read the arguments as an f_2,
 * an F3.l entry, an a0.l and an int and go to primaryRouteContent or secondaryRouteContent. The
 * second constructor fixes mode 2, which reads them as a c_2, an int index, an a0.l and an int for
 * episodeGridItem. The Object fields hold different types per constructor and are cast back in
 * invoke.
 */
package io.melbenex.clarity;

import android.content.Context;

import java.util.List;

import F3.H_2;
import J.c_2;
import N9.g_2;
import Z9.A_2;
import a0.W_2;
import z.f_2;

/**
 * Four-argument composable content lambdas forwarded to MainActivityKt.
 */
public final class FourArgDispatchFunction implements g_2 {

    public final int mode;
    public final Object dataSource;
    public final W_2 stateOne;
    public final Object eventSource;
    public final W_2 stateTwo;
    public final Object items;
    public final Object viewModel;

    /**
     * Only modes 0 and 1 fit these types; any other mode reaches the default branch, whose Anime
     * cast throws ClassCastException for a non-null H_2.
     */
    public FourArgDispatchFunction(H_2 dataSource, W_2 stateOne, Context eventSource, W_2 stateTwo, W_2 items, W_2 viewModel, int mode) {
        this.mode = mode;
        this.dataSource = dataSource;
        this.stateOne = stateOne;
        this.eventSource = eventSource;
        this.stateTwo = stateTwo;
        this.items = items;
        this.viewModel = viewModel;
    }

    /**
     * Fixes mode 2, so invoke always takes the default branch, whose casts match the types stored
     * here.
     */
    public FourArgDispatchFunction(W_2 stateOne, Anime dataSource, List items, EpisodesViewModel viewModel, A_2 eventSource, W_2 stateTwo) {
        mode = 2;
        this.stateOne = stateOne;
        this.dataSource = dataSource;
        this.items = items;
        this.viewModel = viewModel;
        this.eventSource = eventSource;
        this.stateTwo = stateTwo;
    }

    @Override
    public Object invoke(Object first, Object second, Object third, Object fourth) {
        // Modes 0 and 1 cast and pass exactly the same values; only the target function differs.
        switch (mode) {
            case 0: {
                H_2 dataSource = (H_2) this.dataSource;
                Context eventSource = (Context) this.eventSource;
                W_2 items = (W_2) this.items;
                W_2 viewModel = (W_2) this.viewModel;
                f_2 scope = (f_2) first;
                F3.l entry = (F3.l) second;
                a0.l composer = (a0.l) third;
                // Unboxing throws NullPointerException for a null fourth argument; the same holds
                // in every branch.
                int changed = (Integer) fourth;
                return MainActivityKt.primaryRouteContent(dataSource, stateOne, eventSource, stateTwo, items, viewModel, scope, entry, composer, changed);
            }
            case 1: {
                H_2 dataSource = (H_2) this.dataSource;
                Context eventSource = (Context) this.eventSource;
                W_2 items = (W_2) this.items;
                W_2 viewModel = (W_2) this.viewModel;
                f_2 scope = (f_2) first;
                F3.l entry = (F3.l) second;
                a0.l composer = (a0.l) third;
                int changed = (Integer) fourth;
                return MainActivityKt.secondaryRouteContent(dataSource, stateOne, eventSource, stateTwo, items, viewModel, scope, entry, composer, changed);
            }
            default: {
                Anime dataSource = (Anime) this.dataSource;
                List items = (List) this.items;
                EpisodesViewModel viewModel = (EpisodesViewModel) this.viewModel;
                A_2 eventSource = (A_2) this.eventSource;
                c_2 scope = (c_2) first;
                // The second argument is unboxed to an int index, so it must be a non-null
                // Integer.
                int index = (Integer) second;
                a0.l composer = (a0.l) third;
                int changed = (Integer) fourth;
                return MainActivityKt.episodeGridItem(stateOne, dataSource, items, viewModel, eventSource, stateTwo, scope, index, composer, changed);
            }
        }
    }
}
