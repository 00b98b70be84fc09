/*
 * Binds a PlanningActivity into a no-argument callback whose mode picks one of six static actions
 * on PlanningActivity or PlanningActivityKt. The activity reference is the only argument each
 * action receives.
 */
package io.melbenex.clarity;

import functions.NoArgFunction;

public final class PlanningActivityCall implements NoArgFunction {
    public final int mode;
    public final PlanningActivity activity;

    public PlanningActivityCall(PlanningActivity planningactivity, int mode) {
        this.mode = mode;
        activity = planningactivity;
    }

    @Override
    public final Object invoke() {
        // Modes 0 and 4 both call a handleBackPress, but on different classes: PlanningActivity
        // for 0 and PlanningActivityKt for 4. Modes 5 and up, and negative modes, go to
        // requestNotificationPermission.
        switch (mode) {
            case 0 : return  PlanningActivity.handleBackPress(activity);
            case 1 : return  PlanningActivity.checkNotifications(activity);
            case 2 : return PlanningActivity.showNotificationDialog(activity);
            case 3 : return PlanningActivityKt.setNotificationDialogShown(activity);
            case 4: return PlanningActivityKt.handleBackPress(activity);
            default : return PlanningActivityKt.requestNotificationPermission(activity);
        }
    }
}
