/*
 * Captures state for a no-argument callback and, when invoked, forwards it to one of two
 * MainActivityKt functions. Two constructors share one set of fields: state and state2 always hold
 * MutableState, while the untyped first and second slots hold different types depending on which
 * constructor ran.
 */
package io.melbenex.clarity;

import functions.ComposeLambdaFourArg;
import functions.NoArgFunction;
import tasks.ContentFactory;
import runtime.MutableState;

import android.content.Context;

public final class DeferredLoaderLambda implements NoArgFunction {
    public final int mode;
    public final MutableState state2;
    public final Object first;
    public final Object second;
    public final MutableState state;

    /**
     * Mode 1: first holds the ContentFactory and second holds the Context. invoke reaches
     * createLoader through its default branch.
     */
    public DeferredLoaderLambda(MutableState ms, ContentFactory cf, Context ctx, MutableState ms2) {
        mode = 1;
        state = ms;
        first = cf;
        second = ctx;
        state2 = ms2;
    }

    /**
     * Mode 0: first holds the four-argument compose lambda and second holds the NoArgFunction,
     * both passed to launchLoader in that order.
     */
    public DeferredLoaderLambda(MutableState ms, MutableState ms2, ComposeLambdaFourArg cl4, NoArgFunction naf) {
        mode = 0;
        state = ms;
        state2 = ms2;
        first = cl4;
        second = naf;
    }

    @Override
    public final Object invoke() {
        // Only the two constructors set mode, so the default here always means mode 1.
        switch (mode){
            case 0 : return MainActivityKt.launchLoader(
                    state,
                    state2,
                    (ComposeLambdaFourArg) first,
                    (NoArgFunction)second);
            default : return MainActivityKt.createLoader(
                    state,
                    (ContentFactory)first,
                    (Context)second,
                    state2);
        }
    }
}
