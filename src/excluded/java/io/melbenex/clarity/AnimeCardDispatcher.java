/*
 * Defers a card click: holds a callback and an Anime and, when invoked with no arguments, passes
 * both to one of three card handlers chosen by kind, returning that handler's result.
 */
package io.melbenex.clarity;

import N9.a_2;

public final class AnimeCardDispatcher implements a_2 {
    // Selects the call made in invoke().
    public final int kind;
    public final N9.c_2 callback;
    public final Anime anime;

    public AnimeCardDispatcher(N9.c_2 callback, Anime anime, int kind) {
        this.kind = kind;
        this.callback = callback;
        this.anime = anime;
    }

    @Override
    public final Object invoke() {
        return switch (kind) {
            case 0 -> MainActivityKt$CategoryAnimeCard$4$1$1.onCategoryCardClick(callback, anime);
            case 1 -> MainActivityKt$SearchAnimeCard$3$1$1.onSearchCardSecondaryClick(callback, anime);
            // Kind 2 and any value outside 0 and 1 end here.
            default -> MainActivityKt$SearchAnimeCard$3$1$1.onSearchCardClick(callback, anime);
        };
    }
}
