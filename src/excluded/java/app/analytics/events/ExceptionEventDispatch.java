/*
 * Captures an Exception together with an a_2 instance and replays them on a(Object), with the
 * argument cast to c_2, to one of four static e_2 methods. eventType 0 selects a, 1 selects c, 2
 * selects b and every other value selects d.
 */
package app.analytics.events;

import com.dravivan.sdk.video.exo.util.q_2;

public final class ExceptionEventDispatch
        implements q_2 {
    public final int eventType;
    public final com.dravivan.sdk.video.exo.analytics.a_2 listener;
    public final Exception error;

    public ExceptionEventDispatch(com.dravivan.sdk.video.exo.analytics.a_2 listener, Exception error, int eventType) {
        this.eventType = eventType;
        this.listener = listener;
        this.error = error;
    }

    @Override
    public final void a(Object obj) {
        com.dravivan.sdk.video.exo.analytics.c_2 c_2 = (com.dravivan.sdk.video.exo.analytics.c_2) obj;
        // Out-of-range codes such as 3 or 7 all reach e_2.d, so no code is rejected. A null error
        // is forwarded as stored.
        switch (this.eventType) {
            case 0:
                com.dravivan.sdk.video.exo.analytics.e_2.a(this.listener, this.error, c_2);
                return;
            case 1:
                com.dravivan.sdk.video.exo.analytics.e_2.c(this.listener, this.error, c_2);
                return;
            case 2:
                com.dravivan.sdk.video.exo.analytics.e_2.b(this.listener, this.error, c_2);
                return;
            default:
                com.dravivan.sdk.video.exo.analytics.e_2.d(this.listener, this.error, c_2);
                return;
        }
    }
}
