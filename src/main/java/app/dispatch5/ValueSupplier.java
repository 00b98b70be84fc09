/*
 * Supplies a value computed from a stored int. Kind 0 returns pj.a(source) and any other kind
 * returns pj.b(source); each get call makes the call again rather than caching a result.
 */
package app.dispatch5;

import yads.c63;
import yads.pj;

public final class ValueSupplier implements c63 {
    public final int kind;
    public final int source;

    public ValueSupplier(int source, int kind) {
        this.kind = kind;
        this.source = source;
    }

    @Override
    public final Object get() {
        switch (kind) {
            case 0: {
                return pj.a(source);
            }            default: {
                return pj.b(source);
            }
        }
    }
}
