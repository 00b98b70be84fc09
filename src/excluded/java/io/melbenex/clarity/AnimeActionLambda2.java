/*
 * Packs one Anime, a Context and six MutableState values into a one-argument callback, and on each
 * invoke passes all of them plus the incoming argument to one of three MainActivityKt functions
 * chosen by mode. The captured values are fixed at construction and reused by every call, so only
 * the argument changes between invocations. The three targets take the same parameters in the same
 * order, so only the function name depends on mode.
 */
package io.melbenex.clarity;

import functions.OneArgFunction;
import runtime.MutableState;

import android.content.Context;

public final class AnimeActionLambda2 implements OneArgFunction {
    public final int mode;
    public final Anime anime;
    public final Context context;
    public final MutableState stateA;
    public final MutableState stateB;
    public final MutableState stateC;
    public final MutableState stateD;
    public final MutableState stateE;
    public final MutableState stateF;

    /**
     * The parameter order differs from the field order: the Context comes third, between stateA
     * and stateB, and mode comes last. Each forwarded call keeps that interleaved order, so
     * reordering either side changes which state each target receives.
     */
    public AnimeActionLambda2(Anime anime, MutableState a, Context context, MutableState b, MutableState c, MutableState d, MutableState e, MutableState f, int mode) {
        this.mode=mode;
        this.anime = anime;
        stateA = a;
        this.context = context;
        stateB = b;
        stateC = c;
        stateD = d;
        stateE = e;
        stateF = f;
    }

    @Override
    public final Object invoke(Object obj) {
        // Mode 0 routes to animeCardClick and 1 to animeCardLongClick. Any other value, negatives
        // included, routes to animeCardDetails. A non-null argument that is not an Anime fails the
        // cast with ClassCastException, while null passes the cast unchanged.
        switch (mode){
            case 0: return MainActivityKt.animeCardClick(
                    anime,
                    stateA,
                    context,
                    stateB,
                    stateC,
                    stateD,
                    stateE,
                    stateF,
                    (Anime) obj);
            case 1: return MainActivityKt.animeCardLongClick(
                    anime,
                    stateA,
                    context,
                    stateB,
                    stateC,
                    stateD,
                    stateE,
                    stateF,
                    (Anime) obj);
            default : return MainActivityKt.animeCardDetails(
                    anime,
                    stateA,
                    context,
                    stateB,
                    stateC,
                    stateD,
                    stateE,
                    stateF,
                    (Anime) obj);
        }
    }
}
