/*
 * Holds an index and a target, and when called with no arguments passes both to one of two bodies
 * chosen by kind.
 */
package io.melbenex.clarity;

import functions.NoArgFunction;

public final class LazyValueInvoker implements NoArgFunction {
    // Selects which body the call is forwarded to.
    public final int kind;
    public final Object target;
    public final int index;

    public LazyValueInvoker(int index, int kind, Object target) {
        this.kind = kind;
        this.target = target;
        this.index = index;
    }

    @Override
    public final Object invoke() {
        // The target is cast per kind: a continuation for 0, a list state otherwise. The index is
        // passed first to one body and second to the other.
        return switch (this.kind) {
            case 0 -> AnimeSamaVideoExtractor$startAggressiveCloudflareBypass$aggressiveCloudflareCheck$1.checkAttempt(this.index, (coroutines.SuspendContinuation) this.target);
            default -> MainActivityKt.scrollListAction((lazy.ListState) this.target, this.index);
        };
    }
}
