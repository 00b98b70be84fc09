/*
 * Holds an int and two long values with an a_2 instance. On a(Object) it passes them, with the
 * argument cast to c_2, to a five-argument e_2 method: b for eventType 0 and a for every other
 * code.
 */
package app.analytics.events;

import com.dravivan.sdk.video.exo.util.q_2;

public final class TimedRangeEventDispatch
        implements q_2 {
    public final int eventType;
    public final com.dravivan.sdk.video.exo.analytics.a_2 listener;
    public final int windowIndex;
    public final long positionMs;
    public final long durationMs;

    /**
     * The three values are stored as given, with no conversion or range check, and eventType, last
     * in the parameter list, decides the target.
     */
    public TimedRangeEventDispatch(
            com.dravivan.sdk.video.exo.analytics.a_2 listener, int windowIndex, long positionMs, long durationMs, int eventType) {
        this.eventType = eventType;
        this.listener = listener;
        this.windowIndex = windowIndex;
        this.positionMs = positionMs;
        this.durationMs = durationMs;
    }

    @Override
    public final void a(Object obj) {
        com.dravivan.sdk.video.exo.analytics.c_2 c_2 = (com.dravivan.sdk.video.exo.analytics.c_2) obj;
        // Each branch passes windowIndex, positionMs and durationMs in the same order, so the two
        // paths differ only in which e_2 method runs.
        switch (this.eventType) {
            case 0:
                com.dravivan.sdk.video.exo.analytics.e_2.b(this.listener, this.windowIndex, this.positionMs, this.durationMs, c_2);
                return;
            default:
                com.dravivan.sdk.video.exo.analytics.e_2.a(this.listener, this.windowIndex, this.positionMs, this.durationMs, c_2);
                return;
        }
    }
}
