/*
 * Translates InMobi banner callbacks into this SDK's request and adapter events. request holds the
 * pending load and is cleared after the first success or failure, so a result is reported only
 * once. ad starts as the banner adapter and, after a successful load, becomes the
 * GoogleBannerView. Display, dismiss, click and impression events reach that view's listener.
 */
package com.velvovik.adapters.inmobi

import com.velvovik.adapters.google.GoogleBannerView
import com.velvovik.internal.content.banner.BannerAd2
import com.velvovik.internal.content.nativead.NativeAdRequest
import com.velvovik.mediation.core.AdRequest3
import com.velvovik.mediation.core.MediationAdapter
import com.inmobi.ads.AdMetaInfo
import com.inmobi.ads.InMobiAdRequestStatus
import com.inmobi.ads.InMobiBanner
import com.inmobi.ads.listeners.BannerAdEventListener

internal class InMobiBannerListener : BannerAdEventListener() {

    var ad: MediationAdapter? = null
    var request: AdRequest3? = null

    override fun onAdLoadSucceeded(banner: InMobiBanner, info: AdMetaInfo) {
        // A callback with no pending request is ignored, for example after a failure has already
        // been reported.
        val r = request ?: return
        request = null

        val b = GoogleBannerView(banner)
        // The view replaces the adapter as ad, so later lifecycle events are reported against the
        // attached view.
        InMobiUtils.applyCreativeInfo(info, b, r)
        this.ad = b
        (r as BannerAd2).attachView(b)
    }

    override fun onAdLoadFailed(banner: InMobiBanner, status: InMobiAdRequestStatus) {
        // Load failures reuse the fetch-failure path, which also clears the request and ad.
        onAdFetchFailed(banner, status)
    }

    override fun onAdFetchSuccessful(banner: InMobiBanner, info: AdMetaInfo) {
        // The request and ad are cleared only when applyBid returns true; otherwise they stay for
        // a later load callback.
        if (applyBid(info, this.ad, request)) {
            request = null
            this.ad = null
        }
    }

    override fun onAdFetchFailed(banner: InMobiBanner, status: InMobiAdRequestStatus) {
        // The status is mapped to this SDK's error before the request is dropped.
        request?.let { r -> (r as NativeAdRequest).onError(InMobiUtils.mapRequestStatus(status)) }
        request = null
        this.ad = null
    }

    override fun onAdDisplayed(banner: InMobiBanner) {
        this.ad?.let { it.listener?.onAdDisplayed(it) }
    }

    override fun onAdDismissed(banner: InMobiBanner) {
        this.ad?.let { it.listener?.onAdDismissed(it) }
    }

    override fun onAdClicked(banner: InMobiBanner, p1: Map<Any, Any>) {
        this.ad?.let { it.listener?.onAdClicked(it) }
    }

    override fun onAdImpression(banner: InMobiBanner) {
        this.ad?.let { it.listener?.onAdImpression(it) }
    }
}
