/*
 * The constructor captures an a_2 instance and an f_2 from the decoder package, and a(Object)
 * later forwards them, with its argument cast to c_2, to one of four e_2 methods. eventType
 * selects the target: 0 goes to b, 1 to a, 2 to d and anything else to c, so a caller must pass
 * the code for the method it intends.
 */
package app.analytics.events;

import com.dravivan.sdk.video.exo.util.q_2;

public final class DecoderInfoEventDispatch
        implements q_2 {
    public final int eventType;
    public final com.dravivan.sdk.video.exo.analytics.a_2 listener;
    public final com.dravivan.sdk.video.exo.decoder.f_2 decoderInfo;

    public DecoderInfoEventDispatch(
            com.dravivan.sdk.video.exo.analytics.a_2 listener, com.dravivan.sdk.video.exo.decoder.f_2 decoderInfo, int eventType) {
        this.eventType = eventType;
        this.listener = listener;
        this.decoderInfo = decoderInfo;
    }

    @Override
    public final void a(Object obj) {
        com.dravivan.sdk.video.exo.analytics.c_2 c_2 = (com.dravivan.sdk.video.exo.analytics.c_2) obj;
        // The case order is not alphabetical by method name, so renumbering a case changes which
        // e_2 method an existing caller reaches.
        switch (this.eventType) {
            case 0:
                com.dravivan.sdk.video.exo.analytics.e_2.b(this.listener, this.decoderInfo, c_2);
                return;
            case 1:
                com.dravivan.sdk.video.exo.analytics.e_2.a(this.listener, this.decoderInfo, c_2);
                return;
            case 2:
                com.dravivan.sdk.video.exo.analytics.e_2.d(this.listener, this.decoderInfo, c_2);
                return;
            default:
                com.dravivan.sdk.video.exo.analytics.e_2.c(this.listener, this.decoderInfo, c_2);
                return;
        }
    }
}
