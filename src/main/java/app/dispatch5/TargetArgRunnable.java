/*
 * Defers a static call on ps with the captured target and argument. Kind 0 selects ps.a and every
 * other kind selects ps.b; the pair is passed in the same order either way.
 */
package app.dispatch5;

import yads.g9_2;
import yads.ps;

public final class TargetArgRunnable implements Runnable {
    public final int kind;
    public final ps target;
    public final g9_2 argument;

    public TargetArgRunnable(ps target, g9_2 argument, int kind) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                ps.a(target, argument);
                return;
            }            default: {
                ps.b(target, argument);
                return;
            }
        }
    }
}
