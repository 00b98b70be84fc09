/*
 * Holds an a_2 instance, a boolean and an int until a(Object) runs. It then passes all three, with
 * the argument cast to c_2, to e_2.a when eventType is 0 or to e_2.b otherwise.
 */
package app.analytics.events;

import com.dravivan.sdk.video.exo.util.q_2;

public final class BooleanIndexEventDispatch
        implements q_2 {
    public final int eventType;
    public final com.dravivan.sdk.video.exo.analytics.a_2 listener;
    public final boolean flag;
    public final int index;

    public BooleanIndexEventDispatch(com.dravivan.sdk.video.exo.analytics.a_2 listener, boolean flag, int index, int eventType) {
        this.eventType = eventType;
        this.listener = listener;
        this.flag = flag;
        this.index = index;
    }

    @Override
    public final void a(Object obj) {
        com.dravivan.sdk.video.exo.analytics.c_2 c_2 = (com.dravivan.sdk.video.exo.analytics.c_2) obj;
        // Every eventType other than 0, including negatives, takes the default branch, so no code
        // is rejected here.
        switch (this.eventType) {
            case 0:
                com.dravivan.sdk.video.exo.analytics.e_2.a(this.listener, this.flag, this.index, c_2);
                return;
            default:
                com.dravivan.sdk.video.exo.analytics.e_2.b(this.listener, this.flag, this.index, c_2);
                return;
        }
    }
}
