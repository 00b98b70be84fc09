/*
 * A ScrollSignal carrying the CancelReason it was built with, unchangeable afterwards.
 */
package app.ui.scroll;

import input.CancelReason;

public final class ScrollCancelled extends ScrollSignal {

    public final CancelReason reason;

    public ScrollCancelled(final CancelReason reason) {
        this.reason = reason;
    }
}
