/*
 * Captures only an a_2 instance and a code, then on a(Object) forwards the instance and the
 * argument cast to c_2 to one of five two-argument e_2 methods. One class thus serves five targets
 * that need no value beyond the instance: 0 maps to d, 1 to c, 2 to b, 3 to a and everything else
 * to e.
 */
package app.analytics.events;

import com.dravivan.sdk.video.exo.util.q_2;

public final class SimpleEventDispatch
        implements q_2 {
    public final int eventType;
    public final com.dravivan.sdk.video.exo.analytics.a_2 listener;

    public SimpleEventDispatch(com.dravivan.sdk.video.exo.analytics.a_2 listener, int eventType) {
        this.eventType = eventType;
        this.listener = listener;
    }

    @Override
    public final void a(Object obj) {
        com.dravivan.sdk.video.exo.analytics.c_2 c_2 = (com.dravivan.sdk.video.exo.analytics.c_2) obj;
        // Codes from 4 upward and all negatives reach e_2.e, so a mistyped code is not detected
        // here.
        switch (this.eventType) {
            case 0:
                com.dravivan.sdk.video.exo.analytics.e_2.d(this.listener, c_2);
                return;
            case 1:
                com.dravivan.sdk.video.exo.analytics.e_2.c(this.listener, c_2);
                return;
            case 2:
                com.dravivan.sdk.video.exo.analytics.e_2.b(this.listener, c_2);
                return;
            case 3:
                com.dravivan.sdk.video.exo.analytics.e_2.a(this.listener, c_2);
                return;
            default:
                com.dravivan.sdk.video.exo.analytics.e_2.e(this.listener, c_2);
                return;
        }
    }
}
