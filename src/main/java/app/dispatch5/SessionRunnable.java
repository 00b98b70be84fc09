/*
 * Defers a static call on ts with the captured target and argument. Kind 0 uses ts.a and any other
 * kind uses ts.b; both receive the same pair in the same order.
 */
package app.dispatch5;

import yads.g9_2;
import yads.ts;

public final class SessionRunnable implements Runnable {
    public final int kind;
    public final ts target;
    public final g9_2 argument;

    public SessionRunnable(ts target, g9_2 argument, int kind) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                ts.a(target, argument);
                return;
            }            default: {
                ts.b(target, argument);
                return;
            }
        }
    }
}
