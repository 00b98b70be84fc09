/*
 * Stores a t1_2 value with an a_2 instance. When a(Object) is called, it passes both, plus the
 * argument cast to c_2, to e_2.b for eventType 0 or to e_2.a for any other value.
 */
package app.analytics.events;

import com.dravivan.sdk.video.exo.t1_2;
import com.dravivan.sdk.video.exo.util.q_2;

public final class ObjectEventDispatch
        implements q_2 {
    public final int eventType;
    public final com.dravivan.sdk.video.exo.analytics.a_2 listener;
    public final t1_2 sourceInfo;

    public ObjectEventDispatch(com.dravivan.sdk.video.exo.analytics.a_2 listener, t1_2 sourceInfo, int eventType) {
        this.eventType = eventType;
        this.listener = listener;
        this.sourceInfo = sourceInfo;
    }

    @Override
    public final void a(Object obj) {
        com.dravivan.sdk.video.exo.analytics.c_2 c_2 = (com.dravivan.sdk.video.exo.analytics.c_2) obj;
        // A caller that passes 1, 5 or -1 gets the same e_2.a call; only 0 selects e_2.b.
        switch (this.eventType) {
            case 0:
                com.dravivan.sdk.video.exo.analytics.e_2.b(this.listener, this.sourceInfo, c_2);
                return;
            default:
                com.dravivan.sdk.video.exo.analytics.e_2.a(this.listener, this.sourceInfo, c_2);
                return;
        }
    }
}
