/*
 * Holds a PlanningViewModel and an I0_2 and, when invoked with no argument, calls
 * PlanningActivityKt.selectPreviousDay for mode 0 or selectNextDay for any other mode, returning
 * its result.
 */
package io.melbenex.clarity;

import N9.a_2;
import a0.I0_2;

/**
 * Switches the planning view to the previous (mode 0) or next day.
 */
public final class PlanningViewModelSupplier implements a_2 {

    public final int mode;
    public final PlanningViewModel viewModel;
    public final I0_2 state;

    public PlanningViewModelSupplier(PlanningViewModel viewModel, I0_2 state, int mode) {
        this.mode = mode;
        this.viewModel = viewModel;
        this.state = state;
    }

    @Override
    public Object invoke() {
        switch (mode) {
            case 0: return PlanningActivityKt.selectPreviousDay(viewModel, state);
            default: return PlanningActivityKt.selectNextDay(viewModel, state);
        }
    }
}
