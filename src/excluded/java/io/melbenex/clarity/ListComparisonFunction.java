/*
 * Three-argument function with two shapes. The first constructor sets mode 0 and stores ten W_2
 * states, which invoke passes with an old list, a new list and a Boolean to
 * MainActivityKt.onListsChanged. The second constructor sets mode 1 and stores six typed values
 * plus four states, which invoke passes with an x_2, an a0.l and an int to episodeListItem. Six
 * fields are typed Object so both sets of types fit, and invoke casts them back per branch.
 */
package io.melbenex.clarity;

import android.content.Context;

import java.util.List;

import H.x_2;
import N9.f_2;
import Z9.A_2;
import a0.W_2;
import k0.u_2;

/**
 * Three-argument callback: two lists and a flag (mode 0), or a list item's content (mode 1).
 */
public final class ListComparisonFunction implements f_2 {

    public final int mode;
    public final W_2 stateOne;
    public final W_2 stateTwo;
    public final W_2 stateThree;
    public final W_2 stateFour;
    public final Object listSource;
    public final Object viewModel;
    public final Object anime;
    public final Object context;
    public final Object eventSource;
    public final Object callback;

    /**
     * All ten parameters are W_2, so the Object fields here hold states that the mode-0 branch
     * casts back to W_2.
     */
    public ListComparisonFunction(W_2 stateOne, W_2 stateTwo, W_2 stateThree, W_2 stateFour, W_2 listSource, W_2 viewModel, W_2 anime, W_2 context, W_2 eventSource, W_2 callback) {
        mode = 0;
        this.stateOne = stateOne;
        this.stateTwo = stateTwo;
        this.stateThree = stateThree;
        this.stateFour = stateFour;
        this.listSource = listSource;
        this.viewModel = viewModel;
        this.anime = anime;
        this.context = context;
        this.eventSource = eventSource;
        this.callback = callback;
    }

    /**
     * The argument order differs from the first constructor: the six typed values come first and
     * the four states last, yet they land in the same fields.
     */
    public ListComparisonFunction(List listSource, EpisodesViewModel viewModel, Anime anime, Context context, A_2 eventSource, u_2 callback, W_2 stateOne, W_2 stateTwo, W_2 stateThree, W_2 stateFour) {
        mode = 1;
        this.listSource = listSource;
        this.viewModel = viewModel;
        this.anime = anime;
        this.context = context;
        this.eventSource = eventSource;
        this.callback = callback;
        this.stateOne = stateOne;
        this.stateTwo = stateTwo;
        this.stateThree = stateThree;
        this.stateFour = stateFour;
    }

    @Override
    public Object invoke(Object first, Object second, Object third) {
        // Any mode other than 0 goes to the default branch; the two constructors only ever set 0
        // or 1.
        switch (mode) {
            case 0: {
                W_2 listSource = (W_2) this.listSource;
                W_2 viewModel = (W_2) this.viewModel;
                W_2 anime = (W_2) this.anime;
                W_2 context = (W_2) this.context;
                W_2 eventSource = (W_2) this.eventSource;
                W_2 callback = (W_2) this.callback;
                List oldList = (List) first;
                List newList = (List) second;
                // Unboxing a null third argument throws NullPointerException.
                boolean flag = (Boolean) third;
                return MainActivityKt.onListsChanged(stateOne, stateTwo, stateThree, stateFour, listSource, viewModel, anime, context, eventSource, callback, oldList, newList, flag);
            }
            default: {
                List listSource = (List) this.listSource;
                EpisodesViewModel viewModel = (EpisodesViewModel) this.viewModel;
                Anime anime = (Anime) this.anime;
                Context context = (Context) this.context;
                A_2 eventSource = (A_2) this.eventSource;
                u_2 callback = (u_2) this.callback;
                x_2 scope = (x_2) first;
                a0.l composer = (a0.l) second;
                // Here the third argument is an int rather than a Boolean, so the two modes expect
                // differently shaped calls from their caller.
                int changed = (Integer) third;
                return MainActivityKt.episodeListItem(listSource, viewModel, anime, context, eventSource, callback, stateOne, stateTwo, stateThree, stateFour, scope, composer, changed);
            }
        }
    }
}
