/*
 * invokeSuspend keeps the delivered result in value, marks labelBits and re-enters the static
 * ScrollableState.nestedFling with owner first and null in place of its second argument, so this
 * object carries the call's progress. source, velocity and delta are not assigned here and begin
 * as null.
 */
package app.ui.scroll;

import deltas.ScrollDelta;

import continuations.ContinuationImpl;

/**
 * Continuation state for ScrollableState.nestedFling; the sign bit of labelBits marks a resumed call.
 */
public final class NestedScrollContinuation extends ContinuationImpl {

    public final ScrollableState     owner;

    public ScrollableState         source;
    public Velocity                velocity;
    public ScrollDelta             delta;
    public Object                  value;
    public int                     labelBits;

    public NestedScrollContinuation(final ScrollableState owner,
                                    final ContinuationImpl completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public Object invokeSuspend(final Object result) {
        this.value     = result;
        this.labelBits |= Integer.MIN_VALUE;
        return ScrollableState.nestedFling(this.owner, null, this);
    }
}
