/*
 * Adapts the ao1 callback by relaying each source and update to the stored dispatcher, together
 * with the fixed listener captured at construction.
 */
package app.dispatch5;

import yads.ao1;
import yads.mo;
import yads.ry;
import yads.w73;

public final class EventForwarder implements ao1 {
    public final ry dispatcher;
    public final Object listener;

    public EventForwarder(ry dispatcher, Object listener) {
        this.dispatcher = dispatcher;
        this.listener = listener;
    }

    @Override
    public final void a(mo source, w73 update) {
        dispatcher.a(listener, source, update);
    }
}
