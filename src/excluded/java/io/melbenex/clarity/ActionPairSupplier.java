/*
 * Holds an action and a state and, when invoked with no argument, hands both to one of three
 * MainActivityKt functions picked by mode, returning that function's result.
 */
package io.melbenex.clarity;

import N9.a_2;
import a0.W_2;

/**
 * No-argument callback combining a captured action with a state.
 */
public final class ActionPairSupplier implements a_2 {

    public final int mode;
    public final a_2 action;
    public final W_2 state;

    public ActionPairSupplier(a_2 action, W_2 state, int mode) {
        this.mode = mode;
        this.action = action;
        this.state = state;
    }

    @Override
    public Object invoke() {
        // Mode 0 goes to runAndClose and 1 to runAndHide; any other value, negatives included,
        // falls through to runAndReset.
        switch (mode) {
            case 0: return MainActivityKt.runAndClose(action, state);
            case 1: return MainActivityKt.runAndHide(action, state);
            default: return MainActivityKt.runAndReset(action, state);
        }
    }
}
