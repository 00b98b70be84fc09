/*
 * Defers handing the captured pa0 result to a cl callback. Kind 0 calls c and any other kind calls
 * d, the reverse of the mapping ExceptionRunnable uses.
 */
package app.dispatch5;

import yads.cl;
import yads.pa0;

public final class ResultRunnable implements Runnable {
    public final int kind;
    public final cl callback;
    public final pa0 result;

    public ResultRunnable(cl callback, pa0 result, int kind) {
        this.kind = kind;
        this.callback = callback;
        this.result = result;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                callback.c(result);
                return;
            }            default: {
                callback.d(result);
                return;
            }
        }
    }
}
