/*
 * Stores an a_2 instance, an m0_2 and a k_2 from the decoder package. On a(Object) it hands them,
 * with the argument cast to c_2, to e_2.a for eventType 0 or to e_2.b for any other value. The
 * constructor keeps the references it receives, so each call forwards those same objects.
 */
package app.analytics.events;

import com.dravivan.sdk.video.exo.m0_2;
import com.dravivan.sdk.video.exo.util.q_2;

public final class DecoderEventDispatch
        implements q_2 {
    public final int eventType;
    public final com.dravivan.sdk.video.exo.analytics.a_2 listener;
    public final m0_2 format;
    public final com.dravivan.sdk.video.exo.decoder.k_2 decoder;

    public DecoderEventDispatch(
            com.dravivan.sdk.video.exo.analytics.a_2 listener, m0_2 format, com.dravivan.sdk.video.exo.decoder.k_2 decoder, int eventType) {
        this.eventType = eventType;
        this.listener = listener;
        this.format = format;
        this.decoder = decoder;
    }

    @Override
    public final void a(Object obj) {
        // A null obj passes the cast, while a non-null object of another type throws
        // ClassCastException before anything is forwarded.
        com.dravivan.sdk.video.exo.analytics.c_2 c_2 = (com.dravivan.sdk.video.exo.analytics.c_2) obj;
        switch (this.eventType) {
            case 0:
                com.dravivan.sdk.video.exo.analytics.e_2.a(this.listener, this.format, this.decoder, c_2);
                return;
            default:
                com.dravivan.sdk.video.exo.analytics.e_2.b(this.listener, this.format, this.decoder, c_2);
                return;
        }
    }
}
