/*
 * Forwards every dialog dismissal to id.a with the dismissed dialog, and keeps no state.
 */
package app.dispatch5;

import android.content.DialogInterface;

import yads.id;

public final class DismissListener implements DialogInterface.OnDismissListener {

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        id.a(dialogInterface);
    }
}
