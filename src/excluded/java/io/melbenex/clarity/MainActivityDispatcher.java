/*
 * Serves as the route body for navigation destinations. The object captures one host controller,
 * and each invoke forwards it, with the animated scope, back-stack entry, composer and changed
 * flags, to one of nine screen bodies across MainActivity, PlanningActivityKt and
 * SettingsActivity.
 */
package io.melbenex.clarity;

public final class MainActivityDispatcher implements functions.ComposeLambdaFourArg {
    // Selects which route body the call is forwarded to.
    public final int kind;
    public final navigation.HostController state;

    public MainActivityDispatcher(navigation.HostController controller, int kind) {
        this.kind = kind;
        this.state = controller;
    }

    @Override
    public final Object invoke(Object scope, Object entry, Object composer, Object changed) {
        // All four arguments are cast and unboxed once, before the switch, so a wrong type or a
        // null changed value fails before any route runs.
        animation.AnimatedScope animatedScope = (animation.AnimatedScope) scope;
        navigation.BackStackItem backStackItem = (navigation.BackStackItem) entry;
        runtime.ComposerHandle composerHandle = (runtime.ComposerHandle) composer;
        int intValue = (Integer) changed;
        // Kinds 0 to 7 map one to one onto the listed routes; 8 and any other value reach the last
        // SettingsActivity body.
        switch (this.kind) {
            case 0: return MainActivity.homeRoute(this.state, animatedScope, backStackItem, composerHandle, intValue);
            case 1: return MainActivity.searchRoute(this.state, animatedScope, backStackItem, composerHandle, intValue);
            case 2: return MainActivity.libraryRoute(this.state, animatedScope, backStackItem, composerHandle, intValue);
            case 3: return MainActivity.historyRoute(this.state, animatedScope, backStackItem, composerHandle, intValue);
            case 4: return MainActivity.profileRoute(this.state, animatedScope, backStackItem, composerHandle, intValue);
            case 5: return PlanningActivityKt.planningRoute(this.state, animatedScope, backStackItem, composerHandle, intValue);
            case 6: return SettingsActivity.themeSettingsComposable(this.state, animatedScope, backStackItem, composerHandle, intValue);
            case 7: return SettingsActivity.simklSyncComposable(this.state, animatedScope, backStackItem, composerHandle, intValue);
            default: return SettingsActivity.kofiSubscriptionComposable(this.state, animatedScope, backStackItem, composerHandle, intValue);
        }
    }
}
