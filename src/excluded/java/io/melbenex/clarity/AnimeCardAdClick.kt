package io.melbenex.clarity

import android.content.Context

// Shows the start interstitial and runs the click action once the ad is done.
private fun showAdThenClick(context: Context, onClick: () -> Unit) {
    // The click action runs from the ad callback, so it waits until the start ad has finished.
    InterstitialAdManager.showStartAd(context) {
        onClick.invoke()
    }
}
