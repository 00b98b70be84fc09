/*
 * Keeps a String with an a_2 instance. When a(Object) runs, it passes both, plus the argument cast
 * to c_2, to e_2.b if eventType is 0, otherwise to e_2.a.
 */
package app.analytics.events;

import com.dravivan.sdk.video.exo.util.q_2;

public final class StringEventDispatch
        implements q_2 {
    public final int eventType;
    public final com.dravivan.sdk.video.exo.analytics.a_2 listener;
    public final String text;

    public StringEventDispatch(com.dravivan.sdk.video.exo.analytics.a_2 listener, String text, int eventType) {
        this.eventType = eventType;
        this.listener = listener;
        this.text = text;
    }

    @Override
    public final void a(Object obj) {
        com.dravivan.sdk.video.exo.analytics.c_2 c_2 = (com.dravivan.sdk.video.exo.analytics.c_2) obj;
        // The text field is forwarded as stored, whether null or empty, with no check here.
        switch (this.eventType) {
            case 0:
                com.dravivan.sdk.video.exo.analytics.e_2.b(this.listener, this.text, c_2);
                return;
            default:
                com.dravivan.sdk.video.exo.analytics.e_2.a(this.listener, this.text, c_2);
                return;
        }
    }
}
