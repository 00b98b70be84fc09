/*
 * invokeSuspend records the delivered result in value and calls owner.flush again with this object
 * as its only argument, so this object carries the flush's progress between resumptions; source is
 * not set here and starts as null.
 */
package app.ui.scroll;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Continuation state for ScrollWorker.flush; the sign bit of labelBits marks a resumed call.
 */
public final class FlushContinuation extends ContinuationImpl {

    public final ScrollWorker owner;
    public ScrollWorker source;
    public Object           value;
    public int              labelBits;

    public FlushContinuation(final ScrollWorker owner,
                             final ContinuationImpl continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public Object invokeSuspend(final Object result) {
        this.value     = result;
        this.labelBits |= Integer.MIN_VALUE;
        return this.owner.flush(this);
    }
}
