/*
 * Captures a boolean and an a_2 instance so that a later call to a(Object) can forward them, with
 * the argument cast to c_2, to one of three static e_2 methods picked by eventType. The
 * constructor only stores values, and each call to a repeats the forward with the same stored
 * fields.
 */
package app.analytics.events;

import com.dravivan.sdk.video.exo.util.q_2;

public final class BooleanEventDispatch
        implements q_2 {
    public final int eventType;
    public final com.dravivan.sdk.video.exo.analytics.a_2 listener;
    public final boolean flag;

    public BooleanEventDispatch(com.dravivan.sdk.video.exo.analytics.a_2 listener, boolean flag, int eventType) {
        this.eventType = eventType;
        this.listener = listener;
        this.flag = flag;
    }

    @Override
    public final void a(Object obj) {
        // A null obj passes this cast, but a non-null object of another type throws
        // ClassCastException before any e_2 method runs.
        com.dravivan.sdk.video.exo.analytics.c_2 c_2 = (com.dravivan.sdk.video.exo.analytics.c_2) obj;
        // Only 0 and 1 are matched, so any other value, such as 2 or -1, goes to e_2.b.
        switch (this.eventType) {
            case 0:
                com.dravivan.sdk.video.exo.analytics.e_2.c(this.listener, this.flag, c_2);
                return;
            case 1:
                com.dravivan.sdk.video.exo.analytics.e_2.a(this.listener, this.flag, c_2);
                return;
            default:
                com.dravivan.sdk.video.exo.analytics.e_2.b(this.listener, this.flag, c_2);
                return;
        }
    }
}
