/*
 * Gives one class four shapes of one-argument callback. Each constructor fixes mode and stores its
 * differently typed inputs in the same three Object slots plus one MutableState slot. invoke casts
 * those slots back to the types its constructor stored and forwards them, with the argument, to a
 * MainActivityKt, MainActivity or SettingsState-based handler. The slots are untyped, so a slot's
 * meaning depends on mode; for example, context holds a MutableState in mode 2.
 */
package io.melbenex.clarity;

import functions.OneArgFunction;
import runtime.MutableState;
import navigation.NavigationEvent;
import app.navigation.SettingsState;

import android.content.Context;

import java.util.List;

public final class CardActionLambda implements OneArgFunction {
    public final int mode;
    public final Object first;
    public final Object second;
    public final Object context;
    public final MutableState state;

    /**
     * Mode 1: first holds the SettingsState and second holds the MainActivity; the argument must
     * be a NavigationEvent.
     */
    public CardActionLambda(SettingsState settingsstate, MutableState ms, Context ctx, MainActivity mact) {
        mode = 1;
        first = settingsstate;
        second = mact;
        context = ctx;
        state = ms;
    }

    /**
     * Mode 0: first and second hold the two OneArgFunction values, and the argument is cast to
     * Anime.
     */
    public CardActionLambda(OneArgFunction oaf, Context ctx, MutableState ms, OneArgFunction oaf2) {
        mode = 0;
        first = oaf;
        context = ctx;
        state = ms;
        second = oaf2;
    }

    /**
     * Mode 2 stores no Context at all. The first MutableState goes to state and the other three go
     * to first, second and context. buildSearchResults receives them in that constructor order,
     * with the argument as a List.
     */
    public CardActionLambda(MutableState ms, MutableState ms2, MutableState ms3, MutableState ms4) {
        mode = 2;
        state = ms;
        first = ms2;
        second = ms3;
        context = ms4;
    }

    /**
     * Mode 3: first holds the Anime and second holds the String. Only this constructor reaches the
     * default branch of invoke.
     */
    public CardActionLambda(MutableState ms, Context ctx, Anime anime, String s) {
        mode = 3;
        context = ctx;
        first = anime;
        second = s;
        state = ms;
    }

    @Override
    public final Object invoke(Object obj) {
        // The constructors assign only 0 through 3, so the default branch runs exactly for mode 3.
        // A new constructor with a mode outside 0–2 would also land in openAnimeDetails and fail
        // its casts.
        switch (mode) {
            case 0 : return MainActivityKt$SearchAnimeCard$3$1$1.onAnimeClick(
                    (OneArgFunction) first,
                    (Context) context,
                    state,
                    (OneArgFunction) second,
                    (Anime) obj);
            case 1 : return MainActivity.handleAnimeAction(
                    (SettingsState) first,
                    (MainActivity) second,
                    (Context) context, state,
                    (NavigationEvent) obj);
            case 2 : return MainActivityKt.buildSearchResults(
                    state,
                    (MutableState) first,
                    (MutableState) second,
                    (MutableState) context,
                    (List) obj);
            default : return MainActivityKt.openAnimeDetails(
                    (Context)context,
                    (Anime)first,
                    (String)second,
                    state,
                    (List) obj);
        }
    }
}
