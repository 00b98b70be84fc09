/*
 * No-argument callback that captures a context and an anime and returns the result of the
 * selection handler (selector 0) or the long-press handler (any other selector) in MainActivityKt.
 */
package io.melbenex.clarity;

import N9.a_2;

import android.content.Context;

public final class SwitchedAnimeThunk implements a_2 {

    public final int selector;
    public final Context context;
    public final Anime anime;

    public SwitchedAnimeThunk(Context context, Anime anime, int i) {
        this.selector = i;
        this.context = context;
        this.anime = anime;
    }

    @Override
    public final Object invoke() {
        switch (this.selector) {
            case 0:
                return MainActivityKt.onAnimeSelected(this.context, this.anime);
            default:
                return MainActivityKt.onAnimeLongPressed(this.context, this.anime);
        }
    }
}
