/*
 * Packages a click handler for one Anime as an argument-free callable. The constructor captures a
 * context, the anime and two state holders, and invoke() passes all four, in that order, to the
 * handler that the mode selects.
 */
package io.melbenex.clarity;

import android.content.Context;

public final class AnimeThunk implements N9.a_2 {
  public final int mode;

  public final Context context;

  public final Anime anime;

  public final a0.W_2 firstState;

  public final a0.W_2 secondState;

  public AnimeThunk(Context context, Anime anime, a0.W_2 firstState, a0.W_2 secondState, int mode) {
    this.mode = mode;
    this.context = context;
    this.anime = anime;
    this.firstState = firstState;
    this.secondState = secondState;
  }

  @Override
  public final Object invoke() {
    Object result;
    // Mode 0 selects the click handler. Every other value, for example 1 or 5, falls through to
    // the long-click handler.
    switch (this.mode) {
        case 0:
            result = MainActivityKt.onAnimeClick(this.context, this.anime, this.firstState, this.secondState);
            return result;
        default:
            result = MainActivityKt.onAnimeLongClick(this.context, this.anime, this.firstState, this.secondState);
            return result;
    }
  }
}
