/*
 * invokeSuspend records the delivered result in value and calls the static DragHandler.settle
 * again with null for both leading arguments, so this object carries the settle's progress; scope
 * and state start as null.
 */
package app.ui.scroll;

import coroutines.SuspendContinuation;

import input.ScrollScope;
import input.State;

import continuations.ContinuationImpl;

/**
 * Continuation state for DragHandler.settle; the sign bit of labelBits marks a resumed call.
 */
public final class SettleContinuation extends ContinuationImpl {

    public ScrollScope scope;
    public State state;
    public Object value;
    public int labelBits;

    public SettleContinuation(final SuspendContinuation completion) {
        super(completion);
    }

    @Override
    public Object invokeSuspend(final Object result) {
        this.value     = result;
        this.labelBits |= Integer.MIN_VALUE;
        return DragHandler.settle(null, null, this);
    }
}
