/*
 * No-argument callback that captures a context, another no-argument function and two state
 * holders, and forwards all of them unchanged to confirmContextAction when selector is 0 or to
 * dismissContextAction otherwise. The captured action is passed along, not run here, so whether it
 * runs depends on the called function.
 */
package io.melbenex.clarity;

import N9.a_2;

import android.content.Context;

public final class SwitchedContextThunk implements a_2 {

    public final int selector;
    public final Context context;
    public final a_2 action;
    public final a0.W_2 firstState;
    public final a0.W_2 secondState;

    public SwitchedContextThunk(Context context, a_2 noArgFunction, a0.W_2 mutableState, a0.W_2 mutableState2, int i) {
        this.selector = i;
        this.context = context;
        this.action = noArgFunction;
        this.firstState = mutableState;
        this.secondState = mutableState2;
    }

    @Override
    public final Object invoke() {
        switch (this.selector) {
            case 0:
                return MainActivityKt.confirmContextAction(this.context, this.action, this.firstState, this.secondState);
            default:
                return MainActivityKt.dismissContextAction(this.context, this.action, this.firstState, this.secondState);
        }
    }
}
