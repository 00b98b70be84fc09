/*
 * Supplies a value built from a Context each time get is called. Kinds 0 to 2 select sn0.a, b or
 * c, and any other kind selects sn0.d. The context reference is held for the supplier's lifetime.
 */
package app.dispatch5;

import android.content.Context;

import yads.c63;
import yads.sn0;

public final class ContextSupplier implements c63 {
    public final int kind;
    public final Context context;

    public ContextSupplier(Context context, int kind) {
        this.kind = kind;
        this.context = context;
    }

    @Override
    public final Object get() {
        switch (kind) {
            case 0: {
                return sn0.a(context);
            }            case 1: {
                return sn0.b(context);
            }            case 2: {
                return sn0.c(context);
            }            default: {
                return sn0.d(context);
            }
        }
    }
}
