/*
 * Captures a Context, six W_2 states and a source, and on invoke forwards them with the single
 * argument to MainActivityKt. The constructor used sets the mode and the type stored in source, so
 * each instance only ever takes one of the two branches.
 */
package io.melbenex.clarity;

import android.content.Context;

import N9.c_2;
import a0.W_2;

/**
 * One-argument callback that passes a String (mode 0) or an Anime (mode 1) to MainActivityKt together with the captured state.
 */
public final class AnimeLoadLambda implements c_2 {

    public final int mode;
    /**
     * Holds a W_2 when built by the mode-0 constructor and a c_2 when built by the mode-1
     * constructor; invoke casts it back per branch.
     */
    public final Object source;
    public final Context context;

    public final W_2 filterState;
    public final W_2 sortState;
    public final W_2 pageState;
    public final W_2 loadingState;
    public final W_2 errorState;
    public final W_2 selectionState;

    public AnimeLoadLambda(W_2 filterState, W_2 sortState, Context context, W_2 pageState, W_2 loadingState, W_2 errorState, W_2 selectionState, W_2 source) {
        mode = 0;
        this.filterState = filterState;
        this.sortState = sortState;
        this.context = context;
        this.pageState = pageState;
        this.loadingState = loadingState;
        this.errorState = errorState;
        this.selectionState = selectionState;
        this.source = source;
    }

    public AnimeLoadLambda(c_2 source, Context context, W_2 filterState, W_2 sortState, W_2 pageState, W_2 loadingState, W_2 errorState, W_2 selectionState) {
        mode = 1;
        this.source = source;
        this.context = context;
        this.filterState = filterState;
        this.sortState = sortState;
        this.pageState = pageState;
        this.loadingState = loadingState;
        this.errorState = errorState;
        this.selectionState = selectionState;
    }

    @Override
    public Object invoke(Object value) {
        // Every mode other than 0 takes the default branch, which is what the mode-1 constructor
        // relies on.
        switch (mode) {
            case 0: {
                W_2 source = (W_2) this.source;
                // A non-String argument throws ClassCastException here, before any call is made.
                String query = (String) value;
                return MainActivityKt.onSearchQuery(filterState, sortState, context, pageState, loadingState, errorState, selectionState, source, query);
            }
            default: {
                c_2 source = (c_2) this.source;
                W_2 selectionState = this.selectionState;
                Anime anime = (Anime) value;
                return MainActivityKt.onAnimeSelected(source, context, filterState, sortState, pageState, loadingState, errorState, selectionState, anime);
            }
        }
    }
}
