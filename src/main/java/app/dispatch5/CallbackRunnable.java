/*
 * Defers passing the captured pa0 argument to the gk3 target. Kind 0 calls c and every other kind
 * calls d; both references are fixed at construction.
 */
package app.dispatch5;

import yads.gk3;
import yads.pa0;

public final class CallbackRunnable implements Runnable {
    public final int kind;
    public final gk3 target;
    public final pa0 argument;

    public CallbackRunnable(gk3 target, pa0 argument, int kind) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                target.c(argument);
                return;
            }            default: {
                target.d(argument);
                return;
            }
        }
    }
}
