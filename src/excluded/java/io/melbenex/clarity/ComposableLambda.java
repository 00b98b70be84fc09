/*
 * Binds two W_2 values and a branch number, then on each two-argument call routes them, with the
 * cast arguments, to one of three static content functions. Branch 0 goes to MainActivity, 1 to
 * the dialog variant, and any other value to the sheet variant.
 */
package io.melbenex.clarity;

import N9.e_2;
import a0.W_2;
import a0.l;

public final class ComposableLambda implements e_2 {
    public final int branch;
    public final W_2 firstState;
    public final W_2 secondState;

    public ComposableLambda(W_2 firstState, W_2 secondState, int branch) {
        this.branch = branch;
        this.firstState = firstState;
        this.secondState = secondState;
    }

    @Override // N9.e_2
    public final Object invoke(Object obj, Object obj2) {
        int i = this.branch;
        l composer = (l) obj;
        // A non-Integer second argument throws ClassCastException here. A null one throws
        // NullPointerException on unboxing, before any content function runs.
        int intValue = (Integer) obj2;
        switch (i) {
            case 0:
                return MainActivity.statePairContent(this.firstState, this.secondState, composer, intValue);
            case 1:
                return MainActivityKt.statePairDialogContent(this.firstState, this.secondState, composer, intValue);
            default:
                return MainActivityKt.statePairSheetContent(this.firstState, this.secondState, composer, intValue);
        }
    }
}
