/*
 * Holds a Context, one W_2 value and a branch number. On each call it forwards them, with the cast
 * arguments, to a static content function: branch 0 to the plain variant and every other value to
 * the dialog variant.
 */
package io.melbenex.clarity;

import a0.W_2;
import a0.l;

import android.content.Context;

import N9.e_2;

public final class ContentPairLambda implements e_2 {
    public final int branch;
    public final Context context;
    public final W_2 state;

    public ContentPairLambda(Context context, W_2 state, int branch) {
        this.branch = branch;
        this.context = context;
        this.state = state;
    }

    @Override // N9.e_2
    public final Object invoke(Object obj, Object obj2) {
        int i = this.branch;
        l composer = (l) obj;
        // Unboxing throws NullPointerException if the second argument is null, before either
        // function runs.
        int intValue = (Integer) obj2;
        switch (i) {
            case 0:
                return MainActivityKt.contextStateContent(this.context, this.state, composer, intValue);
            default:
                return MainActivityKt.contextStateDialogContent(this.context, this.state, composer, intValue);
        }
    }
}
