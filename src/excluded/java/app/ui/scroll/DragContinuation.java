/*
 * invokeSuspend keeps the delivered result in value and re-enters the static DragHandler.drag with
 * null, false and null ahead of itself, so this object alone carries the call's progress; scope,
 * state and flag start at their defaults.
 */
package app.ui.scroll;

import coroutines.SuspendContinuation;

import input.ScrollScope;
import input.State;

import continuations.ContinuationImpl;

/**
 * Continuation state for DragHandler.drag; the sign bit of labelBits marks a resumed call.
 */
public final class DragContinuation extends ContinuationImpl {

    public ScrollScope  scope;
    public State        state;
    public boolean      flag;
    public Object       value;
    public int          labelBits;

    public DragContinuation(final SuspendContinuation completion) {
        super(completion);
    }

    @Override
    public Object invokeSuspend(final Object result) {
        this.value     = result;
        this.labelBits |= Integer.MIN_VALUE;
        return DragHandler.drag(null, false, null, this);
    }
}
