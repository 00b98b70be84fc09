/*
 * Holds one W_2 and, on a three-argument invoke, forwards it with the first two arguments and the
 * third unboxed as an int. The target is one of twelve composable bodies chosen by kind. The first
 * argument's expected type follows the kind: p0_2 for 0, 2 and the default, e_2 for 1, 3, 4, 9 and
 * 10, and c_2 for 5 through 8. The second argument is always cast to l.
 */
package io.melbenex.clarity;

import H.p0_2;
import J.c_2;
import N9.e_2;
import N9.f_2;
import a0.W_2;
import a0.l;

// Routes invoke() to the composable body selected by kind.
public final class DispatchingFunction3 implements f_2 {
    public final int kind;
    public final W_2 state;

    public DispatchingFunction3(W_2 state, int kind) {
        this.kind = kind;
        this.state = state;
    }

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        // Unboxing happens before the switch, so a missing or non-Integer third argument fails for
        // every kind.
        int intValue = ((Integer) obj3).intValue();
        switch (this.kind) {
            case 0:
                return MainActivity.stateScopeContent(this.state, (p0_2) obj, (l) obj2, intValue);
            case 1:
                return MainActivityKt.stateSlotContent(this.state, (e_2) obj, (l) obj2, intValue);
            case 2:
                return MainActivityKt.statePaddedContent(this.state, (p0_2) obj, (l) obj2, intValue);
            case 3:
                return MainActivityKt.stateWrapperContent(this.state, (e_2) obj, (l) obj2, intValue);
            case 4:
                return MainActivityKt.stateBodyContent(this.state, (e_2) obj, (l) obj2, intValue);
            case 5:
                return MainActivityKt.stateItemContent(this.state, (c_2) obj, (l) obj2, intValue);
            case 6:
                return MainActivityKt.stateItemRow(this.state, (c_2) obj, (l) obj2, intValue);
            case 7:
                return MainActivityKt.stateItemCard(this.state, (c_2) obj, (l) obj2, intValue);
            case 8:
                return MainActivityKt.stateItemEntry(this.state, (c_2) obj, (l) obj2, intValue);
            case 9:
                return MainActivityKt.stateFrameContent(this.state, (e_2) obj, (l) obj2, intValue);
            case 10:
                return MainActivityKt.stateLayoutContent(this.state, (e_2) obj, (l) obj2, intValue);
            // Reached for 11 and for any value outside 0 to 10.
            default:
                return MainActivityKt.statePaddedItem(this.state, (p0_2) obj, (l) obj2, intValue);
        }
    }
}
