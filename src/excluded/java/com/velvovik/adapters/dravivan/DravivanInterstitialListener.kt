/*
 * Relays interstitial SDK callbacks for a DravivanAd. The first load success or failure goes to
 * the request, which is then dropped. Display, click and close events go to the ad's listener when
 * one is set.
 */
package com.velvovik.adapters.dravivan

import utils.toAdError
import com.velvovik.internal.content.nativead.NativeAdRequest
import com.velvovik.mediation.core.AdLoadCallback
import com.dravivan.sdk.ad.interstitial.InterstitialAdListener
import com.dravivan.sdk.ad.utils.error.Error

internal class DravivanInterstitialListener(
    var request: AdLoadCallback?,
    val ad: DravivanAd
) : InterstitialAdListener() {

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
        // Reporting an error needs the request to also be a NativeAdRequest, while success uses
        // the AdLoadCallback method directly.
        request?.let { (it as NativeAdRequest).onError(error.toAdError()) }
        request = null
    }

    override fun onAdLoadSuccess(placementId: String) {
        request?.onLoaded(ad)
        request = null
    }
}
