/*
 * Relays each int received through a to the sink's b method unchanged.
 */
package app.dispatch5;

import yads.dc0;
import yads.o92;

public final class ProgressForwarder implements o92 {
    public final dc0 sink;

    public ProgressForwarder(dc0 sink) {
        this.sink = sink;
    }

    public final void a(int it) {
        sink.b(it);
    }
}
