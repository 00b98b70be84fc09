/*
 * invokeSuspend keeps the delivered result in value and calls the static ScrollableState.scrollBy
 * again with owner and this object, so the resumed call gets its progress from here; source is not
 * set here and starts as null.
 */
package app.ui.scroll;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Continuation state for ScrollableState.scrollBy; the sign bit of labelBits marks a resumed call.
 */
public final class ScrollContinuation extends ContinuationImpl {

    public final ScrollableState owner;

    public ScrollableState source;
    public Object           value;
    public int              labelBits;

    public ScrollContinuation(final ScrollableState owner,
                              final ContinuationImpl completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public Object invokeSuspend(final Object result) {
        this.value     = result;
        this.labelBits |= Integer.MIN_VALUE;
        return ScrollableState.scrollBy(this.owner, this);
    }
}
