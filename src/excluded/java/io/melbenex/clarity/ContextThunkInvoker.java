/*
 * Captures a one-argument function and a context, and on a no-argument call forwards both to one
 * of three MainActivityKt helpers chosen by kind.
 */
package io.melbenex.clarity;

import functions.NoArgFunction;

import android.content.Context;

public final class ContextThunkInvoker implements NoArgFunction {
    // Selects which action the call is forwarded to.
    public final int kind;
    public final functions.OneArgFunction supplier;
    public final Context context;

    public ContextThunkInvoker(functions.OneArgFunction function, Context context, int kind) {
        this.kind = kind;
        this.supplier = function;
        this.context = context;
    }

    @Override
    public final Object invoke() {
        // Kinds 0 and 1 each have their own helper; 2 and every other value reach
        // forwardWithContext.
        return switch (this.kind) {
            case 0 -> MainActivityKt.invokeWithContext(this.supplier, this.context);
            case 1 -> MainActivityKt.dispatchWithContext(this.supplier, this.context);
            default -> MainActivityKt.forwardWithContext(this.supplier, this.context);
        };
    }
}
