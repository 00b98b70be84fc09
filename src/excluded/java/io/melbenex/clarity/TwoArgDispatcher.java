/*
 * Holds two captured objects, and on a two-argument composable call passes them with the composer
 * and changed flags to one of nine content bodies in MainActivity, MainActivityKt,
 * PlanningActivityKt or SettingsActivity. The general constructor takes kind and both objects
 * untyped, so the caller must supply the types the chosen case casts to. The second constructor
 * fixes the pairing for kind 1.
 */
package io.melbenex.clarity;

import functions.NoArgFunction;

import android.content.Context;

public final class TwoArgDispatcher implements functions.ComposeLambdaTwoArg {
    // Selects which content body the call is forwarded to.
    public final int kind;
    public final Object primary;
    public final Object secondary;

    /**
     * Kind 8 and any value outside 0 to 7 reach settingsNavHost, which expects a HostController
     * first and a SettingsActivity second.
     */
    public TwoArgDispatcher(int kind, Object primary, Object secondary) {
        this.kind = kind;
        this.primary = primary;
        this.secondary = secondary;
    }

    /**
     * Stores the activity in primary and the context in secondary; contextScreenContent receives
     * them in the reverse order, context first.
     */
    public TwoArgDispatcher(Context context, MainActivity mainActivity) {
        this.kind = 1;
        this.primary = mainActivity;
        this.secondary = context;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        // Cases 0, 2, 3 and 4 all keep a WritableState in secondary but differ in what primary
        // holds.
        return switch (this.kind) {
            case 0 -> MainActivity.activityStateContent((MainActivity) this.primary, (runtime.WritableState) this.secondary, (runtime.ComposerHandle) composer, ((Integer) changed).intValue());
            case 1 -> MainActivity.contextScreenContent((Context) this.secondary, (MainActivity) this.primary, (runtime.ComposerHandle) composer, ((Integer) changed).intValue());
            case 2 -> MainActivityKt.stateSelectionContent((functions.OneArgFunction) this.primary, (runtime.WritableState) this.secondary, (runtime.ComposerHandle) composer, ((Integer) changed).intValue());
            case 3 -> MainActivityKt.labeledStateContent((String) this.primary, (runtime.WritableState) this.secondary, (runtime.ComposerHandle) composer, ((Integer) changed).intValue());
            case 4 -> MainActivityKt.stateActionContent((NoArgFunction) this.primary, (runtime.WritableState) this.secondary, (runtime.ComposerHandle) composer, ((Integer) changed).intValue());
            case 5 -> MainActivityKt.modifierSelectionContent((ui.ModifierChain) this.primary, (functions.OneArgFunction) this.secondary, (runtime.ComposerHandle) composer, ((Integer) changed).intValue());
            case 6 -> MainActivityKt.navigationActionContent((NoArgFunction) this.primary, (navigation.NavigationController) this.secondary, (runtime.ComposerHandle) composer, ((Integer) changed).intValue());
            case 7 -> PlanningActivityKt.animeCardContent((Anime) this.primary, (PlanningActivity) this.secondary, (runtime.ComposerHandle) composer, ((Integer) changed).intValue());
            default -> SettingsActivity.settingsNavHost((navigation.HostController) this.primary, (SettingsActivity) this.secondary, (runtime.ComposerHandle) composer, ((Integer) changed).intValue());
        };
    }
}
