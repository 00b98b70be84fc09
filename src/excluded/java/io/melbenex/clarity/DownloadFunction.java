/*
 * Two-argument function that casts its arguments to an a0.l and an int and forwards them with the
 * captured activity to DownloadActivity: mode 0 to themedContent, any other mode to screenContent.
 */
package io.melbenex.clarity;

import N9.e_2;

/**
 * Composable content of DownloadActivity.
 */
public final class DownloadFunction implements e_2 {

    public final int mode;
    public final DownloadActivity activity;

    public DownloadFunction(DownloadActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public Object invoke(Object first, Object second) {
        int mode = this.mode;
        a0.l composer = (a0.l) first;
        // Unboxing throws NullPointerException if the second argument is null.
        int changed = (Integer) second;
        switch (mode) {
            case 0:
                return DownloadActivity.themedContent(activity, composer, changed);
            default:
                return DownloadActivity.screenContent(activity, composer, changed);
        }
    }
}
