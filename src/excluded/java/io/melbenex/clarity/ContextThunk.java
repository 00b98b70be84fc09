/*
 * Pairs a context with a follow-up callback. On invoke() it passes both to one of three actions:
 * clearing history for mode 0, clearing all downloads for mode 1, or showing a rename dialog for
 * any other mode. It then returns that action's result.
 */
package io.melbenex.clarity;

import android.content.Context;

public final class ContextThunk implements N9.a_2 {
  public final int mode;

  public final Context context;

  public final N9.a_2 callback;

  public ContextThunk(Context context, N9.a_2 callback, int mode) {
    this.mode = mode;
    this.context = context;
    this.callback = callback;
  }

  @Override
  public final Object invoke() {
    Object result;
    switch (this.mode) {
        case 0:
            result = MainActivityKt.clearHistory(this.context, this.callback);
            break;
        case 1:
            result = MainActivityKt.clearAllDownloads(this.context, this.callback);
            break;
        default:
            // No break is needed because this is the last branch, so control falls through to the
            // return.
            result = MainActivityKt.showRenameDialog(this.context, this.callback);
    }

    return result;
  }
}
