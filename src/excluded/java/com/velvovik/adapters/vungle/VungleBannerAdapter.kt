/*
 * Loads a Vungle banner for a mediation request and returns it as a view. load picks a Vungle size
 * and layout parameters, builds a VungleBannerView with itself as listener and starts loading the
 * markup. onAdLoaded or onAdFailedToLoad answers the held request once and then clears it.
 * createView returns that same view, and destroy detaches it and finishes it on the TaskExecutor.
 */
package com.velvovik.adapters.vungle

import android.view.View
import android.view.ViewGroup
import com.bumptech.glide.e_2
import com.velvovik.internal.content.banner.BannerAd2
import com.velvovik.internal.content.nativead.NativeAdRequest
import com.velvovik.internal.services.ServiceLocator
import com.velvovik.mediation.api.AdListener2
import com.velvovik.mediation.core.AdRequest2
import com.velvovik.mediation.core.BannerAdRequest
import com.velvovik.mediation.core.BannerViewProvider
import com.velvovik.mediation.core.MediationAdapter
import com.velvovik.mediation.core.ScreenLoadable
import com.velvovik.sdk.base.TaskExecutor
import com.vungle.ads.BaseAd
import com.vungle.ads.BannerAdListener
import com.vungle.ads.VungleAdSize
import com.vungle.ads.VungleAds
import com.vungle.ads.VungleBannerView
import com.vungle.ads.VungleError

class VungleBannerAdapter : MediationAdapter(), BannerAdListener, BannerViewProvider, ScreenLoadable {

    var bannerView: VungleBannerView? = null
    /**
     * Set by load and cleared after the first load outcome, so a repeated load callback is not
     * forwarded.
     */
    var request: BannerAdRequest? = null

    override fun load(request: AdRequest2) {
        // The same request object must be a NativeAdRequest, a BannerAdRequest and a BannerAd2, or
        // one of these casts throws ClassCastException.
        val adRequest = request as NativeAdRequest
        this.request = adRequest as BannerAdRequest
        val bannerRequest = adRequest as BannerAd2
        val size = bannerRequest.size

        val bannerLayoutParams: ViewGroup.LayoutParams
        val adSize: VungleAdSize
        // Custom sizes are used only for adaptive or inline sizes on inline placements
        if (!size.isAdaptive() && !size.isInline() || !VungleAds.isInline(adRequest.placementId)) {
            bannerLayoutParams = bannerRequest.layoutParams
            // sizeIndex 1 gives a leaderboard, 2 an MREC, and 0 or any other value the standard
            // banner.
            adSize = when (bannerRequest.sizeIndex) {
                1 -> VungleAdSize.BANNER_LEADERBOARD
                2 -> VungleAdSize.MREC
                else -> VungleAdSize.BANNER
            }
        } else {
            bannerLayoutParams = bannerRequest.getBannerLayoutParams()
            adSize = VungleAdSize.getAdSizeWithWidthAndHeight(size.realWidth, size.realHeight)
        }
        val bannerView = VungleBannerView(
            ServiceLocator.contextService.activeContext,
            adRequest.placementId,
            adSize
        )
        // The listener is set before load starts, so load callbacks reach this adapter.
        bannerView.setAdListener(this)
        bannerView.layoutParams = bannerLayoutParams
        bannerView.load(adRequest.adMarkup)
        this.bannerView = bannerView
    }

    override fun createView(request: BannerAdRequest, screenAgent: AdListener2): View {
        // Valid only after load and before destroy; otherwise bannerView is null and !! throws.
        return bannerView!!
    }

    override fun destroy() {
        super.destroy()
        bannerView?.let {
            // The field is cleared and the listener removed first, so no callbacks reach this
            // adapter while finishAd waits on the TaskExecutor.
            bannerView = null
            it.setAdListener(null)
            TaskExecutor.post {
                it.finishAd()
            }
        }
    }

    override fun onAdLoaded(baseAd: BaseAd) {
        setCreativeId(baseAd.creativeId)
        (request as BannerAd2?)?.loadAd(this)
        request = null
    }

    override fun onAdStart(baseAd: BaseAd) {}

    override fun onAdImpression(baseAd: BaseAd) {
        listener?.onAdImpression(this)
    }

    override fun onAdEnd(baseAd: BaseAd) {}

    override fun onAdClicked(baseAd: BaseAd) {
        listener?.onAdClicked(this)
    }

    override fun onAdLeftApplication(baseAd: BaseAd) {}

    override fun onAdFailedToLoad(baseAd: BaseAd, adError: VungleError) {
        (request as NativeAdRequest?)?.onError(e_2.F0(adError))
        request = null
    }

    override fun onAdFailedToPlay(baseAd: BaseAd, adError: VungleError) {
        listener?.onAdFailedToShow(this, e_2.F0(adError))
    }

}
