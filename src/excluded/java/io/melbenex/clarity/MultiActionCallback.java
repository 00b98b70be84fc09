/*
 * Routes a single callback value to one of eleven static handlers that all receive the same W_2
 * value, chosen by a mode fixed at construction. Modes 0 and 1 expect a Boolean and modes 2 to 7 a
 * String. Modes 8, 9 and every other value, negatives included, expect an Exception. A value of
 * another type throws ClassCastException.
 */
package io.melbenex.clarity;

import N9.c_2;
import a0.W_2;

public final class MultiActionCallback implements c_2 {
    public final int mode;
    public final W_2 state;

    public MultiActionCallback(W_2 mutableState, int i) {
        this.mode = i;
        this.state = mutableState;
    }

    @Override
    public final Object invoke(Object value) {
        return switch (mode) {
            // booleanValue() throws NullPointerException when value is null. The String and
            // Exception casts in the later modes let null pass through to the handler.
            case 0 -> MainActivityKt.onToggleChanged(state, ((Boolean) value).booleanValue());
            case 1 -> MainActivityKt.onSwitchChanged(state, ((Boolean) value).booleanValue());
            case 2 -> MainActivityKt.onTextChanged(state, (String) value);
            case 3 -> MainActivityKt.onQueryChanged(state, (String) value);
            case 4 -> MainActivityKt.onInputChanged(state, (String) value);
            case 5 -> MainActivityKt.onValueChanged(state, (String) value);
            case 6 -> MainActivityKt.onSelectionChanged(state, (String) value);
            case 7 -> MainActivityKt.onStringResult(state, (String) value);
            case 8 -> MainActivityKt.onLoadFailure(state, (Exception) value);
            case 9 -> MainActivityKt.onSyncFailure(state, (Exception) value);
            default -> MainActivityKt.onRequestFailure(state, (Exception) value);
        };
    }
}
