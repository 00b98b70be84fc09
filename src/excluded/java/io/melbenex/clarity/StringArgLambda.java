/*
 * Binds a String into a two-argument composable callback. Each call forwards the text, the
 * ComposerHandle and the unboxed int to a MainActivityKt builder chosen by mode: label for 0, hint
 * for 1, title for 2, or subtitle for any other value.
 */
package io.melbenex.clarity;

import functions.ComposeLambdaTwoArg;
import runtime.ComposerHandle;

public final class StringArgLambda implements ComposeLambdaTwoArg {
    public final int mode;
    public final String text;

    public StringArgLambda(String s, int i) {
        mode = i;
        // The text is stored as given and never checked, so whatever the caller supplies, null
        // included, reaches every builder.
        text = s;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (mode){
            case 0 : return MainActivityKt.buildStringLabel(text, (ComposerHandle) obj, ((Integer)obj2).intValue());
            case 1 : return MainActivityKt.buildStringHint(text, (ComposerHandle) obj, ((Integer)obj2).intValue());
            case 2 : return MainActivityKt.buildStringTitle(text, (ComposerHandle) obj, ((Integer)obj2).intValue());
            default : return MainActivityKt.buildStringSubtitle(text, (ComposerHandle) obj, ((Integer)obj2).intValue());
        }
    }
}
