/*
 * Defers one of four static calls until run() is called, with first and second cast to the types
 * the chosen mode expects.
 */
package io.melbenex.clarity;

import android.widget.VideoView;

import java.io.IOException;
import java.util.List;

public final class RunnableDispatcher implements Runnable {
  public final int mode;

  public final Object first;

  public final Object second;

  public RunnableDispatcher(int mode, Object first, Object second) {
    this.mode = mode;
    this.first = first;
    this.second = second;
  }

  @Override
  public final void run() {
    // Mode 0 starts an ad dialog's video, and mode 1 publishes a fetched list into a state holder.
    // Mode 2 reports an IOException through a callback, and any other mode reports a general
    // Exception. run() has no return value.
    switch (this.mode) {
        case 0:
            MainActivity.CustomAdDialog.startAdVideo((MainActivity.CustomAdDialog) this.first, (VideoView) this.second);
            break;
        case 1:
            MainActivityKt$fetchTopRatedAnime$1.publishResult((a0.W_2) this.first, (List) this.second);
            break;
        case 2:
            MainActivityKt$searchAnimesByCategories$1.reportIoFailure((N9.c_2) this.first, (IOException) this.second);
            break;
        default:
            MainActivityKt$searchAnimesByCategories$1.reportFailure((N9.c_2) this.first, (Exception) this.second);
    }

  }
}
