/*
 * invokeSuspend stores the delivered result in value and re-enters owner's applyDelta with null
 * for both leading arguments, so this object is the only link between the resumed call and its
 * earlier progress. source, holder, block and delta are not set here and start at null or 0.
 */
package app.ui.scroll;

import continuations.ContinuationImpl;

import functions.NoArgFunction;

import core.Holder;

/**
 * Continuation state for DeltaSource.applyDelta; the sign bit of labelBits marks a resumed call.
 */
public final class DeltaContinuation extends ContinuationImpl {

    public final DeltaSource    owner;

    public DeltaSource          source;
    public Holder               holder;
    public NoArgFunction        block;
    public float                delta;
    public Object               value;
    public int                  labelBits;

    public DeltaContinuation(final DeltaSource owner,
                             final ContinuationImpl completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public Object invokeSuspend(final Object result) {
        this.value     = result;
        this.labelBits |= Integer.MIN_VALUE;
        return this.owner.applyDelta(null, null, this);
    }
}
