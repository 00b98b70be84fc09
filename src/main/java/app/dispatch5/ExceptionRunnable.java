/*
 * Defers reporting an exception to a cl callback: kind 0 calls d with the error, and any other
 * kind calls c. ResultRunnable maps its kinds the other way round.
 */
package app.dispatch5;

import yads.cl;

public final class ExceptionRunnable implements Runnable {
    public final int kind;
    public final cl callback;
    public final Exception error;

    public ExceptionRunnable(cl callback, Exception error, int kind) {
        this.kind = kind;
        this.callback = callback;
        this.error = error;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                callback.d(error);
                return;
            }            default: {
                callback.c(error);
                return;
            }
        }
    }
}
