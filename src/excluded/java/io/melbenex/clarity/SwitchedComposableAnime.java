/*
 * Three-argument callback bound to an anime, a state holder and a context. invoke casts the first
 * argument to H.x_2 and the second to a0.l and unboxes the third as an int. It passes all six
 * values to the details content (selector 0) or the actions content (any other selector).
 */
package io.melbenex.clarity;

import android.content.Context;

public final class SwitchedComposableAnime implements N9.f_2 {

    public final int selector;
    public final Anime anime;
    public final a0.W_2 state;
    public final Context context;

    public SwitchedComposableAnime(Anime anime, a0.W_2 mutableState, Context context, int i) {
        this.selector = i;
        this.anime = anime;
        this.state = mutableState;
        this.context = context;
    }

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        switch (this.selector) {
            case 0:
                return MainActivityKt.animeDetailsContent(this.anime, this.state, this.context, (H.x_2) obj, (a0.l) obj2, ((Integer) obj3).intValue());
            default:
                return MainActivityKt.animeActionsContent(this.anime, this.state, this.context, (H.x_2) obj, (a0.l) obj2, ((Integer) obj3).intValue());
        }
    }
}
