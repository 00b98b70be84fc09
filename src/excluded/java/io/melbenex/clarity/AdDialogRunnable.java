/*
 * Runs one of three callbacks for a CustomAdDialog when executed, chosen by kind; the dialog
 * reference is the only data handed on.
 */
package io.melbenex.clarity;

public final class AdDialogRunnable implements Runnable {
    // Selects the dialog callback run by run().
    public final int kind;
    public final MainActivity.CustomAdDialog dialog;

    public AdDialogRunnable(MainActivity.CustomAdDialog dialog, int kind) {
        this.kind = kind;
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0 -> MainActivity.CustomAdDialog.runDeferredTask(dialog);
            case 1 -> MainActivity.CustomAdDialog.runDeferredCleanup(dialog);
            // Any kind other than 0 or 1 lands here and runs showCloseButtonAction for the dialog.
            default -> MainActivity$CustomAdDialog$setupImageView$2.showCloseButtonAction(dialog);
        }
    }
}
