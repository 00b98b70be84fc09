/*
 * Wraps a Context and a no-argument a_2 callback with a branch number, so that one step of the
 * InterstitialAdManager flow runs when the Runnable is executed. Branch 0 starts the flow, 1
 * handles a successful load, 2 a failed load, and any other value handles dismissal. The same
 * callback reaches whichever step runs.
 */
package io.melbenex.clarity;

import N9.a_2;

import android.content.Context;

public final class InterstitialAdTask implements Runnable {
    public final int branch;
    public final Context context;
    public final a_2 callback;

    public InterstitialAdTask(Context context, a_2 callback, int branch) {
        this.branch = branch;
        this.context = context;
        this.callback = callback;
    }

    @Override
    public final void run() {
        // branch is final, so each instance always performs the same step. Moving to another step
        // needs a new instance built with a different branch.
        switch (this.branch) {
            case 0:
                InterstitialAdManager.startInterstitialFlow(this.context, this.callback);
                return;
            case 1:
                InterstitialAdManager.onInterstitialLoaded(this.context, this.callback);
                return;
            case 2:
                InterstitialAdManager.onInterstitialFailed(this.context, this.callback);
                return;
            default:
                InterstitialAdManager.onInterstitialDismissed(this.context, this.callback);
                return;
        }
    }
}
