/*
 * Holds one H_2 and, on a no-argument invoke, passes it alone to one of two targets. Kinds 0 to 2
 * go to a MainActivity host method; any other kind goes to
 * SettingsActivity.SettingsScreen$popBack.
 */
package io.melbenex.clarity;

import F3.H_2;
import N9.a_2;

// Routes invoke() to the handler selected by kind.
public final class SettingsGetter implements a_2 {
    public final int kind;
    public final H_2 state;

    public SettingsGetter(H_2 state, int kind) {
        this.kind = kind;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return MainActivity.hostAction(this.state);
            case 1:
                return MainActivity.hostCallback(this.state);
            case 2:
                return MainActivity.hostHandler(this.state);
            // Reached for 3 and for any unmatched value.
            default:
                return SettingsActivity.SettingsScreen$popBack(this.state);
        }
    }
}
