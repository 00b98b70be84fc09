/*
 * Receives task failures from the Play services Tasks API and passes the exception to
 * MainActivityKt with the captured owner: as a Context for modes 0 and 1, as a W_2 for any other
 * mode.
 */
package io.melbenex.clarity;

import android.content.Context;

import com.google.android.gms.tasks.OnFailureListener;

import a0.W_2;

/**
 * Task failure callback forwarded to MainActivityKt with a Context or a state.
 */
public final class FailureListener implements OnFailureListener {

    public final int mode;
    /**
     * Its runtime type must match the mode, or the cast in onFailure throws ClassCastException.
     */
    public final Object owner;

    public FailureListener(Object owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public void onFailure(Exception e) {
        switch (mode) {
            case 0: MainActivityKt.onUploadFailure((Context) owner, e); break;
            case 1: MainActivityKt.onDownloadFailure((Context) owner, e); break;
            default: MainActivityKt.onStateFailure((W_2) owner, e); break;
        }
    }
}
