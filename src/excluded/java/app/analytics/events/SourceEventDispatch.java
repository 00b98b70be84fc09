/*
 * Captures a k_2 and a p_2 from the source package together with an a_2 instance. On a(Object) it
 * forwards all three, plus the argument cast to c_2, to e_2.a, e_2.c or e_2.b. eventType is final,
 * so a single instance makes the same call each time it is invoked.
 */
package app.analytics.events;

import com.dravivan.sdk.video.exo.source.p_2;
import com.dravivan.sdk.video.exo.util.q_2;

public final class SourceEventDispatch
        implements q_2 {
    public final int eventType;
    public final com.dravivan.sdk.video.exo.analytics.a_2 listener;
    public final com.dravivan.sdk.video.exo.source.k_2 loadInfo;
    public final p_2 mediaPeriod;

    public SourceEventDispatch(com.dravivan.sdk.video.exo.analytics.a_2 listener, com.dravivan.sdk.video.exo.source.k_2 loadInfo, p_2 mediaPeriod, int eventType) {
        this.eventType = eventType;
        this.listener = listener;
        this.loadInfo = loadInfo;
        this.mediaPeriod = mediaPeriod;
    }

    @Override
    public final void a(Object obj) {
        com.dravivan.sdk.video.exo.analytics.c_2 c_2 = (com.dravivan.sdk.video.exo.analytics.c_2) obj;
        // Code 0 maps to a and 1 to c, while 2 or any other value maps to b. Every branch passes
        // loadInfo and mediaPeriod in the same order.
        switch (this.eventType) {
            case 0:
                com.dravivan.sdk.video.exo.analytics.e_2.a(this.listener, this.loadInfo, this.mediaPeriod, c_2);
                return;
            case 1:
                com.dravivan.sdk.video.exo.analytics.e_2.c(this.listener, this.loadInfo, this.mediaPeriod, c_2);
                return;
            default:
                com.dravivan.sdk.video.exo.analytics.e_2.b(this.listener, this.loadInfo, this.mediaPeriod, c_2);
                return;
        }
    }
}
