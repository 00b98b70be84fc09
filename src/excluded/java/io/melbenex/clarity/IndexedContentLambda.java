/*
 * Captures two NoArgFunction values and an index into a two-argument composable callback. On each
 * call it forwards them, with the ComposerHandle and unboxed int, to buildIndexedContent for mode
 * 0 or buildIndexedContentAlt for any other mode.
 */
package io.melbenex.clarity;

import functions.ComposeLambdaTwoArg;
import functions.NoArgFunction;
import runtime.ComposerHandle;

public final class IndexedContentLambda implements ComposeLambdaTwoArg {
    public final int mode;
    public final NoArgFunction first;
    public final NoArgFunction second;
    public final int index;

    /**
     * The constructor stores criteria in first and label in second, and both targets receive them
     * in that order, followed by the index.
     */
    public IndexedContentLambda(NoArgFunction criteria, NoArgFunction label, int index, int mode) {
        this.mode = mode;
        first = criteria;
        second = label;
        this.index = index;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (mode){
            case 0 : return MainActivityKt.buildIndexedContent(first, second, index, (ComposerHandle) obj, ((Integer)obj2).intValue());
            default : return MainActivityKt.buildIndexedContentAlt(first, second, index, (ComposerHandle) obj, ((Integer)obj2).intValue());
        }
    }
}
