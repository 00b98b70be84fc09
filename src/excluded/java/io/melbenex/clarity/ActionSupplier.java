/*
 * Captures up to eight values and, when invoked with no argument, forwards them to submitSearch,
 * clearSearch or onEpisodeClick in MainActivityKt, chosen by mode. The fields are typed Object so
 * that both constructors can share them, and invoke casts them back to the types its branch needs.
 * The constructor used therefore decides which modes can run without a ClassCastException.
 */
package io.melbenex.clarity;

import android.content.Context;

import M0.V0_2;
import N9.a_2;
import N9.c_2;
import a0.W_2;
import k0.u_2;
import r0.h_2;

/**
 * No-argument actions forwarded to MainActivityKt with the captured values.
 */
public final class ActionSupplier implements a_2 {

    /**
     * Selects the branch of invoke; the first constructor fixes it at 2, and the second takes it
     * from the caller.
     */
    public final int mode;
    public final Object query;
    public final Object callbacks;
    public final W_2 stateOne;
    public final W_2 stateTwo;
    public final Object viewModel;
    public final Object context;
    public final Object anime;
    public final Object page;

    public ActionSupplier(String query, u_2 callbacks, Context context, Anime anime, Integer page, EpisodesViewModel viewModel, W_2 stateOne, W_2 stateTwo) {
        mode = 2;
        this.query = query;
        this.callbacks = callbacks;
        this.context = context;
        this.anime = anime;
        this.page = page;
        this.viewModel = viewModel;
        this.stateOne = stateOne;
        this.stateTwo = stateTwo;
    }

    /**
     * Suited to modes 0 and 1 only: with any other mode these h_2, V0_2 and W_2 values reach the
     * default branch, whose String and Context casts throw ClassCastException for non-null values.
     */
    public ActionSupplier(h_2 query, V0_2 callbacks, W_2 stateOne, W_2 stateTwo, c_2 viewModel, W_2 context, W_2 anime, W_2 page, int mode) {
        this.mode = mode;
        this.query = query;
        this.callbacks = callbacks;
        this.stateOne = stateOne;
        this.stateTwo = stateTwo;
        this.viewModel = viewModel;
        this.context = context;
        this.anime = anime;
        this.page = page;
    }

    @Override
    public Object invoke() {
        // Modes 0 and 1 cast and pass the same values in the same order; only the target function
        // differs.
        switch (mode) {
            case 0: {
                h_2 query = (h_2) this.query;
                V0_2 callbacks = (V0_2) this.callbacks;
                c_2 viewModel = (c_2) this.viewModel;
                W_2 context = (W_2) this.context;
                W_2 anime = (W_2) this.anime;
                W_2 page = (W_2) this.page;
                return MainActivityKt.submitSearch(query, callbacks, stateOne, stateTwo, viewModel, context, anime, page);
            }
            case 1: {
                h_2 query = (h_2) this.query;
                V0_2 callbacks = (V0_2) this.callbacks;
                c_2 viewModel = (c_2) this.viewModel;
                W_2 context = (W_2) this.context;
                W_2 anime = (W_2) this.anime;
                W_2 page = (W_2) this.page;
                return MainActivityKt.clearSearch(query, callbacks, stateOne, stateTwo, viewModel, context, anime, page);
            }
            // Reached for mode 2 and for any unmatched mode; page stays a boxed Integer here, so
            // this class does no unboxing of it.
            default: return MainActivityKt.onEpisodeClick((String) this.query, (u_2) this.callbacks, (Context) this.context, (Anime) this.anime, (Integer) this.page, (EpisodesViewModel) this.viewModel, stateOne, stateTwo);
        }
    }
}
