/*
 * Defers a no-argument call on the captured qq2: kind 0 runs a(), and any other kind runs b().
 */
package app.dispatch5;

import yads.qq2;

public final class ActionRunnable2 implements Runnable {
    public final int kind;
    public final qq2 target;

    public ActionRunnable2(qq2 target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                target.a();
                return;
            }            default: {
                target.b();
                return;
            }
        }
    }
}
