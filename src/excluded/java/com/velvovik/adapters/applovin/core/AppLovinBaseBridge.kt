/*
 * Common base for bridges that take this SDK's AdListener2 callbacks for one AdContent and forward
 * them to AppLovin MAX adapter listeners. onAdLoaded stores the ad and makes the bridge its
 * listener. showAd then shows that ad on the given activity, and reset destroys it and forgets the
 * activity. Subclasses supply onLoadFailed and onDisplayFailed, which receive expiry, show errors
 * and a missing activity.
 */
package com.velvovik.adapters.applovin.core

import android.app.Activity
import android.os.Bundle
import android.util.Log
import com.applovin.mediation.adapter.MaxAdapterError
import com.velvovik.internal.services.ServiceLocator
import com.velvovik.mediation.ContextService
import com.velvovik.mediation.api.AdListener2
import com.velvovik.mediation.core.AdContent
import com.velvovik.mediation.core.AdContent2
import com.velvovik.mediation.core.AdRequest2
import com.velvovik.sdk.AdFormat
import errors.AdError2
import logging.log
import logging.logLevelEnabled

internal abstract class AppLovinBaseBridge(
    final override val format: AdFormat,
    val price: Double
) :
    AdListener2 {

    /**
     * Volatile, so a reader on another thread sees the latest ad. onAdLoaded and reset assign it,
     * and AppLovinCoreAdapter hands it from one bridge to another.
     */
    @Volatile
    var currentAd: AdContent? = null
    /**
     * Set by showAd so getActivity can return it while the ad is on screen; reset clears it.
     */
    private var activity: Activity? = null

    final override fun getPlacement(): String? = null

    final override fun getLogTag(): String = format.label + " > Bridge"

    final override fun getContextService(): ContextService = ServiceLocator

    override fun onAdLoading(ad: AdContent) {
    }

    /**
     * Expiry is reported as a load failure with AD_EXPIRED, not as a failed show.
     */
    final override fun onAdExpired(ad: AdContent) {
        onLoadFailed(MaxAdapterError.AD_EXPIRED)
    }

    override fun onAdHidden(ad: AdContent) {
    }

    /**
     * Passes AD_DISPLAY_FAILED's code and message first and the AdError2 code and message after
     * them.
     */
    override fun onAdDisplayFailed(ad: AdContent, error: AdError2) {
        val displayFailed = MaxAdapterError.AD_DISPLAY_FAILED
        onDisplayFailed(
            MaxAdapterError(displayFailed.code, displayFailed.message, error.code, error.message)
        )
    }

    abstract fun onLoadFailed(error: MaxAdapterError)

    abstract fun onDisplayFailed(error: MaxAdapterError)

    override fun onUserRewarded(ad: AdContent) {
    }

    /**
     * Prefers the activity given to showAd and falls back to the top activity. If both are null,
     * it reports a display failure with code 13 and returns null, so callers must handle null.
     */
    final override fun getActivity(ad: AdContent): Activity? {
        val act = activity ?: ServiceLocator.getTopActivity()
        if (act != null) return act
        onAdDisplayFailed(ad, AdError2(13, null))
        return null
    }

    /**
     * Making this bridge the ad's listener routes the ad's later callbacks here. Subclasses call
     * this before telling their MAX listener.
     */
    open fun onAdLoaded(request: AdRequest2, ad: AdContent) {
        currentAd = ad
        ad.listener = this
    }

    /**
     * The ad is destroyed before it is dropped, so a later showAd finds nothing and reports
     * AD_DISPLAY_FAILED.
     */
    open fun reset() {
        currentAd?.destroy()
        currentAd = null
        activity = null
    }

    /**
     * Only an AdContent2 can be shown; a missing ad or another kind fails at once. The listener is
     * assigned again before showScreen, so callbacks reach this bridge even for an ad handed over
     * from another bridge.
     */
    fun showAd(activity: Activity) {
        val ad = currentAd as? AdContent2
        if (ad == null) {
            onDisplayFailed(MaxAdapterError.AD_DISPLAY_FAILED)
            return
        }
        this.activity = activity
        try {
            ad.listener = this
            ad.showScreen(this)
        } catch (e: Throwable) {
            if (logLevelEnabled(Log.ERROR)) {
                log(
                    ad.sourceName + ": Show screen failed " + Log.getStackTraceString(e),
                    Log.ERROR
                )
            }
            // Any exception from showScreen is logged at ERROR level and becomes the same display
            // failure.
            onDisplayFailed(MaxAdapterError.AD_DISPLAY_FAILED)
        }
    }

    companion object {
        /**
         * Returns a Bundle holding "creative_id" only when the ad has a creative id, otherwise
         * null.
         */
        @JvmStatic
        fun getCreativeBundle(source: AdContent): Bundle? =
            source.creativeId?.let { Bundle().apply { putString("creative_id", it) } }
    }
}
