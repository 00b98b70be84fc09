/*
 * Captures two NoArgFunction values and a List into a two-argument composable callback. Each call
 * forwards them, with the ComposerHandle and unboxed int, to buildPairedContent for mode 0 or
 * buildPairedContentAlt for any other mode.
 */
package io.melbenex.clarity;

import functions.ComposeLambdaTwoArg;
import functions.NoArgFunction;
import runtime.ComposerHandle;

import java.util.List;

public final class PairedContentLambda implements ComposeLambdaTwoArg {
    public final int mode;
    public final NoArgFunction first;
    public final NoArgFunction second;
    public final List items;

    public PairedContentLambda(NoArgFunction naf, NoArgFunction naf2, List list, int i) {
        mode = i;
        first = naf;
        second = naf2;
        // The list reference is stored and forwarded as given, so later changes the caller makes
        // to that list are visible on the next invoke.
        items = list;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (mode){
            case 0 : return MainActivityKt.buildPairedContent(first, second, items, (ComposerHandle) obj, ((Integer)obj2).intValue());
            default : return MainActivityKt.buildPairedContentAlt(first, second, items, (ComposerHandle) obj, ((Integer)obj2).intValue());
        }
    }
}
