/*
 * Defers a static call that takes the uw2 target. Kind 0 goes through sw2.a and any other kind
 * through uw2.b, so the two branches call methods on different classes.
 */
package app.dispatch5;

import yads.sw2;
import yads.uw2;

public final class TaskRunnable implements Runnable {
    public final int kind;
    public final uw2 target;

    public TaskRunnable(uw2 target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                sw2.a(target);
                return;
            }            default: {
                uw2.b(target);
                return;
            }
        }
    }
}
