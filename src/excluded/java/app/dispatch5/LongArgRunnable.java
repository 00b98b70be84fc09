/*
 * Carries a long and a payload so one of four long-taking calls can run later. Kind decides
 * whether payload is the receiver (kinds 0 and 2), the first argument of a static call (kind 1),
 * or a list passed with the value to N_2.Ml5G_GLY (any other kind).
 */
package app.dispatch5;

import com.ironsource.Ya;

import java.util.ArrayList;

import yads.cl;

public final class LongArgRunnable implements Runnable {
    public final int kind;
    public final long value;
    public final Object payload;

    /**
     * Always sets kind 3, which lands in the default branch, so this constructor only builds the
     * list form.
     */
    public LongArgRunnable(long value, ArrayList payload) {
        kind = 3;
        this.value = value;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                ((cl) payload).a(value);
                return;
            }            case 1: {
                Ya.k((Ya) payload, value);
                return;
            }            case 2: {
                ((com.dravivan.sdk.video.exo.audio.w_2) payload).a(value);
                return;
            }            default: {
                final ArrayList list = (ArrayList) payload;
                internal.J.N_2.Ml5G_GLY(value, list);
                return;
            }
        }
    }

    /**
     * General form: kind picks the branch, and payload must match that branch's cast.
     */
    public LongArgRunnable(Object payload, long value, int kind) {
        this.kind = kind;
        this.payload = payload;
        this.value = value;
    }
}
