/*
 * Captures an enabled flag, an Anime, an action, a navigator and four state holders at
 * construction. On click it forwards all of them unchanged, plus the clicked view, to one of two
 * MainActivityKt handlers. Every field is final, so a listener keeps the values it was created
 * with, and a new listener is needed when any of them changes.
 */
package io.melbenex.clarity;

import android.view.View;

public final class AnimeActionClickListener implements View.OnClickListener {
    // Selects the click handler.
    public final int kind;
    public final boolean enabled;
    public final Anime anime;
    public final N9.f_2 action;
    public final Z9.A_2 navigator;
    public final a0.W_2 state0;
    public final a0.W_2 state1;
    public final a0.W_2 state2;
    public final a0.W_2 state3;

    /**
     * Kind is the last constructor argument; 0 selects the primary handler.
     */
    public AnimeActionClickListener(
            boolean enabled,
            Anime anime,
            N9.f_2 action,
            Z9.A_2 navigator,
            a0.W_2 state0,
            a0.W_2 state1,
            a0.W_2 state2,
            a0.W_2 state3,
            int kind
    ) {
        this.kind = kind;
        this.enabled = enabled;
        this.anime = anime;
        this.action = action;
        this.navigator = navigator;
        this.state0 = state0;
        this.state1 = state1;
        this.state2 = state2;
        this.state3 = state3;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            // Arguments follow the constructor's order with the clicked view appended last.
            case 0 -> MainActivityKt.onAnimeActionClick(
                    enabled,
                    anime,
                    action,
                    navigator,
                    state0,
                    state1,
                    state2,
                    state3,
                    view
            );
            // Every nonzero kind, including negatives, reaches the secondary handler.
            default -> MainActivityKt.onAnimeSecondaryActionClick(
                    enabled,
                    anime,
                    action,
                    navigator,
                    state0,
                    state1,
                    state2,
                    state3,
                    view
            );
        }
    }
}
