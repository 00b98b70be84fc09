/*
 * Four-argument function that forwards the captured anime, activity, context, flag and H_2 with
 * the call's f_2, F3.l, a0.l and int arguments to PlanningActivityKt.buildAnimeDetailContent and
 * returns its result.
 */
package io.melbenex.clarity;

import android.content.Context;

import F3.H_2;
import N9.g_2;
import z.f_2;

/**
 * Destination content for the anime detail of the planning screen.
 */
public final class PlanningFourArgFunction implements g_2 {

    public final Anime anime;
    public final PlanningActivity activity;
    public final Context context;
    public final boolean enabled;
    public final H_2 dataSource;

    public PlanningFourArgFunction(H_2 dataSource, Context context, Anime anime, PlanningActivity activity, boolean enabled) {
        this.anime = anime;
        this.activity = activity;
        this.context = context;
        this.enabled = enabled;
        this.dataSource = dataSource;
    }

    @Override
    public Object invoke(Object first, Object second, Object third, Object fourth) {
        f_2 scope = (f_2) first;
        F3.l entry = (F3.l) second;
        a0.l composer = (a0.l) third;
        // Unboxing throws NullPointerException if the fourth argument is null.
        int changed = (Integer) fourth;
        return PlanningActivityKt.buildAnimeDetailContent(anime, activity, context, enabled, dataSource, scope, entry, composer, changed);
    }
}
