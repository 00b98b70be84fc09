/*
 * Holds every input that renderMainContent needs and supplies them all on each call, which lets
 * that function serve as a three-argument composable callback. The caller supplies only the
 * PaddingValues, ComposerHandle and int, and everything else is fixed at construction and shared
 * across calls.
 */
package io.melbenex.clarity;

import functions.ComposeLambdaThreeArg;
import functions.NoArgFunction;
import functions.OneArgFunction;
import layout.PaddingValues;
import runtime.ComposerHandle;
import runtime.MutableState;
import app.navigation.UserSettings;

import android.content.Context;

import java.util.Map;

public final class MainContentRenderer implements ComposeLambdaThreeArg {
    public final UserSettings sectionLoader;
    public final NoArgFunction zeroArgAction;
    public final NoArgFunction loadDetails;
    public final OneArgFunction loadEpisodes;
    public final MutableState stateA;
    public final MutableState stateB;
    public final MutableState stateC;
    public final MutableState stateD;
    public final MutableState stateE;
    public final MutableState stateF;
    public final MutableState stateG;
    public final Context context;
    public final Map extras;

    /**
     * Parameters are not stored in order: naf becomes zeroArgAction, naf2 becomes loadDetails, oaf
     * becomes loadEpisodes, and the UserSettings goes into the field named sectionLoader. The
     * seven MutableState values map in order to stateA through stateG.
     */
    public MainContentRenderer(UserSettings usersettings, NoArgFunction naf, NoArgFunction naf2, OneArgFunction oaf, MutableState ms, MutableState ms2, MutableState ms3, MutableState ms4, MutableState ms5, MutableState ms6, MutableState ms7, Context context, Map map) {
        zeroArgAction = naf;
        extras = map;
        sectionLoader = usersettings;
        this.context = context;
        loadEpisodes = oaf;
        loadDetails = naf2;
        stateA = ms;
        stateB = ms2;
        stateC = ms3;
        stateD = ms4;
        stateE = ms5;
        stateF = ms6;
        stateG = ms7;
    }

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        // The forwarded order is zeroArgAction, extras, sectionLoader, context, loadEpisodes,
        // loadDetails, then stateA–stateG and the three call arguments. Swapping any two of the
        // MutableState fields here would silently pass the wrong state, because they share a type.
        return MainActivityKt.renderMainContent(
                zeroArgAction,
                extras,
                sectionLoader,
                context,
                loadEpisodes,
                loadDetails,
                stateA, stateB, stateC, stateD, stateE, stateF, stateG,
                (PaddingValues) obj, (ComposerHandle) obj2, ((Integer) obj3).intValue()
        );
    }
}
