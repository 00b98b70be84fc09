/*
 * Wraps a MainActivity so that a no-argument invoke calls one of seven static MainActivity methods
 * chosen by kind. Each method receives only the activity, and its result is returned unchanged.
 */
package io.melbenex.clarity;

import N9.a_2;

// Routes invoke() to the activity action selected by kind.
public final class MainActivityGetter implements a_2 {
    public final int kind;
    public final MainActivity activity;

    public MainActivityGetter(MainActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return MainActivity.activityAction(this.activity);
            case 1:
                return MainActivity.activityCallback(this.activity);
            case 2:
                return MainActivity.activityTask(this.activity);
            case 3:
                return MainActivity.activityHandler(this.activity);
            case 4:
                return MainActivity.activityListener(this.activity);
            case 5:
                return MainActivity.activityRunner(this.activity);
            // Covers kind 6 and every value outside 0 to 5, so an unexpected kind silently runs
            // activityTrigger.
            default:
                return MainActivity.activityTrigger(this.activity);
        }
    }
}
