/*
 * Runs one of three static wl2 methods on the stored target when executed: kind 0 calls wl2.b,
 * kind 1 calls wl2.c, and any other kind calls wl2.a.
 */
package app.dispatch5;

import yads.wl2;

public final class ActionRunnable implements Runnable {

    public final wl2 target;
    public final int kind;

    public ActionRunnable(wl2 target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                wl2.b(this.target);
                break;
            case 1:
                wl2.c(this.target);
                break;
            default:
                wl2.a(this.target);
                break;
        }
    }
}
