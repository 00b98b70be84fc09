/*
 * Two-argument function that passes the captured H_2, anime, activity, context and flag, followed
 * by the call's a0.l and int, to PlanningActivityKt.AnimeDetailRoute.
 */
package io.melbenex.clarity;

import android.content.Context;

import F3.H_2;
import N9.e_2;

/**
 * Binds the planning screen's state to the anime detail composable.
 */
public final class PlanningSlotFunction implements e_2 {

    public final H_2 dataSource;
    public final Context context;
    public final Anime anime;
    public final PlanningActivity activity;
    public final boolean enabled;

    /**
     * The parameter order differs from the order AnimeDetailRoute receives them in; the fields are
     * assigned by name, so the call order is unaffected.
     */
    public PlanningSlotFunction(H_2 dataSource, Context context, Anime anime, PlanningActivity activity, boolean enabled) {
        this.dataSource = dataSource;
        this.anime = anime;
        this.activity = activity;
        this.context = context;
        this.enabled = enabled;
    }

    @Override
    public Object invoke(Object first, Object second) {
        a0.l composer = (a0.l) first;
        int changed = (Integer) second;
        return PlanningActivityKt.AnimeDetailRoute(dataSource, anime, activity, context, enabled, composer, changed);
    }
}
