/*
 * Wraps one of two MainActivityKt actions as a no-argument function, storing its arguments in
 * fields shared by both kinds. Under kind 0, subject, source and callback hold a host state, a
 * task scope and a state; under kind 1 they hold an Anime, an action and a follow-up action.
 */
package io.melbenex.clarity;

import functions.NoArgFunction;

import runtime.ReadableState;

import android.content.Context;

public final class ThunkInvoker implements NoArgFunction {
    // Selects which action the call is forwarded to.
    public final int kind;
    public final Object subject;
    public final Object source;
    public final runtime.WritableState stateA;
    public final runtime.WritableState stateB;
    public final Context context;
    public final Object callback;

    /**
     * Builds kind 0; launchStateAction receives the six values in the order given here.
     */
    public ThunkInvoker(ReadableState hostState, concurrency.TaskScope taskScope, runtime.WritableState first, runtime.WritableState second, Context context, runtime.WritableState third) {
        this.kind = 0;
        this.subject = hostState;
        this.source = taskScope;
        this.stateA = first;
        this.stateB = second;
        this.context = context;
        this.callback = third;
    }

    @Override
    public final Object invoke() {
        // Any kind other than 0 takes the anime branch.
        return switch (this.kind) {
            case 0 -> MainActivityKt.launchStateAction((ReadableState) this.subject, (concurrency.TaskScope) this.source, this.stateA, this.stateB, this.context, (runtime.WritableState) this.callback);
            default -> MainActivityKt.animeAction(this.context, (Anime) this.subject, (NoArgFunction) this.source, this.stateA, this.stateB, (NoArgFunction) this.callback);
        };
    }

    /**
     * Builds kind 1; animeAction also receives the six values in this order, context first.
     */
    public ThunkInvoker(Context context, Anime anime, NoArgFunction action, runtime.WritableState first, runtime.WritableState second, NoArgFunction followUp) {
        this.kind = 1;
        this.context = context;
        this.subject = anime;
        this.source = action;
        this.stateA = first;
        this.stateB = second;
        this.callback = followUp;
    }
}
