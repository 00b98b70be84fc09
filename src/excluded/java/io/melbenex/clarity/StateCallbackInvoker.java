/*
 * Carries the captured states, task scope and context for one of two composable bodies in
 * MainActivityKt: a column body under kind 0 and a padded screen body under kind 1. Each of the
 * two constructors fixes kind, so the argument list used to build the object decides which body
 * invoke later reaches.
 */
package io.melbenex.clarity;

import runtime.ReadableState;

import android.content.Context;

public final class StateCallbackInvoker implements functions.ComposeLambdaThreeArg {
    // Selects which content body the call is forwarded to.
    public final int kind;
    public final ReadableState host;
    public final runtime.WritableState stateFirst;
    /**
     * Holds the task scope passed to either constructor.
     */
    public final concurrency.TaskScope repository;
    public final Context context;
    public final runtime.WritableState stateSecond;
    public final runtime.WritableState stateThird;
    public final runtime.WritableState stateFourth;

    public StateCallbackInvoker(ReadableState hostState, concurrency.TaskScope taskScope, Context context, runtime.WritableState first, runtime.WritableState second, runtime.WritableState third, runtime.WritableState fourth) {
        this.kind = 0;
        this.host = hostState;
        this.repository = taskScope;
        this.context = context;
        this.stateFirst = first;
        this.stateSecond = second;
        this.stateThird = third;
        this.stateFourth = fourth;
    }

    @Override
    public final Object invoke(Object scope, Object composer, Object changed) {
        // The scope argument is cast to ColumnContentScope for kind 0 and to ContentPadding
        // otherwise, so callers must pass the type their kind expects.
        return switch (this.kind) {
            case 0 -> MainActivityKt.columnHostContent(this.host, this.repository, this.context, this.stateFirst, this.stateSecond, this.stateThird, this.stateFourth, (layout.ColumnContentScope) scope, (runtime.ComposerHandle) composer, ((Integer) changed).intValue());
            default -> MainActivityKt.paddedScreenContent(this.host, this.stateFirst, this.repository, this.context, this.stateSecond, this.stateThird, this.stateFourth, (material.ContentPadding) scope, (runtime.ComposerHandle) composer, ((Integer) changed).intValue());
        };
    }

    /**
     * Builds kind 1, storing the WritableState in the ReadableState field host.
     * paddedScreenContent then receives host, first, the task scope, the context and then second
     * to fourth, which is not the constructor's order.
     */
    public StateCallbackInvoker(concurrency.TaskScope taskScope, runtime.WritableState hostState, runtime.WritableState first, runtime.WritableState second, runtime.WritableState third, runtime.WritableState fourth, Context context) {
        this.kind = 1;
        this.host = hostState;
        this.stateFirst = first;
        this.repository = taskScope;
        this.context = context;
        this.stateSecond = second;
        this.stateThird = third;
        this.stateFourth = fourth;
    }
}
