/*
 * One-argument callback that holds three a0.I0_2 values and passes them, always in the same order,
 * with its t0.u_2 argument to the header (0), content (1) or footer placement handler.
 */
package io.melbenex.clarity;

import a0.I0_2;

public final class SwitchedStateCallback implements N9.c_2 {

    /**
     * Every value other than 0 and 1, including negatives, reaches onFooterPlaced.
     */
    public final int selector;
    public final I0_2 firstState;
    public final I0_2 secondState;
    public final I0_2 thirdState;

    public SwitchedStateCallback(I0_2 firstState, I0_2 secondState, I0_2 thirdState, int i) {
        this.selector = i;
        this.firstState = firstState;
        this.secondState = secondState;
        this.thirdState = thirdState;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.selector) {
            case 0:
                return MainActivityKt.onHeaderPlaced(this.firstState, this.secondState, this.thirdState, (t0.u_2) obj);
            case 1:
                return MainActivityKt.onContentPlaced(this.firstState, this.secondState, this.thirdState, (t0.u_2) obj);
            default:
                return MainActivityKt.onFooterPlaced(this.firstState, this.secondState, this.thirdState, (t0.u_2) obj);
        }
    }
}
