/*
 * Routes clicks to one of three MainActivityKt player handlers, each given the captured state
 * holder, the PlayerView and the clicked view.
 */
package io.melbenex.clarity;

import android.view.View;

import androidx.media3.ui.PlayerView;

public final class PlayerClickListener implements View.OnClickListener {
    // Selects the click handler.
    public final int kind;
    public final a0.W_2 state;
    public final PlayerView playerView;

    public PlayerClickListener(a0.W_2 state, PlayerView playerView, int kind) {
        this.kind = kind;
        this.state = state;
        this.playerView = playerView;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0 -> MainActivityKt.onPlayerControlClick(state, playerView, view);
            case 1 -> MainActivityKt.onPlayerToggleClick(state, playerView, view);
            // Kind 2 and any value other than 0 or 1 reach the option handler.
            default -> MainActivityKt.onPlayerOptionClick(state, playerView, view);
        }
    }
}
