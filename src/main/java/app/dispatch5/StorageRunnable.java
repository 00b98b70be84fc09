/*
 * Defers a static call on fs with the captured target and argument. Kind 0 uses fs.a and any other
 * kind uses fs.b; both get the same two objects in the same order.
 */
package app.dispatch5;

import yads.fs;
import yads.g9_2;

public final class StorageRunnable implements Runnable {
    public final int kind;
    public final fs target;
    public final g9_2 argument;

    public StorageRunnable(fs target, g9_2 argument, int kind) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                fs.a(target, argument);
                return;
            }            default: {
                fs.b(target, argument);
                return;
            }
        }
    }
}
