/*
 * Defers one no-argument call on the fl2 target, chosen by kind: 0 calls g, 1 calls e, and any
 * other value calls f.
 */
package app.dispatch5;

import yads.fl2;

public final class LifecycleRunnable implements Runnable {
    public final int kind;
    public final fl2 target;

    public LifecycleRunnable(fl2 target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                target.g();
                return;
            }            case 1: {
                target.e();
                return;
            }            default: {
                target.f();
                return;
            }
        }
    }
}
