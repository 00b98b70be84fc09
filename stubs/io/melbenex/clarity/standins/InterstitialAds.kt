package io.melbenex.clarity.standins

import android.app.Activity
import android.os.Handler
import android.os.Looper

/**
 * Stand-in for the interstitial ad network's SDK (an ad service, not served here): loading always
 * succeeds, and "showing" an ad counts it and closes it at once, on the main thread as the SDK's
 * callbacks come.
 */
object InterstitialAds {
    @Volatile
    var initialized = false
        private set

    @Volatile
    var shownCount = 0
        private set

    fun initialize(activity: Activity) {
        initialized = true
    }

    fun show(activity: Activity, onClosed: () -> Unit) {
        check(initialized) { "ad service not initialized" }
        shownCount++
        Handler(Looper.getMainLooper()).post(onClosed)
    }
}
