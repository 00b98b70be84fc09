/*
 * No-argument callback that passes its two captured W_2 states, in the same order, to one of nine
 * functions selected by mode. Modes 0 to 6 go to MainActivityKt handlers, mode 7 to
 * PlanningActivityKt.hideNotificationDialog, and any other value to
 * PlanningActivityKt.enableNotifications.
 */
package io.melbenex.clarity;

import N9.a_2;
import a0.W_2;

/**
 * No-argument callback over two captured states.
 */
public final class ResultSupplier implements a_2 {

    public final int mode;
    public final W_2 stateOne;
    public final W_2 stateTwo;

    public ResultSupplier(W_2 stateOne, W_2 stateTwo, int mode) {
        this.mode = mode;
        this.stateOne = stateOne;
        this.stateTwo = stateTwo;
    }

    @Override
    public Object invoke() {
        switch (mode) {
            case 0: return MainActivityKt.onDismissRequest(stateOne, stateTwo);
            case 1: return MainActivityKt.onConfirmClick(stateOne, stateTwo);
            case 2: return MainActivityKt.onCancelClick(stateOne, stateTwo);
            case 3: return MainActivityKt.onBackClick(stateOne, stateTwo);
            case 4: return MainActivityKt.onCloseClick(stateOne, stateTwo);
            case 5: return MainActivityKt.onOpenClick(stateOne, stateTwo);
            case 6: return MainActivityKt.onToggleClick(stateOne, stateTwo);
            case 7: return PlanningActivityKt.hideNotificationDialog(stateOne, stateTwo);
            // Reached for mode 8 and for every value outside 0 to 7, negatives included.
            default: return PlanningActivityKt.enableNotifications(stateOne, stateTwo);
        }
    }
}
