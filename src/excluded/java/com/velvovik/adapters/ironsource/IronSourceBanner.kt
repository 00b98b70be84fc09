/*
 * Wraps a LevelPlay banner view for the mediation layer and turns LevelPlay's banner and
 * impression callbacks into calls on the pending request and the inherited listener. The first
 * load callback after pendingRequest is set takes the request and clears it, so the result is
 * delivered once. The auction id and the AdContent built on load are kept so later impression
 * reports refer to that load. createView and destroy both read bannerView, so it must be assigned
 * first.
 */
package com.velvovik.adapters.ironsource

import android.view.View
import com.velvovik.adapters.ironsource.core.IronSourceAdapterUtils
import com.velvovik.internal.content.banner.BannerAd2
import com.velvovik.internal.content.nativead.NativeAdRequest
import com.velvovik.mediation.api.AdListener2
import com.velvovik.mediation.core.AdContent
import com.velvovik.mediation.core.AdEventTracker
import com.velvovik.mediation.core.AdRequest3
import com.velvovik.mediation.core.BannerViewProvider
import com.velvovik.mediation.core.MediationAdapter
import com.unity3d.mediation.LevelPlay
import com.unity3d.mediation.LevelPlayAdError
import com.unity3d.mediation.LevelPlayAdInfo
import com.unity3d.mediation.banner.LevelPlayBannerAdView
import com.unity3d.mediation.banner.LevelPlayBannerAdViewListener
import com.unity3d.mediation.impression.LevelPlayImpressionData
import com.unity3d.mediation.impression.LevelPlayImpressionDataListener
import levelplay.reportImpression
import levelplay.toAdError

internal class IronSourceBanner : MediationAdapter(), BannerViewProvider, AdEventTracker,
    LevelPlayBannerAdViewListener, LevelPlayImpressionDataListener {

    /**
     * Set from outside before loading; the first load callback takes it and sets it back to null,
     * so repeated callbacks are ignored.
     */
    var pendingRequest: AdRequest3? = null

    private var loadedAd: AdContent? = null
    /**
     * Reading this before assignment, in createView or destroy, throws
     * UninitializedPropertyAccessException.
     */
    lateinit var bannerView: LevelPlayBannerAdView
    private var auctionId: String? = null

    override fun createView(request: AdRequest3, listener: AdListener2): View {
        return bannerView
    }

    override fun destroy() {
        super.destroy()
        loadedAd = null
        LevelPlay.removeImpressionDataListener(this)
        bannerView.destroy()
    }

    override fun onAdLoaded(adInfo: LevelPlayAdInfo) {
        // Stored even when no request is pending, so impressions still carry the newest auction
        // id.
        auctionId = adInfo.auctionId
        val request = pendingRequest ?: return
        pendingRequest = null
        // The AdContent returned here is what impression reports attach to; the request must also
        // be a BannerAd2 for the next cast.
        loadedAd = IronSourceAdapterUtils.applyCoreAd(this, request, adInfo)
        (request as BannerAd2).loadAd(this)
    }

    override fun onAdLoadFailed(error: LevelPlayAdError) {
        val request = pendingRequest ?: return
        pendingRequest = null
        // The failure path needs unitId and onError, so a request that is not a NativeAdRequest
        // makes this cast throw.
        val adRequest = request as NativeAdRequest
        // Report the lost auction for this ad unit before failing the request
        val auction = IronSourceAdapterUtils.adapters.remove(adRequest.unitId)
        // remove returns null when the unit has no entry, and then no loss is reported.
        auction?.reportCoreLoss(0.0, 33)
        adRequest.onError(error.toAdError())
    }

    override fun onAdDisplayed(adInfo: LevelPlayAdInfo) {
    }

    override fun onAdDisplayFailed(adInfo: LevelPlayAdInfo, error: LevelPlayAdError) {
        // listener comes from MediationAdapter; when it is null the failure is dropped.
        listener?.onAdFailedToShow(this, error.toAdError())
    }

    override fun onAdClicked(adInfo: LevelPlayAdInfo) {
        listener?.onAdClicked(this)
    }

    override fun onImpressionSuccess(impressionData: LevelPlayImpressionData) {
        // auctionId and loadedAd may be null if no load succeeded or destroy already ran.
        reportImpression(impressionData, auctionId, loadedAd)
    }
}
