/*
 * Relays splash SDK callbacks for a DravivanAd. Load success or failure reaches the request once,
 * after which it is cleared, and display, click and close events go to the ad's listener if it has
 * one.
 */
package com.velvovik.adapters.dravivan

import utils.toAdError
import com.velvovik.mediation.core.AdLoadCallback
import com.velvovik.internal.content.nativead.NativeAdRequest
import com.dravivan.sdk.ad.splash.SplashAdListener
import com.dravivan.sdk.ad.utils.error.Error

internal class DravivanSplashListener(
    var request: AdLoadCallback?,
    val ad: DravivanAd
) : SplashAdListener() {

    override fun onAdClicked(placementId: String) {
        ad.listener?.onAdClicked(ad)
    }

    override fun onAdClosed(placementId: String) {
        ad.listener?.onAdDismissed(ad)
    }

    override fun onAdDisplayFailed(placementId: String, error: Error) {
        ad.listener?.onAdFailedToShow(ad, error.toAdError())
    }

    override fun onAdDisplayed(placementId: String) {
        ad.listener?.onAdShowed(ad)
    }

    override fun onAdLoadFailed(placementId: String, error: Error) {
        // The request is cast to NativeAdRequest to report the converted error, then cleared.
        request?.let { (it as NativeAdRequest).onError(error.toAdError()) }
        request = null
    }

    override fun onAdLoadSuccess(placementId: String) {
        request?.onLoaded(ad)
        request = null
    }
}
