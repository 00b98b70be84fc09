/*
 * Binds a context to one of fourteen context-only actions so that it can be passed where a
 * no-argument function is expected. invoke selects the action by kind and returns that action's
 * result.
 */
package io.melbenex.clarity;

import functions.NoArgFunction;

import android.content.Context;

public final class ContextValueProvider implements NoArgFunction {
    // Selects which action the call is forwarded to.
    public final int kind;
    public final Context context;

    /**
     * Kinds 0 to 12 each select their own action; 13 and every other value, negative ones
     * included, select the planning action in the default branch. The context is the only argument
     * any of these actions receives.
     */
    public ContextValueProvider(Context context, int kind) {
        this.kind = kind;
        this.context = context;
    }

    @Override
    public final Object invoke() {
        return switch (this.kind) {
            case 0 -> ChapterReaderActivity.openKotatsuRedoReleases(this.context);
            case 1 -> DownloadActivityKt.downloadContextAction(this.context);
            case 2 -> MainActivity.contextAction(this.context);
            case 3 -> MainActivityKt.launchFromContext(this.context);
            case 4 -> MainActivityKt.startFromContext(this.context);
            case 5 -> MainActivityKt.showInContext(this.context);
            case 6 -> MainActivityKt.runInContext(this.context);
            case 7 -> MainActivityKt.openInContext(this.context);
            case 8 -> MainActivityKt.notifyInContext(this.context);
            case 9 -> MainActivityKt.shareFromContext(this.context);
            case 10 -> MainActivityKt.copyFromContext(this.context);
            case 11 -> MainActivityKt.checkFromContext(this.context);
            case 12 -> MainActivityKt.refreshFromContext(this.context);
            default -> PlanningActivityKt.planningContextAction(this.context);
        };
    }
}
