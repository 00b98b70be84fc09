/*
 * Wraps a loaded Bigo splash ad for full-screen showing. showScreen refuses an expired ad with
 * NOT_READY. Otherwise it registers this adapter for events and shows the ad in the activity from
 * the listener's RenderingSdk context service. Impressions, opens, clicks and errors are forwarded
 * directly. Both skip and close end as a close.
 */
package com.velvovik.adapters.bigo

import com.velvovik.adapters.exchange.rendering.sdk.RenderingSdk
import com.velvovik.mediation.api.AdListener2
import com.velvovik.mediation.core.AdContent2
import com.velvovik.mediation.core.MediationAdapter
import errors.AdError2
import sg.bigo.ads.api.AdError
import sg.bigo.ads.api.SplashAd
import sg.bigo.ads.api.SplashAdInteractionListener
import utils.BigoUtils

class BigoSplashAd(
    val splashAd: SplashAd
) : MediationAdapter(), AdContent2, SplashAdInteractionListener {

    /**
     * Expired if either the adapter's own check or the splash ad says so.
     */
    override fun isExpired(): Boolean {
        return super.isExpired() || splashAd.isExpired
    }

    override fun destroy() {
        super.destroy()
        splashAd.destroy()
    }

    override fun showScreen(listener: AdListener2) {
        val slashAd = splashAd
        // Only the splash ad's own expiry is checked here, not the combined isExpired.
        if (slashAd.isExpired) {
            listener.onAdDisplayFailed(this, AdError2.NOT_READY)
        } else {
            // Registered just before showing, so events from this show reach this adapter.
            slashAd.setAdInteractionListener(this)
            slashAd.show((listener.contextService as RenderingSdk).activity)
        }
    }

    override fun onAdImpression() {
        listener?.onAdDisplayed(this)
    }

    override fun onAdOpened() {
        listener?.onAdOpened(this)
    }

    override fun onAdClicked() {
        listener?.onAdClicked(this)
    }

    /**
     * A skip and a close are reported as a close. The finish callback below is left empty.
     */
    override fun onAdSkipped() {
        listener?.onAdClosed(this)
    }

    override fun onAdFinished() {
    }

    override fun onAdClosed() {
        listener?.onAdClosed(this)
    }

    /**
     * Errors are converted by the shared Bigo utility and reported as a display failure.
     */
    override fun onAdError(error: AdError) {
        listener?.onAdDisplayFailed(this, BigoUtils.convertError(error))
    }
}
