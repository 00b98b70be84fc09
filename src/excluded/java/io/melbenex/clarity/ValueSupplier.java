/*
 * No-argument callback that passes its five captured W_2 states, in constructor order, to
 * MainActivityKt.resetFilters for mode 0 or to applyFilters for any other mode, returning the
 * target's result.
 */
package io.melbenex.clarity;

import N9.a_2;
import a0.W_2;

/**
 * No-argument callback over five captured states.
 */
public final class ValueSupplier implements a_2 {

    public final int mode;
    public final W_2 stateOne;
    public final W_2 stateTwo;
    public final W_2 stateThree;
    public final W_2 stateFour;
    public final W_2 stateFive;

    public ValueSupplier(W_2 stateOne, W_2 stateTwo, W_2 stateThree, W_2 stateFour, W_2 stateFive, int mode) {
        this.mode = mode;
        this.stateOne = stateOne;
        this.stateTwo = stateTwo;
        this.stateThree = stateThree;
        this.stateFour = stateFour;
        this.stateFive = stateFive;
    }

    @Override
    public Object invoke() {
        // Both branches pass identical arguments and differ only in the target, so a value outside
        // 0 is treated as apply, negatives included.
        switch (mode) {
            case 0: {
                W_2 stateFour = this.stateFour;
                W_2 stateFive = this.stateFive;
                return MainActivityKt.resetFilters(stateOne, stateTwo, stateThree, stateFour, stateFive);
            }
            default: {
                W_2 stateFour = this.stateFour;
                W_2 stateFive = this.stateFive;
                return MainActivityKt.applyFilters(stateOne, stateTwo, stateThree, stateFour, stateFive);
            }
        }
    }
}
