/*
 * Holds a W_2 and a Context and, on a one-argument invoke, treats the argument as a String, Uri or
 * Boolean depending on kind. It then calls the matching MainActivityKt handler.
 */
package io.melbenex.clarity;

import N9.c_2;
import a0.W_2;

import android.content.Context;
import android.net.Uri;

// Routes invoke(arg) to the handler selected by kind.
public final class UriCallback implements c_2 {
    public final int kind;
    public final W_2 state;
    public final Context context;

    public UriCallback(Context context, W_2 state, int kind) {
        this.kind = kind;
        this.context = context;
        this.state = state;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                W_2 state = this.state;
                String text = (String) obj;
                return MainActivityKt.onTextEntered(state, this.context, text);
            case 1:
                Context context = this.context;
                Uri uri = (Uri) obj;
                return MainActivityKt.onUriPicked(this.state, context, uri);
            case 2:
                // Auto-unboxing throws a NullPointerException if a null Boolean arrives, here and
                // in the default branch.
                boolean bool = (Boolean) obj;
                // Unlike kinds 0 and 1, this call and onSwitchChanged take the context before the
                // state.
                return MainActivityKt.onToggleChanged(this.context, this.state, bool);
            default:
                boolean bool2 = (Boolean) obj;
                return MainActivityKt.onSwitchChanged(this.context, this.state, bool2);
        }
    }
    /**
     * Fixes kind 1, the Uri path.
     */
    public UriCallback(W_2 state, Context context) {
        this.kind = 1;
        this.state = state;
        this.context = context;
    }
}
