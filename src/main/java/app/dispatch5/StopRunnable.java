/*
 * Runs one of four static jm methods on the stored target when executed. Kinds 0, 1 and 2 call
 * jm.a, jm.b and jm.c, and any other value, including negatives, calls jm.d.
 */
package app.dispatch5;

import yads.jm;

public final class StopRunnable implements Runnable {

    public final jm target;
    public final int kind;

    public StopRunnable(jm target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                jm.a(this.target);
                break;
            case 1:
                jm.b(this.target);
                break;
            case 2:
                jm.c(this.target);
                break;
            default:
                jm.d(this.target);
                break;
        }
    }
}
