/*
 * Routes a failed Play services task's exception to one of four handlers chosen by mode. Tasks
 * calls onFailure with the exception when the task this listener is registered on fails.
 */
package io.melbenex.clarity;

import com.google.android.gms.tasks.OnFailureListener;

public final class FailureHandler2 implements OnFailureListener {
  public final int mode;

  public FailureHandler2(int mode) {
    this.mode = mode;
  }

  @Override
  public final void onFailure(Exception exception) {
    switch(this.mode) {
        case 0:
            MainActivity.onTaskFailure(exception);
            break;
        case 1:
            MainActivityKt.onFetchFailure(exception);
            break;
        case 2:
            MainActivityKt.onWriteFailure(exception);
            break;
        // Mode 3 and every value outside 0 to 2 end up here.
        default:
            MainActivityKt.onReadFailure(exception);
    }

  }
}
