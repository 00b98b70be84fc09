/*
 * Defers a three-argument callback: run passes first, second and third to callback's method a, b
 * or c, chosen by kind. All four references are final and captured at construction.
 */
package app.dispatch5;

import yads.co1;
import yads.do1;
import yads.in1;
import yads.wg1;

public final class FourArgRunnable implements Runnable {
    public final int kind;
    public final co1 callback;
    public final do1 first;
    public final wg1 second;
    public final in1 third;

    public FourArgRunnable(co1 callback, do1 first, wg1 second, in1 third, int kind) {
        this.kind = kind;
        this.callback = callback;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final void run() {
        // Kind 0 calls a, 1 calls b, and any other value, including negatives, calls c.
        switch (kind) {
            case 0: {
                final wg1 loadEventInfo = second;
                final in1 mediaLoadData = third;
                callback.a(first, loadEventInfo, mediaLoadData);
                return;
            }            case 1: {
                final wg1 loadEventInfo = second;
                final in1 mediaLoadData = third;
                callback.b(first, loadEventInfo, mediaLoadData);
                return;
            }            default: {
                final wg1 loadEventInfo = second;
                final in1 mediaLoadData = third;
                callback.c(first, loadEventInfo, mediaLoadData);
                return;
            }
        }
    }
}
