/*
 * Forwards a captured flag and position, the first argument cast to l, and the second argument
 * unboxed as an int. The target is flagContent for kind 0 and flagIndicator for any other kind.
 */
package io.melbenex.clarity;

import N9.e_2;
import a0.l;

// Routes invoke() to the composable body selected by kind.
public final class BooleanFunction implements e_2 {
    public final int kind;
    public final boolean enabled;
    public final int position;

    public BooleanFunction(boolean enabled, int position, int kind) {
        this.kind = kind;
        this.enabled = enabled;
        this.position = position;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Unboxed before the switch, so a null or non-Integer second argument fails for either
        // kind.
        int intValue = ((Integer) obj2).intValue();
        switch (this.kind) {
            case 0:
                return MainActivityKt.flagContent(this.enabled, this.position, (l) obj, intValue);
            default:
                return MainActivityKt.flagIndicator(this.enabled, this.position, (l) obj, intValue);
        }
    }
}
