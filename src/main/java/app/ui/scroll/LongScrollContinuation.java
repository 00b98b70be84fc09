/*
 * invokeSuspend saves the delivered result in value and re-enters owner.scrollOnAxis with 0L for
 * both long arguments, so this object, not those arguments, carries the scroll's progress; offset
 * starts at 0 and is not written here.
 */
package app.ui.scroll;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Continuation state for ScrollAdapter.scrollOnAxis; the sign bit of labelBits marks a resumed call.
 */
public final class LongScrollContinuation extends ContinuationImpl {

    public final ScrollAdapter owner;
    public long offset;
    public Object value;
    public int labelBits;

    public LongScrollContinuation(final ScrollAdapter owner,
                                  final ContinuationImpl completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public Object invokeSuspend(final Object result) {
        this.value     = result;
        this.labelBits |= Integer.MIN_VALUE;
        return this.owner.scrollOnAxis(
                0L,
                0L,
                this);
    }
}
