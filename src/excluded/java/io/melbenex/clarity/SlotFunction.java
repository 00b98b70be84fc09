/*
 * Pairs an a_2 with a position and, on a two-argument invoke, forwards both to one of four
 * MainActivityKt bodies selected by kind. The first argument is cast to l and the second is
 * unboxed as an int.
 */
package io.melbenex.clarity;

import N9.a_2;
import N9.e_2;
import a0.l;

// Routes invoke() to the composable body selected by kind.
public final class SlotFunction implements e_2 {
    public final int kind;
    public final a_2 source;
    public final int position;

    public SlotFunction(a_2 source, int position, int kind) {
        this.kind = kind;
        this.source = source;
        this.position = position;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Unboxed ahead of the switch, so every kind needs a non-null Integer here.
        int intValue = ((Integer) obj2).intValue();
        switch (this.kind) {
            case 0:
                return MainActivityKt.actionButtonContent(this.source, this.position, (l) obj, intValue);
            case 1:
                return MainActivityKt.actionBarContent(this.source, this.position, (l) obj, intValue);
            case 2:
                return MainActivityKt.actionRowContent(this.source, this.position, (l) obj, intValue);
            default:
                return MainActivityKt.actionIconContent(this.source, this.position, (l) obj, intValue);
        }
    }
}
