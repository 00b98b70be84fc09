/*
 * Implements the Play services OnFailureListener by passing the stored target and the exception,
 * unchanged, to one of four MainActivityKt handlers chosen by kind. Nothing is returned and no
 * exception is caught here.
 */
package io.melbenex.clarity;

import N9.c_2;

import com.google.android.gms.tasks.OnFailureListener;

// Routes a task failure to the handler selected by kind.
public final class FailureHandler implements OnFailureListener {
    public final int kind;
    public final c_2 target;

    public FailureHandler(c_2 target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onFailure(Exception e) {
        switch (this.kind) {
            case 0:
                MainActivityKt.onTaskFailure(this.target, e);
                return;
            case 1:
                MainActivityKt.onRequestFailure(this.target, e);
                return;
            case 2:
                MainActivityKt.onLookupFailure(this.target, e);
                return;
            // Kind 3 and any other unmatched value end up in onUpdateFailure.
            default:
                MainActivityKt.onUpdateFailure(this.target, e);
                return;
        }
    }
}
