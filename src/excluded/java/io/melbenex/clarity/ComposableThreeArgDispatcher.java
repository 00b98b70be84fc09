/*
 * Serves as one stateless three-argument composable callback that picks its body by mode from
 * thirty ComposableSingletons$MainActivityKt content functions. Every call passes the same three
 * arguments through: a scope object, a ComposerHandle and an int, unboxed from its Integer. Modes
 * 0–28 each name a target, and any other value falls through to expandButtonContent after the
 * switch. Because the class holds only mode, one instance per value can be shared by every caller.
 */
package io.melbenex.clarity;

import functions.ComposeLambdaThreeArg;
import layout.ScopeHandle;
import layout.ScopeHolder;
import runtime.ComposerHandle;
import app.core.ContentScope;

public final class ComposableThreeArgDispatcher implements ComposeLambdaThreeArg {
    /**
     * Selects the target. The constructor does no range check, so values outside 0–28 are not
     * rejected and reach the fallback instead.
     */
    public final int mode;

    public ComposableThreeArgDispatcher(int i) {
        this.mode = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        // The ComposerHandle cast and the Integer unboxing below run before the switch, for every
        // mode. A wrong second argument or a null third argument therefore fails with
        // ClassCastException or NullPointerException even on the fallback path, before any content
        // function runs.
        int mode = this.mode;
        ComposerHandle composerhandle = (ComposerHandle) obj2;
        int intValue = ((Integer) obj3).intValue();
        // Most cases cast the first argument to ScopeHandle. Case 22 casts it to ScopeHolder and
        // case 24 to ContentScope, so the caller must pass the scope type that matches its mode.
        switch (mode) {
            case 0:
                return ComposableSingletons$MainActivityKt.confirmButtonContent((ScopeHandle) obj, composerhandle, intValue);
            case 1:
                return ComposableSingletons$MainActivityKt.dismissButtonContent((ScopeHandle) obj, composerhandle, intValue);
            case 2:
                return ComposableSingletons$MainActivityKt.retryButtonContent((ScopeHandle) obj, composerhandle, intValue);
            case 3:
                return ComposableSingletons$MainActivityKt.playButtonContent((ScopeHandle) obj, composerhandle, intValue);
            case 4:
                return ComposableSingletons$MainActivityKt.downloadButtonContent((ScopeHandle) obj, composerhandle, intValue);
            case 5:
                return ComposableSingletons$MainActivityKt.shareButtonContent((ScopeHandle) obj, composerhandle, intValue);
            case 6:
                return ComposableSingletons$MainActivityKt.favoriteButtonContent((ScopeHandle) obj, composerhandle, intValue);
            case 7:
                return ComposableSingletons$MainActivityKt.watchlistButtonContent((ScopeHandle) obj, composerhandle, intValue);
            case 8:
                return ComposableSingletons$MainActivityKt.refreshButtonContent((ScopeHandle) obj, composerhandle, intValue);
            case 9:
                return ComposableSingletons$MainActivityKt.filterButtonContent((ScopeHandle) obj, composerhandle, intValue);
            case 10:
                return ComposableSingletons$MainActivityKt.sortButtonContent((ScopeHandle) obj, composerhandle, intValue);
            case 11:
                return ComposableSingletons$MainActivityKt.searchButtonContent((ScopeHandle) obj, composerhandle, intValue);
            case 12:
                return ComposableSingletons$MainActivityKt.clearButtonContent((ScopeHandle) obj, composerhandle, intValue);
            case 13:
                return ComposableSingletons$MainActivityKt.closeButtonContent((ScopeHandle) obj, composerhandle, intValue);
            case 14:
                return ComposableSingletons$MainActivityKt.saveButtonContent((ScopeHandle) obj, composerhandle, intValue);
            case 15:
                return ComposableSingletons$MainActivityKt.cancelButtonContent((ScopeHandle) obj, composerhandle, intValue);
            case 16:
                return ComposableSingletons$MainActivityKt.toolbarTitleContent((ScopeHandle) obj, composerhandle, intValue);
            case 17:
                return ComposableSingletons$MainActivityKt.settingsButtonContent((ScopeHandle) obj, composerhandle, intValue);
            case 18:
                return ComposableSingletons$MainActivityKt.bottomBarContent((ScopeHandle) obj, composerhandle, intValue);
            case 19:
                return ComposableSingletons$MainActivityKt.openButtonContent((ScopeHandle) obj, composerhandle, intValue);
            case 20:
                return ComposableSingletons$MainActivityKt.nextButtonContent((ScopeHandle) obj, composerhandle, intValue);
            case 21:
                return ComposableSingletons$MainActivityKt.previousButtonContent((ScopeHandle) obj, composerhandle, intValue);
            case 22:
                // Case 22 alone expects a ScopeHolder, so passing a ScopeHandle here throws
                // ClassCastException.
                return ComposableSingletons$MainActivityKt.holderContent((ScopeHolder) obj, composerhandle, intValue);
            case 23:
                return ComposableSingletons$MainActivityKt.deleteButtonContent((ScopeHandle) obj, composerhandle, intValue);
            case 24:
                // Case 24 alone expects a ContentScope as its first argument.
                return ComposableSingletons$MainActivityKt.itemScopeContent((ContentScope) obj, composerhandle, intValue);
            case 25:
                return ComposableSingletons$MainActivityKt.resumeButtonContent((ScopeHandle) obj, composerhandle, intValue);
            case 26:
                return ComposableSingletons$MainActivityKt.pauseButtonContent((ScopeHandle) obj, composerhandle, intValue);
            case 27:
                return ComposableSingletons$MainActivityKt.emptyStateContent((ScopeHandle) obj, composerhandle, intValue);
            case 28:
                return ComposableSingletons$MainActivityKt.detailsButtonContent((ScopeHandle) obj, composerhandle, intValue);
        }
        // The switch has no default, so control reaches this return for mode 29 or higher and for
        // negative values, for example mode 30 or -1.
        return ComposableSingletons$MainActivityKt.expandButtonContent((ScopeHandle) obj, composerhandle, intValue);
    }
}
