/*
 * Forwards a three-argument composable row lambda to one of two row bodies in MainActivityKt. Five
 * captured states and a context are passed ahead of the row scope, composer and changed flags.
 */
package io.melbenex.clarity;

import android.content.Context;

public final class ComposeStateInvoker implements functions.ComposeLambdaThreeArg {
    // Selects which row body the call is forwarded to.
    public final int kind;
    public final runtime.WritableState firstState;
    public final Context context;
    public final runtime.WritableState secondState;
    public final runtime.WritableState thirdState;
    public final runtime.WritableState fourthState;
    public final runtime.WritableState fifthState;

    /**
     * Unlike most holders, kind is the last parameter, and every kind keeps the same field layout,
     * so both targets receive identical captured values.
     */
    public ComposeStateInvoker(runtime.WritableState first, Context context, runtime.WritableState second, runtime.WritableState third, runtime.WritableState fourth, runtime.WritableState fifth, int kind) {
        this.kind = kind;
        this.firstState = first;
        this.context = context;
        this.secondState = second;
        this.thirdState = third;
        this.fourthState = fourth;
        this.fifthState = fifth;
    }

    @Override
    public final Object invoke(Object scope, Object composer, Object changed) {
        // Kind 0 selects rowStateContent; any other value selects rowActionsContent. The scope
        // must be a RowContentScope in both cases.
        return switch (this.kind) {
            case 0 -> MainActivityKt.rowStateContent(this.firstState, this.context, this.secondState, this.thirdState, this.fourthState, this.fifthState, (layout.RowContentScope) scope, (runtime.ComposerHandle) composer, ((Integer) changed).intValue());
            default -> MainActivityKt.rowActionsContent(this.firstState, this.context, this.secondState, this.thirdState, this.fourthState, this.fifthState, (layout.RowContentScope) scope, (runtime.ComposerHandle) composer, ((Integer) changed).intValue());
        };
    }
}
