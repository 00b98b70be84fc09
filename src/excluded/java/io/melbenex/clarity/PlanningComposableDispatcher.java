/*
 * Provides a stateless two-argument composable callback that picks one of eleven content functions
 * by mode. Despite the class name, modes 0–7 render ComposableSingletons$MainActivityKt content,
 * and only modes 8 and up draw from ComposableSingletons$PlanningActivityKt. Each target receives
 * just the ComposerHandle and unboxed int.
 */
package io.melbenex.clarity;

import functions.ComposeLambdaTwoArg;
import runtime.ComposerHandle;

public final class PlanningComposableDispatcher implements ComposeLambdaTwoArg {
    public final int mode;

    public PlanningComposableDispatcher(int i) {
        this.mode = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Casting and unboxing before the switch means bad arguments fail the same way for every
        // mode.
        int mode = this.mode;
        ComposerHandle composerhandle = (ComposerHandle) obj;
        int intValue = ((Integer) obj2).intValue();
        switch (mode) {
            case 0:
                return ComposableSingletons$MainActivityKt.loadingIndicatorContent(composerhandle, intValue);
            case 1:
                return ComposableSingletons$MainActivityKt.errorMessageContent(composerhandle, intValue);
            case 2:
                return ComposableSingletons$MainActivityKt.dialogTitleContent(composerhandle, intValue);
            case 3:
                return ComposableSingletons$MainActivityKt.dialogTextContent(composerhandle, intValue);
            case 4:
                return ComposableSingletons$MainActivityKt.confirmLabelContent(composerhandle, intValue);
            case 5:
                return ComposableSingletons$MainActivityKt.dismissLabelContent(composerhandle, intValue);
            case 6:
                return ComposableSingletons$MainActivityKt.sectionTitleContent(composerhandle, intValue);
            case 7:
                return ComposableSingletons$MainActivityKt.placeholderContent(composerhandle, intValue);
            case 8:
                return ComposableSingletons$PlanningActivityKt.planningTitleContent(composerhandle, intValue);
            case 9:
                return ComposableSingletons$PlanningActivityKt.planningBackIconContent(composerhandle, intValue);
            // Covers mode 10 and every other value outside 0–9, including negatives; for example
            // mode 25 renders planningEmptyContent.
            default:
                return ComposableSingletons$PlanningActivityKt.planningEmptyContent(composerhandle, intValue);
        }
    }
}
