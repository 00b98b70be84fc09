/*
 * Forwards a three-argument composable call to one of two bodies in MainActivityKt. It uses four
 * captured states plus one extra value whose type depends on which constructor set kind.
 */
package io.melbenex.clarity;

import android.content.Context;

public final class StateFunctionInvoker implements functions.ComposeLambdaThreeArg {
    // Selects which content body the call is forwarded to.
    public final int kind;
    /**
     * Holds a Context under kind 0 and a fifth WritableState under kind 1.
     */
    public final Object extra;
    public final runtime.WritableState stateA;
    public final runtime.WritableState stateB;
    public final runtime.WritableState stateC;
    public final runtime.WritableState stateD;

    /**
     * Builds kind 0; the context, given second, is passed first to columnContextContent, ahead of
     * the four states.
     */
    public StateFunctionInvoker(runtime.WritableState first, Context context, runtime.WritableState second, runtime.WritableState third, runtime.WritableState fourth) {
        this.kind = 0;
        this.extra = context;
        this.stateA = first;
        this.stateB = second;
        this.stateC = third;
        this.stateD = fourth;
    }

    @Override
    public final Object invoke(Object scope, Object composer, Object changed) {
        return switch (this.kind) {
            case 0 -> MainActivityKt.columnContextContent((Context) this.extra, this.stateA, this.stateB, this.stateC, this.stateD, (layout.ColumnContentScope) scope, (runtime.ComposerHandle) composer, ((Integer) changed).intValue());
            default -> MainActivityKt.itemStateContent(this.stateA, this.stateB, this.stateC, this.stateD, (runtime.WritableState) this.extra, (lazy.ItemContentScope) scope, (runtime.ComposerHandle) composer, ((Integer) changed).intValue());
        };
    }

    /**
     * Builds kind 1; the fifth state goes into extra and is passed after the other four states,
     * before the item scope.
     */
    public StateFunctionInvoker(runtime.WritableState first, runtime.WritableState second, runtime.WritableState third, runtime.WritableState fourth, runtime.WritableState fifth) {
        this.kind = 1;
        this.stateA = first;
        this.stateB = second;
        this.stateC = third;
        this.stateD = fourth;
        this.extra = fifth;
    }
}
