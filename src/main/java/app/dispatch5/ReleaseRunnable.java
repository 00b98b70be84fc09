/*
 * Runs one of three static x02 methods on the stored target: kind 0 calls x02.b, kind 1 calls
 * x02.a and any other kind calls x02.c, so kind numbers do not follow the method letters.
 */
package app.dispatch5;

import yads.x02;

public final class ReleaseRunnable implements Runnable {

    public final x02 target;
    public final int kind;

    public ReleaseRunnable(x02 target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                x02.b(this.target);
                break;
            case 1:
                x02.a(this.target);
                break;
            default:
                x02.c(this.target);
                break;
        }
    }
}
