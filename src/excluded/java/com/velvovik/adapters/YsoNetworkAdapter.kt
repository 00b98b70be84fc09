/*
 * Connects the mediation core to YsoNetwork as a bidding-only source. Signals from
 * YsoNetwork.getSignal feed the auction. Each loadAd overload continues only when the request
 * carries ad markup from a bid response. A format-specific wrapper is then created, and its
 * auctionId and the markup are passed to the matching YsoNetwork load call with the wrapper as
 * callback. The wrapper is returned as the tracker.
 */
package com.velvovik.adapters

import com.bytedance.sdk.openadsdk.activity.single.b_2
import com.velvovik.adapters.ysonetwork.YsoNetworkBannerAdapter
import com.velvovik.adapters.ysonetwork.YsoNetworkInterstitialAdapter
import com.velvovik.adapters.ysonetwork.YsoNetworkRewardedAdapter
import com.velvovik.internal.content.nativead.NativeAdRequest
import com.velvovik.internal.services.ServiceLocator
import com.velvovik.mediation.core.AdEventListener
import com.velvovik.mediation.core.AdEventTracker
import com.velvovik.mediation.core.AdInitRequest
import com.velvovik.mediation.core.AdLoadRequest
import com.velvovik.mediation.core.AdRequestListener
import com.velvovik.mediation.core.AdTokenCallback
import com.velvovik.mediation.core.AdViewRequest
import com.velvovik.mediation.core.SourceAdapter
import com.ysocorp.ysonetwork.YsoNetwork
import com.ysocorp.ysonetwork.webview.YNWebViewActivity
import app.dispatch4.DispatchTask
import models.AdError

class YsoNetworkAdapter : SourceAdapter() {

    override fun getAdapterVersion(): String = "1.3.6.0"

    override fun getSDKVersion(): String = YsoNetwork.getSdkVersion()

    override fun getActivityClass(): Class<*> = YNWebViewActivity::class.java

    override fun initAds(request: AdInitRequest) {
        try {
            val context = ServiceLocator.contextProvider.app
            YsoNetwork.initialize(context)
            // This line is reached only when initialize returns without throwing. No SDK init
            // callback is used here, so DispatchTask is run on the request directly.
            DispatchTask(request).run()
        } catch (e: Throwable) {
            // Catching Throwable turns any failure from initialize or DispatchTask, Errors
            // included, into an init error with code 0 and the throwable's text.
            request.onError(AdError(0, e.toString()))
        }
    }

    override fun isInitialized(): Boolean {
        return YsoNetwork.isInitialized()
    }

    override fun collectSignals(request: AdTokenCallback) {
        // A null signal is sent on as an empty string, so onSignalsCollected is always called.
        val signal = YsoNetwork.getSignal() ?: ""
        (request as NativeAdRequest).onSignalsCollected(signal)
    }

    override fun supportBidding(): Int = 9255

    override fun loadAd(request: AdRequestListener): AdEventTracker? {
        // With no markup, null is returned and no SDK load is started; the failure report happens
        // inside hasBidResponse.
        if (!request.hasBidResponse()) return null

        val adapter = YsoNetworkInterstitialAdapter(request)
        val adMarkup = (request as NativeAdRequest).adMarkup
        YsoNetwork.interstitialLoad(adapter.auctionId, adMarkup, adapter)
        return adapter
    }

    override fun loadAd(request: AdViewRequest): AdEventTracker? {
        if (!request.hasBidResponse()) return null

        val adapter = YsoNetworkBannerAdapter(request)
        val adMarkup = (request as NativeAdRequest).adMarkup
        YsoNetwork.bannerLoad(adapter.auctionId, adMarkup, adapter)
        return adapter
    }

    override fun loadAd(request: AdEventListener): AdEventTracker? {
        if (!request.hasBidResponse()) return null

        val adapter = YsoNetworkRewardedAdapter(request)
        val adMarkup = (request as NativeAdRequest).adMarkup
        YsoNetwork.rewardedLoad(adapter.auctionId, adMarkup, adapter)
        return adapter
    }

    private companion object {
        /**
         * Returns false and passes code 0, the message and the request to b_2.n only when adMarkup
         * is null. Any non-null markup passes, an empty one included.
         */
        private fun AdLoadRequest.hasBidResponse(): Boolean {
            val nativeRequest = this as NativeAdRequest
            if (nativeRequest.adMarkup == null) {
                b_2.n(0, "Supported requests with Bid response only", nativeRequest)
                return false
            }
            return true
        }
    }
}
