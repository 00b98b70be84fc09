/*
 * Three-argument callback with three constructors, each of which fixes the selector at 0, 1 or 2
 * and stores six values in shared slots whose names fit only some layouts. invoke casts the slots
 * back and passes them to animatedAnimeContent, animeListContent or scaffoldContent. With them it
 * passes its first argument, cast to X.a0_2, H.x_2 or H.h0_2, plus the a0.l argument and the
 * unboxed int. Selectors 0 and 1 store the same six types in different parameter orders but into
 * the same fields.
 */
package io.melbenex.clarity;

import android.content.Context;

import java.util.List;

public final class SwitchedTripleComposable implements N9.f_2 {

    public final int selector;
    // Slots are shared between the constructors; the selector decides how they are read.
    public final Object sizes;
    public final a0.W_2 firstState;
    public final a0.W_2 secondState;
    /**
     * The slots named sizes, items and anime are typed Object because selector 2 stores settings
     * in sizes and state holders in items and anime.
     */
    public final Object items;
    public final Context context;
    public final Object anime;

    public SwitchedTripleComposable(ResponsiveSizes responsiveSizes, a0.W_2 mutableState, a0.W_2 mutableState2, List list, Context context, Anime anime) {
        this.selector = 0;
        this.sizes = responsiveSizes;
        this.firstState = mutableState;
        this.secondState = mutableState2;
        this.items = list;
        this.context = context;
        this.anime = anime;
    }

    public SwitchedTripleComposable(List list, Context context, Anime anime, ResponsiveSizes responsiveSizes, a0.W_2 mutableState, a0.W_2 mutableState2) {
        this.selector = 1;
        this.items = list;
        this.context = context;
        this.anime = anime;
        this.sizes = responsiveSizes;
        this.firstState = mutableState;
        this.secondState = mutableState2;
    }

    public SwitchedTripleComposable(F3.s_2 userSettings, Context context, a0.W_2 mutableState, a0.W_2 mutableState2, a0.W_2 mutableState3, a0.W_2 mutableState4) {
        this.selector = 2;
        this.sizes = userSettings;
        this.context = context;
        this.firstState = mutableState;
        this.secondState = mutableState2;
        this.items = mutableState3;
        this.anime = mutableState4;
    }

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        switch (this.selector) {
            case 0:
                return MainActivityKt.animatedAnimeContent((ResponsiveSizes) this.sizes, this.firstState, this.secondState, (List) this.items, this.context, (Anime) this.anime, (X.a0_2) obj, (a0.l) obj2, ((Integer) obj3).intValue());
            case 1:
                return MainActivityKt.animeListContent((List) this.items, this.context, (Anime) this.anime, (ResponsiveSizes) this.sizes, this.firstState, this.secondState, (H.x_2) obj, (a0.l) obj2, ((Integer) obj3).intValue());
            default:
                // Here the sizes slot holds the settings, and items and anime hold the third and
                // fourth states, cast back to a0.W_2.
                return MainActivityKt.scaffoldContent((F3.s_2) this.sizes, this.context, this.firstState, this.secondState, (a0.W_2) this.items, (a0.W_2) this.anime, (H.h0_2) obj, (a0.l) obj2, ((Integer) obj3).intValue());
        }
    }
}
