/*
 * Packages a Context with a branch number as a Runnable, so that one of five static actions can be
 * handed to anything that accepts a Runnable and run later. Branches 0 and 1 run the delayed
 * context task and its retry. Branches 2, 3 and any other value report the send outcome as sent,
 * failed or errored.
 */
package io.melbenex.clarity;

import android.content.Context;

public final class DeferredActionRunnable implements Runnable {
    public final int branch;
    public final Context context;

    public DeferredActionRunnable(Context context, int branch) {
        this.branch = branch;
        this.context = context;
    }

    @Override
    public final void run() {
        // Any value above 3, or below 0, takes the error-notification path.
        switch (this.branch) {
            case 0:
                MainActivityKt.runDelayedContextTask(this.context);
                return;
            case 1:
                MainActivityKt.runDelayedContextRetry(this.context);
                return;
            case 2:
                MainActivityKt$sendReport$1.notifyReportSent(this.context);
                return;
            case 3:
                MainActivityKt$sendReport$1.notifyReportFailure(this.context);
                return;
            default:
                MainActivityKt$sendReport$1.notifyReportError(this.context);
                return;
        }
    }
}
