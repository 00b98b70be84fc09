/*
 * Runs one of fifteen zero-argument callbacks, each given the same state holder and Context,
 * chosen by kind and returning that callback's result. All fields are final, so each instance
 * performs one fixed callback.
 */
package io.melbenex.clarity;

import N9.a_2;

import android.content.Context;

public final class ContextSupplier2 implements a_2 {
    // Selects the call made in invoke().
    public final int kind;
    public final a0.W_2 state;
    public final Context context;

    /**
     * Both constructors store the same three fields and differ only in argument order, so either
     * can build any kind.
     */
    public ContextSupplier2(a0.W_2 state, Context context, int kind) {
        this.kind = kind;
        this.state = state;
        this.context = context;
    }

    public ContextSupplier2(Context context, a0.W_2 state, int kind) {
        this.kind = kind;
        this.context = context;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        return switch (kind) {
            case 0 -> MainActivityKt.onOpen(state, context);
            case 1 -> MainActivityKt.onClose(state, context);
            case 2 -> MainActivityKt.onSave(state, context);
            case 3 -> MainActivityKt.onShare(state, context);
            case 4 -> MainActivityKt.onCopy(state, context);
            case 5 -> MainActivityKt.onRefresh(state, context);
            case 6 -> MainActivityKt.onRetry(state, context);
            case 7 -> MainActivityKt.onClear(state, context);
            case 8 -> MainActivityKt.onReset(state, context);
            case 9 -> MainActivityKt.onExport(state, context);
            case 10 -> MainActivityKt.onImport(state, context);
            case 11 -> MainActivityKt.onToggle(state, context);
            case 12 -> MainActivityKt.onSubmit(state, context);
            case 13 -> MainActivityKt.onCancel(state, context);
            // Kind 14 and any other value outside 0 to 13 toggle the language through
            // PlanningActivityKt.
            default -> PlanningActivityKt.toggleLanguage(state, context);
        };
    }
}
