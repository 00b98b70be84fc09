/*
 * Captures a String and two long values with an a_2 instance and forwards them unchanged on
 * a(Object), with the argument cast to c_2. The target is e_2.b for eventType 0 or e_2.a for any
 * other code.
 */
package app.analytics.events;

import com.dravivan.sdk.video.exo.util.q_2;

public final class StringRangeEventDispatch
        implements q_2 {
    public final int eventType;
    public final com.dravivan.sdk.video.exo.analytics.a_2 listener;
    public final String text;
    public final long startMs;
    public final long endMs;

    /**
     * The longs are stored as given, with no ordering check. For example, startMs 500 and endMs
     * 200 are kept and forwarded in that order.
     */
    public StringRangeEventDispatch(
            com.dravivan.sdk.video.exo.analytics.a_2 listener, String text, long startMs, long endMs, int eventType) {
        this.eventType = eventType;
        this.listener = listener;
        this.text = text;
        this.startMs = startMs;
        this.endMs = endMs;
    }

    @Override
    public final void a(Object obj) {
        com.dravivan.sdk.video.exo.analytics.c_2 c_2 = (com.dravivan.sdk.video.exo.analytics.c_2) obj;
        switch (this.eventType) {
            case 0:
                com.dravivan.sdk.video.exo.analytics.e_2.b(this.listener, this.text, this.startMs, this.endMs, c_2);
                return;
            default:
                com.dravivan.sdk.video.exo.analytics.e_2.a(this.listener, this.text, this.startMs, this.endMs, c_2);
                return;
        }
    }
}
