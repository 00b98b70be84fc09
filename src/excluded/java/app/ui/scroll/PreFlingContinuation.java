/*
 * invokeSuspend saves the delivered result in value, marks labelBits and calls the static
 * ScrollableState.preFling again with owner and a null second argument, so this object links the
 * resumed call to its earlier progress; source and velocity start as null.
 */
package app.ui.scroll;

import continuations.ContinuationImpl;

/**
 * Continuation state for ScrollableState.preFling; the sign bit of labelBits marks a resumed call.
 */
public final class PreFlingContinuation extends ContinuationImpl {

    public final ScrollableState owner;

    public ScrollableState     source;
    public FlingVelocity       velocity;
    public Object              value;
    public int                 labelBits;

    public PreFlingContinuation(final ScrollableState owner,
                                final ContinuationImpl completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public Object invokeSuspend(final Object result) {
        this.value     = result;
        this.labelBits |= Integer.MIN_VALUE;
        return ScrollableState.preFling(this.owner, null, this);
    }
}
