/*
 * Captures a Context, an Anime and several descriptive values. On each single-argument call it
 * passes them, plus the incoming String, to one of two static option handlers: branch 0 reports a
 * selection and any other value reports a confirmation.
 */
package io.melbenex.clarity;

import N9.c_2;

import android.content.Context;

public final class PlayerActionCallback implements c_2 {
    public final int branch;
    public final Context context;
    public final Anime anime;
    public final String label;
    public final String detail;
    public final boolean flag;
    public final int number;
    public final String extra;

    /**
     * The constructor takes number, branch, context, anime, label, detail, extra, flag, but the
     * handlers receive context, anime, label, detail, flag, number, extra. Call sites must follow
     * this constructor's order, not the handler signature.
     */
    public PlayerActionCallback(int number, int branch, Context context, Anime anime, String label, String detail, String extra, boolean flag) {
        this.branch = branch;
        this.context = context;
        this.anime = anime;
        this.label = label;
        this.detail = detail;
        this.flag = flag;
        this.number = number;
        this.extra = extra;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.branch) {
            case 0:
                return MainActivityKt.onAnimeOptionSelected(this.context, this.anime, this.label, this.detail, this.flag, this.number, this.extra, (String) obj);
            default:
                return MainActivityKt.onAnimeOptionConfirmed(this.context, this.anime, this.label, this.detail, this.flag, this.number, this.extra, (String) obj);
        }
    }
}
