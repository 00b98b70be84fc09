/*
 * Checks each Anime passed to invoke against the captured one through MainActivityKt, using
 * isSameAnime for mode 0 and isOtherAnime for any other mode.
 */
package io.melbenex.clarity;

import N9.c_2;

/**
 * Predicate comparing an Anime with the captured one.
 */
public final class AnimePredicate implements c_2 {

    public final int mode;
    public final Anime anime;

    public AnimePredicate(Anime anime, int mode) {
        this.mode = mode;
        this.anime = anime;
    }

    @Override
    public Object invoke(Object value) {
        switch (mode) {
            case 0: return MainActivityKt.isSameAnime(anime, (Anime) value);
            default: return MainActivityKt.isOtherAnime(anime, (Anime) value);
        }
    }
}
