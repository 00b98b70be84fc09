/*
 * Captures a Context and two W_2 values and passes them, in that order, to one of two handlers.
 * Kind 0 goes to MainActivityKt.contextStatesAction; any other kind goes to
 * PlanningActivityKt.requestPermissionAndSubscribe.
 */
package io.melbenex.clarity;

import N9.a_2;
import a0.W_2;

import android.content.Context;

// Routes invoke() to the action selected by kind.
public final class ContextSupplier implements a_2 {
    public final int kind;
    public final Context context;
    public final W_2 first;
    public final W_2 second;

    public ContextSupplier(Context context, W_2 first, W_2 second, int kind) {
        this.kind = kind;
        this.context = context;
        this.first = first;
        this.second = second;
    }

    @Override
    public final Object invoke() {
        // Only 0 is matched explicitly; every other value takes the PlanningActivityKt path.
        switch (this.kind) {
            case 0:
                return MainActivityKt.contextStatesAction(this.context, this.first, this.second);
            default:
                return PlanningActivityKt.requestPermissionAndSubscribe(this.context, this.first, this.second);
        }
    }
}
