/*
 * Adapts a four-argument composable lambda to static screen bodies on MainActivity and
 * SettingsActivity. The object captures a host controller and an activity, and invoke forwards
 * both, together with the scope, back-stack entry, composer and changed flags it receives, to the
 * body that kind selects.
 */
package io.melbenex.clarity;

import androidx.activity.ComponentActivity;

public final class ActivityActionInvoker implements functions.ComposeLambdaFourArg {
    // Selects which screen body the call is forwarded to.
    public final int kind;
    public final navigation.HostController state;
    public final ComponentActivity activity;

    /**
     * Always produces kind 2, which invoke sends to the default branch, so an object built this
     * way reaches settingsComposable with its SettingsActivity.
     */
    public ActivityActionInvoker(SettingsActivity settingsActivity, navigation.HostController controller) {
        this.kind = 2;
        this.activity = settingsActivity;
        this.state = controller;
    }

    /**
     * Pass kind 0 or 1 here; any other value falls to the default branch, which casts the
     * MainActivity to SettingsActivity and throws ClassCastException.
     */
    public ActivityActionInvoker(navigation.HostController controller, MainActivity mainActivity, int kind) {
        this.kind = kind;
        this.state = controller;
        this.activity = mainActivity;
    }

    @Override
    public final Object invoke(Object scope, Object entry, Object composer, Object changed) {
        switch (this.kind) {
            case 0:
            return MainActivity.mainScreenRoute(this.state, (MainActivity) this.activity, (animation.AnimatedScope) scope, (navigation.BackStackItem) entry, (runtime.ComposerHandle) composer, ((Integer) changed).intValue());
            case 1: {
                animation.AnimatedScope animatedScope = (animation.AnimatedScope) scope;
                return MainActivity.detailScreenRoute(this.state, (MainActivity) this.activity, animatedScope, (navigation.BackStackItem) entry, (runtime.ComposerHandle) composer, ((Integer) changed).intValue());
            }
            default:
            return SettingsActivity.settingsComposable((SettingsActivity) this.activity, this.state, (animation.AnimatedScope) scope, (navigation.BackStackItem) entry, (runtime.ComposerHandle) composer, ((Integer) changed).intValue());
        }
    }
}
