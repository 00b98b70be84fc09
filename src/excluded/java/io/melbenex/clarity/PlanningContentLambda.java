/*
 * Wraps a PlanningActivity as a two-argument composable callback. Each call passes the activity,
 * the ComposerHandle and the unboxed int to showPlanningScreen for mode 0, showContent for mode 1,
 * or PlanningActivityKt.PlanningRoute for any other mode. The activity is the only captured value,
 * so two instances differ only in their activity and mode.
 */
package io.melbenex.clarity;

import functions.ComposeLambdaTwoArg;
import runtime.ComposerHandle;

public final class PlanningContentLambda implements ComposeLambdaTwoArg {
    public final int mode;
    public final PlanningActivity activity;

    public PlanningContentLambda(PlanningActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // The first two modes call static methods on PlanningActivity and the default calls
        // PlanningActivityKt, so mode 2, mode 7 or -1 all render PlanningRoute.
        switch (mode) {
            case 0:
                return PlanningActivity.showPlanningScreen(
                        activity, (ComposerHandle) obj, ((Integer) obj2).intValue()
                );
            case 1:
                return PlanningActivity.showContent(
                        activity, (ComposerHandle) obj, ((Integer) obj2).intValue()
                );
            default:
                return PlanningActivityKt.PlanningRoute(
                        activity, (ComposerHandle) obj, ((Integer) obj2).intValue()
                );
        }
    }
}
