/*
 * invokeSuspend saves the delivered result in value and calls owner's awaitFrame again with null
 * for both leading arguments, so this object links the resumed wait to its earlier progress;
 * source is not set here and starts as null.
 */
package app.ui.scroll;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Continuation state for FrameClock.awaitFrame; the sign bit of labelBits marks a resumed call.
 */
public final class ChoreographerContinuation extends ContinuationImpl {

    public final FrameClock owner;
    public FrameClock       source;
    public Object           value;
    public int              labelBits;

    public ChoreographerContinuation(final FrameClock frameClock,
                                     final ContinuationImpl completion) {
        super(completion);
        this.owner = frameClock;
    }

    @Override
    public Object invokeSuspend(final Object result) {
        this.value     = result;
        this.labelBits |= Integer.MIN_VALUE;
        return this.owner.awaitFrame(null, null, this);
    }
}
