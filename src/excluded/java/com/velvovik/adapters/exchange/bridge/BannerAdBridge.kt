/*
 * Wraps one BannerView as a mediation banner adapter for a single bid. The constructor sizes the
 * view and its config from the bid, falling back to the banner request size when the bid has none.
 * loadAd then gives the view an activity if one exists, sets this adapter as its listener and
 * starts either a video or a banner load. createView hands out that same view, and destroy
 * releases it.
 */
package com.velvovik.adapters.exchange.bridge

import android.util.Size
import android.view.View
import android.view.ViewGroup
import com.bumptech.glide.e_2
import com.velvovik.adapters.exchange.api.exceptions.ExchangeException
import com.velvovik.adapters.exchange.api.rendering.BannerView
import com.velvovik.adapters.exchange.configuration.AdConfig
import com.velvovik.adapters.exchange.rendering.bidding.BidRequest
import com.velvovik.internal.content.banner.BannerAd2
import com.velvovik.internal.content.nativead.NativeAdRequest
import com.velvovik.internal.services.ServiceLocator
import com.velvovik.mediation.api.AdListener2
import com.velvovik.mediation.core.AdRequest2
import com.velvovik.mediation.core.AdRequest3
import com.velvovik.mediation.core.BannerViewProvider
import com.velvovik.mediation.core.MediationAdapter
import com.velvovik.mediation.core.ScreenLoadable

internal class BannerAdBridge(
    request: AdRequest3,
    val bidRequest: BidRequest
) : MediationAdapter(), BannerViewProvider, ScreenLoadable {

    private val bannerView: BannerView
    private var request: AdRequest3

    init {
        val config = AdConfig()
        val adSdk = ServiceLocator.instance
        bannerView = BannerView(adSdk.application, config)

        this.request = request

        // A bid without a size takes the size of the banner request
        if (bidRequest.width == 0 && bidRequest.height == 0) {
            // Reached only when both dimensions are zero. A 0x0 bid with a 320x50 banner size
            // becomes 320x50, while a bid of 300x0 is left unchanged.
            val adSize = (request as BannerAd2).adSize
            bidRequest.width = adSize.width
            bidRequest.height = adSize.height
        }

        val context = adSdk.application
        // The layout params take the e_2.D0 results, while config.size below keeps the raw bid
        // width and height.
        val width = e_2.D0(context, bidRequest.width)
        val height = e_2.D0(context, bidRequest.height)
        bannerView.layoutParams = ViewGroup.LayoutParams(width, height)
        config.size = Size(bidRequest.width, bidRequest.height)
        config.layoutType = 1
    }

    /**
     * Ignores its arguments and returns the one view built in the constructor, so every call
     * yields the same instance.
     */
    override fun createView(request: AdRequest3, listener: AdListener2): View {
        val bannerView = bannerView
        overrideImpressionHandling(bannerView)
        return bannerView
    }

    override fun destroy() {
        super.destroy()
        // The view is a val and is never recreated, so nothing is left to show after this release.
        bannerView.release()
    }

    override fun loadAd(request: AdRequest2) {
        this.request = request as NativeAdRequest
        val activity = ServiceLocator.instance.activity
        val bannerView = bannerView

        // Video playback is given an activity only when one is currently available; otherwise the
        // call is skipped.
        if (activity != null) {
            bannerView.setActivityForVideo(activity)
        }

        val bidRequest = bidRequest

        // Set listener if we want to do something on an event.
        bannerView.listener = this

        // isVideo picks the VAST path. Any ExchangeException from either load goes to the view's
        // own onError instead of reaching the caller, so the listener set above must already be in
        // place.
        try {
            if (bidRequest.isVideo) {
                // Let's load VAST
                bannerView.loadVideo(bidRequest)
            } else {
                // Let's load Banner.
                bannerView.loadBanner(bidRequest)
            }
        } catch (e: ExchangeException) {
            // Inform listener about wrong ad request.
            bannerView.onError(e)
        }
    }
}
