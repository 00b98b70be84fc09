/*
 * Defers one of three static calls on sl2 that each take only the target. Kind 0 calls b, 1 calls
 * c, and any other value calls a.
 */
package app.dispatch5;

import yads.sl2;

public final class StateRunnable implements Runnable {
    public final int kind;
    public final sl2 target;

    public StateRunnable(sl2 target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                sl2.b(target);
                return;
            }            case 1: {
                sl2.c(target);
                return;
            }            default: {
                sl2.a(target);
                return;
            }
        }
    }
}
