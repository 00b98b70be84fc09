/*
 * Passes native ad load results to a request that is assigned after construction. The first
 * success wraps the SDK ad in a DravivanNativeAd, and the first failure, whether at load or
 * display time, reports an error. After either, request is cleared and later callbacks do nothing.
 */
package com.velvovik.adapters.dravivan

import utils.toAdError
import com.velvovik.internal.content.nativead.NativeAdRequest
import com.velvovik.mediation.core.AdEventTracker
import com.velvovik.mediation.core.RequestListener
import com.dravivan.sdk.ad.nativead.NativeAd
import com.dravivan.sdk.ad.nativead.NativeAdListener
import com.dravivan.sdk.ad.utils.error.Error

internal class DravivanNativeAdListener : NativeAdListener(), AdEventTracker {

    /**
     * Stays null until assigned, and callbacks that arrive before then are dropped.
     */
    var request: RequestListener? = null

    /**
     * Click, close and display events are ignored by this listener.
     */
    override fun onAdClicked(placementId: String) {
    }

    override fun onAdClosed(placementId: String) {
    }

    /**
     * A display failure reaches the request only while a request is still pending.
     */
    override fun onAdDisplayFailed(placementId: String, error: Error) {
        val e = error.toAdError()
        request?.let { (it as NativeAdRequest).onError(e) }
        request = null
    }

    override fun onAdDisplayed(placementId: String) {
    }

    override fun onAdLoadFailed(placementId: String, error: Error) {
        request?.let { (it as NativeAdRequest).onError(error.toAdError()) }
        request = null
    }

    override fun onAdLoadSuccess(placementId: String, nativeAd: NativeAd) {
        request?.let { (it as NativeAdRequest).onAdLoaded(DravivanNativeAd(nativeAd)) }
        request = null
    }
}
