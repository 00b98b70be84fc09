/*
 * Selects among thirteen composable content functions by mode, in the same way as the other
 * three-argument dispatcher: it casts the scope, unboxes the ComposerHandle and int, and forwards
 * them. Modes 0–10 target ComposableSingletons$MainActivityKt, and mode 11 and the default target
 * ComposableSingletons$PlanningActivityKt. Unlike the other dispatcher, it casts inside each case,
 * so an argument is checked only when its case runs.
 */
package io.melbenex.clarity;

import functions.ComposeLambdaThreeArg;
import layout.ScopeHandle;
import runtime.ComposerHandle;
import app.core.ContentScope;
import state.PlanningState;

public final class ComposableThreeArgDispatcher2 implements ComposeLambdaThreeArg {
    public final int mode;

    public ComposableThreeArgDispatcher2(int mode) {
        this.mode = mode;
    }

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        // Cases 6 and 10 expect a ContentScope and the rest expect a ScopeHandle. The default
        // expects a PlanningState, and it catches every mode of 12 or higher and every negative
        // mode. For example, mode 13 renders planningItemContent and throws if handed a
        // ScopeHandle.
        switch (mode) {
            case 0 : return ComposableSingletons$MainActivityKt.applyButtonContent((ScopeHandle) obj, (ComposerHandle) obj2, ((Integer) obj3).intValue());
            case 1 : return ComposableSingletons$MainActivityKt.resetButtonContent((ScopeHandle) obj, (ComposerHandle) obj2, ((Integer) obj3).intValue());
            case 2 : return ComposableSingletons$MainActivityKt.sheetContent((ScopeHandle) obj, (ComposerHandle) obj2, ((Integer) obj3).intValue());
            case 3 : return ComposableSingletons$MainActivityKt.markButtonContent((ScopeHandle) obj, (ComposerHandle) obj2, ((Integer) obj3).intValue());
            case 4 : return ComposableSingletons$MainActivityKt.skipButtonContent((ScopeHandle) obj, (ComposerHandle) obj2, ((Integer) obj3).intValue());
            case 5 : return ComposableSingletons$MainActivityKt.continueButtonContent((ScopeHandle) obj, (ComposerHandle) obj2, ((Integer) obj3).intValue());
            case 6 : return ComposableSingletons$MainActivityKt.scopeContent((ContentScope) obj, (ComposerHandle) obj2, ((Integer) obj3).intValue());
            case 7 : return ComposableSingletons$MainActivityKt.listItemContent((ScopeHandle) obj, (ComposerHandle) obj2, ((Integer) obj3).intValue());
            case 8 : return ComposableSingletons$MainActivityKt.headerContent((ScopeHandle) obj, (ComposerHandle) obj2, ((Integer) obj3).intValue());
            case 9 : return ComposableSingletons$MainActivityKt.actionButtonContent((ScopeHandle) obj, (ComposerHandle) obj2, ((Integer) obj3).intValue());
            case 10 : return ComposableSingletons$MainActivityKt.gridItemContent((ContentScope) obj, (ComposerHandle) obj2, ((Integer) obj3).intValue());
            case 11 : return ComposableSingletons$PlanningActivityKt.planningButtonContent((ScopeHandle) obj, (ComposerHandle) obj2, ((Integer) obj3).intValue());
            // This branch also covers mode 12, the only in-range value with no explicit case.
            default : return ComposableSingletons$PlanningActivityKt.planningItemContent((PlanningState) obj, (ComposerHandle) obj2, ((Integer) obj3).intValue());
        }
    }
}
