/*
 * Forwards a dialog dismissal to one of two static handlers with the stored target and the
 * dismissed dialog. Kind 0 casts target to fi0, and any other kind casts it to the presenter class
 * w_2.
 */
package app.dispatch5;

import android.content.DialogInterface;

import yads.fi0;

public final class DismissHandler implements DialogInterface.OnDismissListener {
    public final int kind;
    public final Object target;

    public DismissHandler(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        switch (kind) {
            case 0: {
                fi0.a((fi0) target, dialog);
                return;
            }            default: {
                com.vungle.ads.internal.presenter.w_2.a((com.vungle.ads.internal.presenter.w_2) target, dialog);
                return;
            }
        }
    }
}
