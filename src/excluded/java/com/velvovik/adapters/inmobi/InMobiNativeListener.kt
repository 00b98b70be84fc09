/*
 * Translates InMobi native callbacks for one request. On the first successful load it wraps the
 * InMobiNative in InMobiNativeAd, applies creative info and delivers it to the request. Later
 * impression, full-screen display and dismiss, and click events are forwarded to that wrapper's
 * listener. The request is cleared after its first success or failure, so only one result reaches
 * it.
 */
package com.velvovik.adapters.inmobi

import com.velvovik.internal.content.nativead.NativeAdRequest
import com.velvovik.mediation.core.AdEventTracker
import com.velvovik.mediation.core.NativeAdListener2
import com.inmobi.ads.AdMetaInfo
import com.inmobi.ads.InMobiAdRequestStatus
import com.inmobi.ads.InMobiNative
import com.inmobi.ads.listeners.NativeAdEventListener

internal class InMobiNativeListener : NativeAdEventListener(), AdEventTracker {

    var request: NativeAdListener2? = null
    var ad: InMobiNativeAd? = null

    override fun onAdLoadSucceeded(ad: InMobiNative, info: AdMetaInfo) {
        // Loads that arrive after the request was answered are ignored.
        val r = request ?: return
        request = null

        val b = InMobiNativeAd(ad)
        InMobiUtils.applyCreativeInfo(info, b, r)
        // The wrapper is kept so that later InMobi events can be mapped to it.
        this.ad = b
        (r as NativeAdRequest).onAdLoaded(b)
    }

    override fun onAdLoadFailed(ad: InMobiNative, requestStatus: InMobiAdRequestStatus) {
        request?.let { r -> (r as NativeAdRequest).onError(InMobiUtils.mapRequestStatus(requestStatus)) }
        // A failure clears only the request; any earlier wrapper remains for event forwarding.
        request = null
    }

    override fun onAdImpression(ad: InMobiNative) {
        // Events before a successful load, or without a listener on the wrapper, are dropped.
        this.ad?.let { it.listener?.onAdImpression(it) }
    }

    override fun onAdFullScreenDisplayed(ad: InMobiNative) {
        this.ad?.let { it.listener?.onAdDisplayed(it) }
    }

    override fun onAdFullScreenDismissed(ad: InMobiNative) {
        this.ad?.let { it.listener?.onAdDismissed(it) }
    }

    override fun onAdClicked(ad: InMobiNative) {
        this.ad?.let { it.listener?.onAdClicked(it) }
    }
}
