/*
 * Builds an InMobi banner for one request and sizes it inside a FrameLayout to the request's
 * layout params. It then starts one of three load paths. The shared InMobiBannerListener keeps a
 * back-reference to this adapter and the pending request, and it receives the load result.
 * onBidResponse points the listener at the winning request and posts a task for the banner.
 */
package com.velvovik.adapters.inmobi

import android.widget.FrameLayout
import com.velvovik.internal.content.banner.BannerAd2
import com.velvovik.internal.content.nativead.NativeAdRequest
import com.velvovik.internal.services.ServiceLocator
import com.velvovik.mediation.core.AdEventTracker
import com.velvovik.mediation.core.AdLoadListener
import com.velvovik.mediation.core.AdRequest3
import com.velvovik.mediation.core.BidContent
import com.velvovik.mediation.core.MediationAdapter
import com.velvovik.sdk.base.CasSdkBase
import com.inmobi.ads.InMobiBanner

internal class InMobiBannerAd(
    request: AdRequest3,
    placementId: Long
) : MediationAdapter(), BidContent, AdEventTracker {

    /**
     * Fixed text, because bids here are not described by a response string.
     */
    override val bidResponse: String get() = "Not used"

    val bannerListener = InMobiBannerListener()

    val banner: InMobiBanner

    init {
        bannerListener.ad = this
        bannerListener.request = request

        val app = ServiceLocator.contextService.application()
        banner = InMobiBanner(app, placementId)

        banner.setExtras(buildRequestParams(request))
        // Auto-refresh and animations are turned off so that each load is driven only by this
        // adapter.
        banner.setEnableAutoRefresh(false)
        banner.setAnimationType(InMobiBanner.AnimationType.ANIMATION_OFF)
        banner.setListener(bannerListener)

        val layout = FrameLayout(app)
        // The request must also implement BannerAd2 and NativeAdRequest, or these casts throw.
        val adSize = (request as BannerAd2).layoutParams()
        layout.layoutParams = adSize
        layout.addView(banner, FrameLayout.LayoutParams(adSize.width, adSize.height))

        val markup = (request as NativeAdRequest).adMarkup
        // Markup loads from its bytes and a load-listener request preloads, both at precision 1.
        // Any other request loads normally at precision 2.
        if (markup != null) {
            revenuePrecision = 1
            banner.load(markup.toByteArray())
        } else if (request is AdLoadListener) {
            revenuePrecision = 1
            banner.getPreloadManager().preload()
        } else {
            revenuePrecision = 2
            banner.load()
        }
    }

    override fun onBidResponse(request: NativeAdRequest, price: Double, currencyCode: Int) {
        // Replacing the listener's request means the later load result goes to the bidding
        // request.
        bannerListener.request = request as AdRequest3
        CasSdkBase.post(BannerActionTask(banner, 0))
    }

    override fun onBidResult(price: Double, reason: Int, precision: Int) {
        // Not used
    }

}
