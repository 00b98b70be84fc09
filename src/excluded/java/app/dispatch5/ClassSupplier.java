/*
 * Supplies a value on demand by picking one of four calls on the stored source by kind. Kinds 0 to
 * 2 select a specific call, and every other kind falls through to sn0.b. Source must match the
 * cast of the branch selected, or get throws ClassCastException.
 */
package app.dispatch5;

import yads.c63;
import yads.fe0;
import yads.ho0;
import yads.pe0;
import yads.sn0;
import yads.tg1;

public final class ClassSupplier implements c63 {
    public final int kind;
    public final Object source;

    public ClassSupplier(Object source, int kind) {
        this.kind = kind;
        this.source = source;
    }

    @Override
    public final Object get() {
        // Kind is final, so each instance always takes the same branch.
        switch (kind) {
            case 0: {
                return fe0.a((Class) source);
            }            case 1: {
                return ((ho0) source).c();
            }            case 2: {
                return sn0.a((tg1) source);
            }            default: {
                return sn0.b((pe0) source);
            }
        }
    }
}
