/*
 * Ties an ExoPlayer to a state holder and passes both to an overlay when invoke() runs. Mode 0
 * shows the forwarding overlay, and any other mode shows the rewinding overlay.
 */
package io.melbenex.clarity;

import androidx.media3.exoplayer.ExoPlayer;

public final class PlayerThunk implements N9.a_2 {
  public final int mode;

  public final ExoPlayer player;

  public final a0.W_2 state;

  public PlayerThunk(ExoPlayer player, a0.W_2 state, int mode) {
    this.mode = mode;
    this.player = player;
    this.state = state;
  }

  @Override
  public final Object invoke() {
    Object result;
    switch (this.mode) {
        case 0:
            result = MainActivityKt.showForwardingOverlay(this.player, this.state);
            break;
        default:
            result = MainActivityKt.showRewindingOverlay(this.player, this.state);
    }

    return result;
  }
}
