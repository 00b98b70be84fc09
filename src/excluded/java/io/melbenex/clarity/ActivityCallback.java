/*
 * Adapts a one-argument invoke to one of two handlers and always passes the stored activity first.
 * The argument's expected type depends on kind.
 */
package io.melbenex.clarity;

import N9.c_2;

import com.google.android.play.core.appupdate.AppUpdateInfo;

// Routes invoke(arg) to the activity handler selected by kind.
public final class ActivityCallback implements c_2 {
    public final int kind;
    public final MainActivity activity;

    public ActivityCallback(MainActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object obj) {
        // Only 0 selects the AppUpdateInfo path. Every other value, negative included, reaches the
        // String handler, so an argument of the wrong type fails here as a ClassCastException.
        switch (this.kind) {
            case 0:
                return MainActivity.onAppUpdateInfo(this.activity, (AppUpdateInfo) obj);
            default:
                return MainActivityKt.handleActivityText(this.activity, (String) obj);
        }
    }
}
