/*
 * invokeSuspend records the delivered result in value and calls the static FlingRunner.run again
 * with null, 0L and null before itself, so only this object connects the resumed run to its
 * earlier progress; block and scope start as null.
 */
package app.ui.scroll;

import coroutines.SuspendContinuation;

import input.ScrollScope;

import continuations.ContinuationImpl;

import functions.OneArgFunction;

/**
 * Continuation state for FlingRunner.run; the sign bit of labelBits marks a resumed call.
 */
public final class FlingContinuation extends ContinuationImpl {

    public OneArgFunction  block;
    public ScrollScope      scope;
    public Object           value;
    public int              labelBits;

    public FlingContinuation(final SuspendContinuation completion) {
        super(completion);
    }

    @Override
    public Object invokeSuspend(final Object result) {
        this.value     = result;
        this.labelBits |= Integer.MIN_VALUE;
        return FlingRunner.run(null, 0L, null, this);
    }
}
