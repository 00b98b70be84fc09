/*
 * Wraps a loaded Bigo interstitial as showable content. Showing it attaches this object as the
 * ad's interaction listener, so Bigo's error, click, open, impression and close events are passed
 * on to the inherited listener.
 */
package com.velvovik.adapters.bigo

import com.velvovik.adapters.exchange.rendering.sdk.RenderingSdk
import com.velvovik.mediation.api.AdListener2
import com.velvovik.mediation.core.AdContent2
import com.velvovik.mediation.core.MediationAdapter
import errors.AdError2
import helpers.toAdError2
import sg.bigo.ads.api.AdError
import sg.bigo.ads.api.AdInteractionListener
import sg.bigo.ads.api.InterstitialAd

internal class BigoInterstitialAd(
    val interstitialAd: InterstitialAd
) : MediationAdapter(), AdInteractionListener, AdContent2 {

    override fun showScreen(listener: AdListener2) {
        // An expired ad is never shown; the caller gets the EXPIRED error.
        if (interstitialAd.isExpired) {
            listener.onAdError(this, AdError2.EXPIRED)
        } else {
            interstitialAd.adInteractionListener = this
            // The listener's contextService must be a RenderingSdk, or the cast throws; its
            // activity hosts the ad.
            interstitialAd.show((listener.contextService as RenderingSdk).activity)
        }
    }

    override fun destroy() {
        super.destroy()
        // The Bigo ad is destroyed as well.
        interstitialAd.destroy()
    }

    override fun isExpired(): Boolean {
        return super.isExpired() || interstitialAd.isExpired
    }

    override fun onAdError(error: AdError) {
        // These callbacks do nothing when no listener is set.
        listener?.onAdError(this, error.toAdError2())
    }

    override fun onAdClicked() {
        listener?.onAdClicked(this)
    }

    override fun onAdOpened() {
        listener?.onAdOpened(this)
    }

    override fun onAdImpression() {
        listener?.onAdImpression(this)
    }

    override fun onAdClosed() {
        listener?.onAdClosed(this)
    }
}
