/*
 * Holds one int with an a_2 instance. On a(Object) it forwards both, plus the argument cast to
 * c_2, to a static e_2 method picked by eventType: 0 goes to c, 1 to b, 2 to d and anything else
 * to a.
 */
package app.analytics.events;

import com.dravivan.sdk.video.exo.util.q_2;

public final class IntEventDispatch
        implements q_2 {
    public final int eventType;
    public final com.dravivan.sdk.video.exo.analytics.a_2 listener;
    public final int value;

    public IntEventDispatch(com.dravivan.sdk.video.exo.analytics.a_2 listener, int value, int eventType) {
        this.eventType = eventType;
        this.listener = listener;
        this.value = value;
    }

    @Override
    public final void a(Object obj) {
        com.dravivan.sdk.video.exo.analytics.c_2 c_2 = (com.dravivan.sdk.video.exo.analytics.c_2) obj;
        // The mapping is by position, not alphabetical. eventType 3 currently reaches e_2.a, and
        // adding a case before default would take values that now fall through to it.
        switch (this.eventType) {
            case 0:
                com.dravivan.sdk.video.exo.analytics.e_2.c(this.listener, this.value, c_2);
                return;
            case 1:
                com.dravivan.sdk.video.exo.analytics.e_2.b(this.listener, this.value, c_2);
                return;
            case 2:
                com.dravivan.sdk.video.exo.analytics.e_2.d(this.listener, this.value, c_2);
                return;
            default:
                com.dravivan.sdk.video.exo.analytics.e_2.a(this.listener, this.value, c_2);
                return;
        }
    }
}
