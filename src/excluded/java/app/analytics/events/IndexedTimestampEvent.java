/*
 * Captures an int and a long with an a_2 instance and forwards them to one of two e_2.a overloads
 * when a(Object) runs. eventType is never passed in; it is fixed by which constructor is used.
 */
package app.analytics.events;

import com.dravivan.sdk.video.exo.util.q_2;

public final class IndexedTimestampEvent
        implements q_2 {
    public final int eventType;
    public final com.dravivan.sdk.video.exo.analytics.a_2 listener;
    public final int index;
    public final long timestamp;

    /**
     * Taking (int, long) sets eventType to 1, which later calls the e_2.a overload that takes the
     * int before the long.
     */
    public IndexedTimestampEvent(com.dravivan.sdk.video.exo.analytics.a_2 listener, int index, long timestamp) {
        this.eventType = 1;
        this.listener = listener;
        this.index = index;
        this.timestamp = timestamp;
    }

    /**
     * Taking (long, int) sets eventType to 0. The static types at the call site choose the
     * constructor, so (l, 3, 500L) gives eventType 1 and (l, 500L, 3) gives eventType 0.
     */
    public IndexedTimestampEvent(com.dravivan.sdk.video.exo.analytics.a_2 listener, long timestamp, int index) {
        this.eventType = 0;
        this.listener = listener;
        this.timestamp = timestamp;
        this.index = index;
    }

    @Override
    public final void a(Object obj) {
        com.dravivan.sdk.video.exo.analytics.c_2 c_2 = (com.dravivan.sdk.video.exo.analytics.c_2) obj;
        // Both branches call e_2.a, and each picks its overload at compile time from the order of
        // timestamp and index in the call.
        switch (this.eventType) {
            case 0:
                com.dravivan.sdk.video.exo.analytics.e_2.a(this.listener, this.timestamp, this.index, c_2);
                return;
            default:
                com.dravivan.sdk.video.exo.analytics.e_2.a(this.listener, this.index, this.timestamp, c_2);
                return;
        }
    }
}
