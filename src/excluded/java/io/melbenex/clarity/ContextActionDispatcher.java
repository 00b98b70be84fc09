/*
 * Holds an action and a Context and, when called with a composer and flags, forwards all four to
 * one of five MainActivityKt content functions chosen by kind. Two constructors take the same
 * values in opposite order; both fill the same three fields, so instances built either way behave
 * alike.
 */
package io.melbenex.clarity;

import N9.a_2;

import android.content.Context;

public final class ContextActionDispatcher implements N9.e_2 {
    // Selects the call made in invoke().
    public final int kind;
    public final a_2 action;
    public final Context context;

    /**
     * Context-first form; the other constructor takes the action first, and both store identical
     * fields.
     */
    public ContextActionDispatcher(Context context, a_2 action, int kind) {
        this.kind = kind;
        this.context = context;
        this.action = action;
    }

    public ContextActionDispatcher(a_2 action, Context context, int kind) {
        this.kind = kind;
        this.action = action;
        this.context = context;
    }

    @Override
    public final Object invoke(Object third, Object fourth) {
        // The parameters named third and fourth are the composer and the flags; any kind above 3
        // or below 0 reaches extraActionContent.
        return switch (kind) {
            case 0 -> MainActivityKt.primaryActionContent(
                    action,
                    context,
                    (a0.l) third,
                    (Integer) fourth
            );
            case 1 -> MainActivityKt.secondaryActionContent(
                    action,
                    context,
                    (a0.l) third,
                    (Integer) fourth
            );
            case 2 -> MainActivityKt.confirmActionContent(
                    action,
                    context,
                    (a0.l) third,
                    (Integer) fourth
            );
            case 3 -> MainActivityKt.dismissActionContent(
                    action,
                    context,
                    (a0.l) third,
                    (Integer) fourth
            );
            default -> MainActivityKt.extraActionContent(
                    action,
                    context,
                    (a0.l) third,
                    (Integer) fourth
            );
        };
    }
}
