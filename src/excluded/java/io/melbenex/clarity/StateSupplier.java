/*
 * Wraps one W_2 and, on a no-argument invoke, hands it alone to one of twenty-three MainActivityKt
 * handlers chosen by kind, returning whatever that handler returns. Kinds 0 to 21 each map to a
 * distinct handler and the default covers the rest, so each instance is a fixed action bound to a
 * single piece of state.
 */
package io.melbenex.clarity;

import N9.a_2;
import a0.W_2;

// Routes invoke() to the state handler selected by kind.
public final class StateSupplier implements a_2 {
    /**
     * Read on every invoke; set only by the constructor and, being final, never changed
     * afterwards.
     */
    public final int kind;
    public final W_2 state;

    public StateSupplier(W_2 state, int kind) {
        this.kind = kind;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        // A new handler needs its own case ahead of default. Renumbering existing cases would
        // change which action already-built instances trigger.
        switch (this.kind) {
            case 0:
                return MainActivityKt.onStateClick(this.state);
            case 1:
                return MainActivityKt.onStateDismiss(this.state);
            case 2:
                return MainActivityKt.onStateOpen(this.state);
            case 3:
                return MainActivityKt.onStateClose(this.state);
            case 4:
                return MainActivityKt.onStateToggle(this.state);
            case 5:
                return MainActivityKt.onStateShow(this.state);
            case 6:
                return MainActivityKt.onStateHide(this.state);
            case 7:
                return MainActivityKt.onStateReset(this.state);
            case 8:
                return MainActivityKt.onStateClear(this.state);
            case 9:
                return MainActivityKt.onStateSelect(this.state);
            case 10:
                return MainActivityKt.onStateConfirm(this.state);
            case 11:
                return MainActivityKt.onStateCancel(this.state);
            case 12:
                return MainActivityKt.onStateExpand(this.state);
            case 13:
                return MainActivityKt.onStateCollapse(this.state);
            case 14:
                return MainActivityKt.onStateEnable(this.state);
            case 15:
                return MainActivityKt.onStateDisable(this.state);
            case 16:
                return MainActivityKt.onStateRefresh(this.state);
            case 17:
                return MainActivityKt.onStateRetry(this.state);
            case 18:
                return MainActivityKt.onStateSubmit(this.state);
            case 19:
                return MainActivityKt.onStateBack(this.state);
            case 20:
                return MainActivityKt.onStateNext(this.state);
            case 21:
                return MainActivityKt.onStatePrevious(this.state);
            // Kind 22 is the first value that lands here, but so does any negative or larger
            // value, and all of them reach onStateDone without complaint.
            default:
                return MainActivityKt.onStateDone(this.state);
        }
    }
}
