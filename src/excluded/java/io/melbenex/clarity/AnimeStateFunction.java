/*
 * Holds three W_2 values and an Anime. On invoke it forwards them with the incoming Anime to one
 * of four MainActivityKt handlers chosen by kind. All four receive first, anime, second, third and
 * the argument in that same order.
 */
package io.melbenex.clarity;

import N9.c_2;
import a0.W_2;

// Routes invoke(anime) to the handler selected by kind.
public final class AnimeStateFunction implements c_2 {
    public final int kind;
    public final W_2 first;
    public final Anime anime;
    public final W_2 second;
    public final W_2 third;

    public AnimeStateFunction(W_2 first, Anime anime, W_2 second, W_2 third, int kind) {
        this.kind = kind;
        this.first = first;
        this.anime = anime;
        this.second = second;
        this.third = third;
    }

    @Override
    public final Object invoke(Object obj) {
        // Kinds 0 to 2 each pick their own handler; 3 and any other value, negative included, go
        // to onAnimeClicked.
        switch (this.kind) {
            case 0:
                return MainActivityKt.onAnimeSelected(this.first, this.anime, this.second, this.third, (Anime) obj);
            case 1:
                return MainActivityKt.onAnimeChosen(this.first, this.anime, this.second, this.third, (Anime) obj);
            case 2:
                return MainActivityKt.onAnimePicked(this.first, this.anime, this.second, this.third, (Anime) obj);
            default:
                return MainActivityKt.onAnimeClicked(this.first, this.anime, this.second, this.third, (Anime) obj);
        }
    }
}
