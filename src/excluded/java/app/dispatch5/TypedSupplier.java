/*
 * Produces a value on demand from a class or an fe0 instance plus an o30 option. Kinds 0, 1 and 2
 * call three static methods on fe0 with source cast to Class. Any other kind treats source as an
 * fe0 instance and calls its a method.
 */
package app.dispatch5;

import yads.c63;
import yads.fe0;
import yads.o30;

public final class TypedSupplier implements c63 {
    public final int kind;
    public final Object source;
    public final o30 option;

    public TypedSupplier(Object source, o30 option, int kind) {
        this.kind = kind;
        this.source = source;
        this.option = option;
    }

    @Override
    public final Object get() {
        switch (kind) {
            case 0: {
                return fe0.c((Class) source, option);
            }            case 1: {
                return fe0.b((Class) source, option);
            }            case 2: {
                return fe0.a((Class) source, option);
            }            default: {
                return ((fe0) source).a(option);
            }
        }
    }
}
