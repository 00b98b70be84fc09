/*
 * Turns an IronSource banner delivered by the loader callback into a mediation banner. On success,
 * onBannerAdLoaded keeps the view, makes this object its listener and passes itself to the waiting
 * request. On failure, the request gets the mapped error instead. Both load callbacks clear
 * pendingRequest, so the request is answered only once. createView returns the stored view, so it
 * must run only after a successful load, and destroy detaches and releases that view.
 */
package com.velvovik.adapters.ironsource.demand

import android.view.View
import com.velvovik.internal.content.banner.BannerAd2
import com.velvovik.internal.content.nativead.NativeAdRequest
import com.velvovik.mediation.api.AdListener2
import com.velvovik.mediation.core.AdEventTracker
import com.velvovik.mediation.core.AdRequest3
import com.velvovik.mediation.core.BannerViewProvider
import com.velvovik.mediation.core.MediationAdapter
import com.ironsource.mediationsdk.logger.IronSourceError
import com.unity3d.ironsourceads.banner.BannerAdLoaderListener
import com.unity3d.ironsourceads.banner.BannerAdView
import com.unity3d.ironsourceads.banner.BannerAdViewListener
import mapping.toAdError

internal class IronSourceBannerAd : MediationAdapter(), BannerViewProvider, AdEventTracker,
    BannerAdLoaderListener, BannerAdViewListener {

    /**
     * Set to null after either load callback, so a second callback finds nothing to answer.
     */
    var pendingRequest: AdRequest3? = null
    var bannerAdView: BannerAdView? = null

    override fun createView(request: AdRequest3, listener: AdListener2): View {
        // The non-null assertion throws if this runs before onBannerAdLoaded stored the view or
        // after destroy cleared it.
        return bannerAdView!!
    }

    override fun destroy() {
        super.destroy()

        val view = bannerAdView
        if (view != null) {
            // The field is cleared before the view is released, so a repeated destroy skips the
            // release.
            bannerAdView = null
            view.setListener(null)
            view.destroy()
        }
    }

    override fun onBannerAdClicked(bannerAd: BannerAdView) {
        listener?.onAdClicked(this)
    }

    override fun onBannerAdLoadFailed(error: IronSourceError) {
        (pendingRequest as NativeAdRequest?)?.onError(error.toAdError())
        pendingRequest = null
    }

    override fun onBannerAdLoaded(bannerAd: BannerAdView) {
        bannerAdView = bannerAd
        bannerAd.setListener(this)
        // The creativeId is recorded before loadAd runs, so the request already sees it.
        creativeId = bannerAd.adInfo.adId
        (pendingRequest as BannerAd2?)?.loadAd(this)
        pendingRequest = null
    }

    override fun onBannerAdShown(bannerAd: BannerAdView) {
        listener?.onAdShown(this)
    }
}
