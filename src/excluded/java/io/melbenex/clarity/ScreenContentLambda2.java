/*
 * Gives one class two shapes of two-argument composable callback. Each constructor fixes mode, the
 * shared loader, callback and flags fields, and four more slots whose types depend on which
 * constructor ran. invoke casts those slots back and forwards them, with the ComposerHandle and
 * unboxed int, to buildScreenContent for mode 0 or buildAnimeScreen for mode 1.
 */
package io.melbenex.clarity;

import functions.ComposeLambdaTwoArg;
import functions.NoArgFunction;
import functions.OneArgFunction;
import runtime.ComposerHandle;
import runtime.MutableState;
import app.navigation.UserSettings;

import android.content.Context;

import java.util.Map;

public final class ScreenContentLambda2 implements ComposeLambdaTwoArg {
    public final int mode;
    public final OneArgFunction loader;
    public final NoArgFunction callback;
    public final int flags;
    /**
     * The slots are typed Object because each constructor stores a different type in them. In mode
     * 0, extras holds a Map and state holds a NoArgFunction; in mode 1, extras holds an Anime and
     * state holds a MutableState.
     */
    public final Object first;
    public final Object extras;
    public final Object state;
    public final Object loader2;

    /**
     * Mode 0: first holds the UserSettings, and state and loader2 hold the second and third
     * NoArgFunction in that order.
     */
    public ScreenContentLambda2(UserSettings usersettings, Map map, OneArgFunction oaf, NoArgFunction naf, NoArgFunction naf2, NoArgFunction naf3, int i) {
        mode = 0;
        first = usersettings;
        extras = map;
        loader = oaf;
        callback = naf;
        state = naf2;
        loader2 = naf3;
        flags = i;
    }

    /**
     * Mode 1: first holds the Context, and loader2 holds the second OneArgFunction.
     */
    public ScreenContentLambda2(Context context, Anime anime, MutableState ms, OneArgFunction oaf, NoArgFunction callback, OneArgFunction loader2, int i) {
        mode = 1;
        first = context;
        extras = anime;
        state = ms;
        loader = oaf;
        this.callback = callback;
        this.loader2 = loader2;
        flags = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Only the two constructors set mode, so the default branch always corresponds to mode 1.
        // flags reaches both targets unchanged, just before the two call arguments.
        switch (mode){
            case 0 : return MainActivityKt.buildScreenContent(
                    (UserSettings)first,
                    (Map)extras,
                    loader,
                    callback,
                    (NoArgFunction)state,
                    (NoArgFunction)loader2,
                    flags,
                    (ComposerHandle)obj,
                    ((Integer)obj2).intValue());
            default : return MainActivityKt.buildAnimeScreen(
                    (Context)first,
                    (Anime) extras, (MutableState) state,
                    loader,
                    callback,
                    (OneArgFunction) loader2,
                    flags,
                    (ComposerHandle)obj,
                    ((Integer)obj2).intValue());
        }
    }
}
