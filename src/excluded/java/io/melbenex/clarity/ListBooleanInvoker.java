/*
 * Receives a list and a flag, and applies them together with three captured states, through
 * applyTopAnimes for kind 0 or storeTopAnimes for any other kind.
 */
package io.melbenex.clarity;

import java.util.List;

public final class ListBooleanInvoker implements functions.ComposeLambdaTwoArg {
    // Selects which update the call is forwarded to.
    public final int kind;
    public final runtime.WritableState stateA;
    public final runtime.WritableState stateB;
    public final runtime.WritableState stateC;

    public ListBooleanInvoker(int kind, runtime.WritableState first, runtime.WritableState second, runtime.WritableState third) {
        this.kind = kind;
        this.stateA = first;
        this.stateB = second;
        this.stateC = third;
    }

    @Override
    public final Object invoke(Object value, Object flag) {
        // Both casts run before the switch, so a non-List value or a non-Boolean flag fails
        // whatever the kind. Unboxing a null flag throws NullPointerException.
        List topAnimes = (List) value;
        boolean isLoading = (Boolean) flag;
        return switch (this.kind) {
            case 0 -> MainActivityKt.applyTopAnimes(this.stateA, this.stateB, this.stateC, topAnimes, isLoading);
            default -> MainActivityKt.storeTopAnimes(this.stateA, this.stateB, this.stateC, topAnimes, isLoading);
        };
    }
}
