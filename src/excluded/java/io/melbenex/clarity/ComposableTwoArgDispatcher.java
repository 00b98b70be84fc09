/*
 * Provides a stateless two-argument composable callback that picks one of thirty
 * ComposableSingletons$MainActivityKt content functions by mode. Each target receives only the
 * ComposerHandle and the unboxed int, so the content shown depends on mode alone and not on any
 * captured data. Modes 0–28 have explicit cases, and any other value falls through to
 * footerContent after the switch.
 */
package io.melbenex.clarity;

import functions.ComposeLambdaTwoArg;
import runtime.ComposerHandle;

public final class ComposableTwoArgDispatcher implements ComposeLambdaTwoArg {
    /**
     * Chosen at construction and never changed. It has no range check, so out-of-range values
     * select the fallback instead of failing.
     */
    public final int mode;

    public ComposableTwoArgDispatcher(int i) {
        this.mode = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Both casts happen before the switch, so a non-ComposerHandle first argument or a null
        // second argument throws for every mode, including the fallback.
        int mode = this.mode;
        ComposerHandle composerhandle = (ComposerHandle) obj;
        int intValue = ((Integer) obj2).intValue();
        // The cases are independent, so adding a target means adding a case with an unused number.
        // Reusing a number does not compile, and renumbering an existing case changes what current
        // callers of that mode render.
        switch (mode) {
            case 0:
                return ComposableSingletons$MainActivityKt.titleTextContent(composerhandle, intValue);
            case 1:
                return ComposableSingletons$MainActivityKt.subtitleTextContent(composerhandle, intValue);
            case 2:
                return ComposableSingletons$MainActivityKt.searchIconContent(composerhandle, intValue);
            case 3:
                return ComposableSingletons$MainActivityKt.backIconContent(composerhandle, intValue);
            case 4:
                return ComposableSingletons$MainActivityKt.closeIconContent(composerhandle, intValue);
            case 5:
                return ComposableSingletons$MainActivityKt.settingsIconContent(composerhandle, intValue);
            case 6:
                return ComposableSingletons$MainActivityKt.refreshIconContent(composerhandle, intValue);
            case 7:
                return ComposableSingletons$MainActivityKt.playIconContent(composerhandle, intValue);
            case 8:
                return ComposableSingletons$MainActivityKt.downloadIconContent(composerhandle, intValue);
            case 9:
                return ComposableSingletons$MainActivityKt.favoriteIconContent(composerhandle, intValue);
            case 10:
                return ComposableSingletons$MainActivityKt.chipContent(composerhandle, intValue);
            case 11:
                return ComposableSingletons$MainActivityKt.shareIconContent(composerhandle, intValue);
            case 12:
                return ComposableSingletons$MainActivityKt.filterIconContent(composerhandle, intValue);
            case 13:
                return ComposableSingletons$MainActivityKt.sortIconContent(composerhandle, intValue);
            case 14:
                return ComposableSingletons$MainActivityKt.deleteIconContent(composerhandle, intValue);
            case 15:
                return ComposableSingletons$MainActivityKt.infoIconContent(composerhandle, intValue);
            case 16:
                return ComposableSingletons$MainActivityKt.moreIconContent(composerhandle, intValue);
            case 17:
                return ComposableSingletons$MainActivityKt.addIconContent(composerhandle, intValue);
            case 18:
                return ComposableSingletons$MainActivityKt.menuContent(composerhandle, intValue);
            case 19:
                return ComposableSingletons$MainActivityKt.checkIconContent(composerhandle, intValue);
            case 20:
                return ComposableSingletons$MainActivityKt.clearIconContent(composerhandle, intValue);
            case 21:
                return ComposableSingletons$MainActivityKt.expandIconContent(composerhandle, intValue);
            case 22:
                return ComposableSingletons$MainActivityKt.collapseIconContent(composerhandle, intValue);
            case 23:
                return ComposableSingletons$MainActivityKt.nextIconContent(composerhandle, intValue);
            case 24:
                return ComposableSingletons$MainActivityKt.previousIconContent(composerhandle, intValue);
            case 25:
                return ComposableSingletons$MainActivityKt.historyIconContent(composerhandle, intValue);
            case 26:
                return ComposableSingletons$MainActivityKt.calendarIconContent(composerhandle, intValue);
            case 27:
                return ComposableSingletons$MainActivityKt.homeIconContent(composerhandle, intValue);
            case 28:
                return ComposableSingletons$MainActivityKt.notificationIconContent(composerhandle, intValue);
        }
        // Reached only when no case matches, that is for mode 29 or higher and for negative modes;
        // for example mode 40 renders footerContent.
        return ComposableSingletons$MainActivityKt.footerContent(composerhandle, intValue);
    }
}
