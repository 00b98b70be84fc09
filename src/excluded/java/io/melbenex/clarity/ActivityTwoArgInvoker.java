/*
 * Forwards a two-argument composable call to one of two content bodies of the captured
 * MainActivity, choosing the body by kind.
 */
package io.melbenex.clarity;

public final class ActivityTwoArgInvoker implements functions.ComposeLambdaTwoArg {
    // Selects which content body the call is forwarded to.
    public final int kind;
    public final MainActivity activity;

    public ActivityTwoArgInvoker(MainActivity mainActivity, int kind) {
        this.kind = kind;
        this.activity = mainActivity;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        // Kind 0 reaches activityRootContent; every other value, not just 1, reaches
        // activityThemeContent. The changed argument is unboxed, so it must be a non-null Integer.
        return switch (this.kind) {
            case 0 -> MainActivity.activityRootContent(this.activity, (runtime.ComposerHandle) composer, ((Integer) changed).intValue());
            default -> MainActivity.activityThemeContent(this.activity, (runtime.ComposerHandle) composer, ((Integer) changed).intValue());
        };
    }
}
