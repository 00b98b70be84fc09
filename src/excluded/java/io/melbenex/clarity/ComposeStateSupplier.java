/*
 * Bundles three W_2 values and a Context, and on a no-argument invoke passes them to one of four
 * handlers picked by kind. The order is always first, second, context, third. Three constructors
 * fill the same fields; two of them fix kind and differ only in where the Context sits in the
 * parameter list.
 */
package io.melbenex.clarity;

import N9.a_2;
import a0.W_2;

import android.content.Context;

// Routes invoke() to the state action selected by kind.
public final class ComposeStateSupplier implements a_2 {
    public final int kind;
    public final W_2 first;
    public final W_2 second;
    public final Context context;
    public final W_2 third;

    /**
     * Fixes kind 3, which reaches restoreStates through the default branch.
     */
    public ComposeStateSupplier(W_2 first, W_2 second, Context context, W_2 third) {
        this.kind = 3;
        this.first = first;
        this.second = second;
        this.context = context;
        this.third = third;
    }

    public ComposeStateSupplier(Context context, W_2 first, W_2 second, W_2 third, int kind) {
        this.kind = kind;
        this.context = context;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    /**
     * Fixes kind 2, so commitStates runs on invoke.
     */
    public ComposeStateSupplier(W_2 first, Context context, W_2 second, W_2 third) {
        this.kind = 2;
        this.first = first;
        this.context = context;
        this.second = second;
        this.third = third;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return MainActivity.onStatesAction(this.first, this.second, this.context, this.third);
            case 1:
                return MainActivityKt.applyStates(this.first, this.second, this.context, this.third);
            case 2:
                return MainActivityKt.commitStates(this.first, this.second, this.context, this.third);
            default:
                return MainActivityKt.restoreStates(this.first, this.second, this.context, this.third);
        }
    }
}
