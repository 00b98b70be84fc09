/*
 * Defers passing the captured qk0 item to one of four methods on the pk0 sink. Kind 0 calls d, 1
 * calls c, 2 calls a, and any other value calls b.
 */
package app.dispatch5;

import yads.pk0;
import yads.qk0;

public final class PairRunnable implements Runnable {
    public final int kind;
    public final pk0 sink;
    public final qk0 item;

    public PairRunnable(pk0 sink, qk0 item, int kind) {
        this.kind = kind;
        this.sink = sink;
        this.item = item;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                sink.d(item);
                return;
            }            case 1: {
                sink.c(item);
                return;
            }            case 2: {
                sink.a(item);
                return;
            }            default: {
                sink.b(item);
                return;
            }
        }
    }
}
