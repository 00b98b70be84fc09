/*
 * Packages a deferred action with a Context, six state holders and a payload and callback, and
 * runs it when invoked with no arguments. The constructor used decides kind: the Anime form sets 0
 * and leads to the last-visited card click, the SharedViewModel form sets 1 and leads to
 * onSharedViewModelAction. Payload and callback are stored as Object so one pair of fields serves
 * both forms, and invoke casts them back to the types that constructor accepted.
 */
package io.melbenex.clarity;

import N9.a_2;

import android.content.Context;

public final class DeferredAnimeCardAction implements a_2 {
    // Set by the constructor used; selects the call made in invoke().
    public final int kind;
    public final Context context;
    public final Object payload;
    public final a0.W_2 state0;
    public final a0.W_2 state1;
    public final a0.W_2 state2;
    public final a0.W_2 state3;
    public final a0.W_2 state4;
    public final a0.W_2 state5;
    public final Object callback;

    public DeferredAnimeCardAction(
            N9.c_2 callback,
            Context context,
            a0.W_2 state0,
            a0.W_2 state1,
            a0.W_2 state2,
            a0.W_2 state3,
            a0.W_2 state4,
            a0.W_2 state5,
            Anime payload
    ) {
        // Fixed at 0 so invoke reads payload as an Anime and callback as an N9.c_2.
        kind = 0;
        this.payload = payload;
        this.callback = callback;
        this.context = context;
        this.state0 = state0;
        this.state1 = state1;
        this.state2 = state2;
        this.state3 = state3;
        this.state4 = state4;
        this.state5 = state5;
    }

    public DeferredAnimeCardAction(
            a0.W_2 state0,
            Context context,
            a0.W_2 state1,
            a0.W_2 state2,
            a0.W_2 state3,
            a0.W_2 state4,
            a0.W_2 state5,
            SharedViewModel payload,
            a0.W_2 callback
    ) {
        // Fixed at 1; this form takes state0 before the Context, and its callback is a state
        // holder rather than a function.
        kind = 1;
        this.state0 = state0;
        this.context = context;
        this.state1 = state1;
        this.state2 = state2;
        this.state3 = state3;
        this.state4 = state4;
        this.state5 = state5;
        this.payload = payload;
        this.callback = callback;
    }

    @Override
    public final Object invoke() {
        return switch (kind) {
            case 0 -> {
                // These casts hold because kind 0 is set only by the first constructor, which
                // accepts only an Anime and an N9.c_2.
                Anime item = (Anime) payload;
                N9.c_2 onPlayEpisode = (N9.c_2) callback;
                yield MainActivityKt$AllLastVisitedAnimeCard$4$1$1.onLastVisitedCardClick(
                        onPlayEpisode,
                        context,
                        state0,
                        state1,
                        state2,
                        state3,
                        state4,
                        state5,
                        item
                );
            }
            default -> {
                // Reached only from the second constructor, since kind is final and set to 0 or 1;
                // its payload is a SharedViewModel and its callback an a0.W_2.
                SharedViewModel viewModel = (SharedViewModel) payload;
                a0.W_2 backTarget = (a0.W_2) callback;
                yield MainActivityKt.onSharedViewModelAction(
                        state0,
                        context,
                        state1,
                        state2,
                        state3,
                        state4,
                        state5,
                        viewModel,
                        backTarget
                );
            }
        };
    }
}
