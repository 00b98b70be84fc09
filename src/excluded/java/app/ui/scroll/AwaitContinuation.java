package app.ui.scroll;

import coroutines.SuspendContinuation;

import input.ScrollScope;

import continuations.ContinuationImpl;

/**
 * Continuation state for DragHandler.await; the sign bit of labelBits marks a resumed call.
 */
public final class AwaitContinuation extends ContinuationImpl {

    public ScrollScope scope;
    public Object      value;
    public int         labelBits;

    public AwaitContinuation(final SuspendContinuation completion) {
        super(completion);
    }

    /**
     * Reuses this object on re-entry; await reads the saved scope and label from these fields, not
     * from the null argument.
     */
    @Override
    public Object invokeSuspend(final Object result) {
        this.value     = result;
        this.labelBits |= Integer.MIN_VALUE;
        return DragHandler.await(null, this);
    }
}
