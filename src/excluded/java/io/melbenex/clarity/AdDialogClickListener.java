/*
 * Routes a view click to one of two static handlers on MainActivity.CustomAdDialog, passing along
 * the dialog captured at construction and the clicked view.
 */
package io.melbenex.clarity;

import android.view.View;

public final class AdDialogClickListener implements View.OnClickListener {
    // Selects the dialog click handler.
    public final int kind;
    public final MainActivity.CustomAdDialog dialog;

    public AdDialogClickListener(MainActivity.CustomAdDialog dialog, int kind) {
        this.kind = kind;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            // Kind 0 goes to the close handler; any other value, not only 1, goes to the ad
            // handler.
            case 0 -> MainActivity.CustomAdDialog.onCloseClick(dialog, view);
            default -> MainActivity.CustomAdDialog.onAdClick(dialog, view);
        }
    }
}
