/*
 * Implements two single-method interfaces that both forward to ex1.a with the captured sink. The
 * untyped overload casts its value to String, so a non-string input throws there.
 */
package app.dispatch5;

import yads.dx1;
import yads.ex1;
import yads.mn3;
import yads.uq2;
import yads.vq2;

public final class ValueForwarder implements vq2, uq2 {
    public final dx1 sink;

    public ValueForwarder(dx1 sink) {
        this.sink = sink;
    }

    @Override
    public void a(Object value) {
        ex1.a(sink, (String) value);
    }

    @Override
    public void a(mn3 value) {
        ex1.a(sink, value);
    }
}
