/*
 * Three-argument function that forwards the captured a_2 and W_2 with the call's arguments to
 * MainActivityKt. Mode 0 reads the first argument as an x_2 for selectionListItem, and any other
 * mode reads it as a c_2 for selectionGridItem.
 */
package io.melbenex.clarity;

import H.x_2;
import J.c_2;
import N9.a_2;
import N9.f_2;
import a0.W_2;

/**
 * Item content for a list (mode 0) or a grid, built from an action and a state.
 */
public final class SelectionFunction implements f_2 {

    public final int mode;
    public final a_2 action;
    public final W_2 state;

    public SelectionFunction(a_2 action, W_2 state, int mode) {
        this.mode = mode;
        this.action = action;
        this.state = state;
    }

    @Override
    public Object invoke(Object first, Object second, Object third) {
        switch (mode) {
            case 0: {
                x_2 scope = (x_2) first;
                a0.l composer = (a0.l) second;
                // The third argument is unboxed, so a null there throws NullPointerException in
                // either branch.
                int changed = (Integer) third;
                return MainActivityKt.selectionListItem(action, state, scope, composer, changed);
            }
            default: {
                c_2 scope = (c_2) first;
                a0.l composer = (a0.l) second;
                int changed = (Integer) third;
                return MainActivityKt.selectionGridItem(action, state, scope, composer, changed);
            }
        }
    }
}
