/*
 * Two-argument callback bound to a context, an anime and two state holders. invoke casts its first
 * argument to a0.l and unboxes the second as an int, then passes everything to the dialog content
 * (selector 0) or the sheet content. A second argument that is not an Integer fails the cast, and
 * null fails the unboxing.
 */
package io.melbenex.clarity;

import android.content.Context;

public final class SwitchedAnimeComposable implements N9.e_2 {

    public final int selector;
    public final Context context;
    public final Anime anime;
    public final a0.W_2 first;
    public final a0.W_2 second;

    public SwitchedAnimeComposable(Context context, Anime anime, a0.W_2 mutableState, a0.W_2 mutableState2, int i) {
        this.selector = i;
        this.context = context;
        this.anime = anime;
        this.first = mutableState;
        this.second = mutableState2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.selector) {
            case 0:
                return MainActivityKt.animeDialogContent(this.context, this.anime, this.first, this.second, (a0.l) obj, ((Integer) obj2).intValue());
            // Every selector other than 0 renders the sheet content.
            default:
                return MainActivityKt.animeSheetContent(this.context, this.anime, this.first, this.second, (a0.l) obj, ((Integer) obj2).intValue());
        }
    }
}
