/*
 * Loads a LevelPlay interstitial as soon as it is constructed, reports the outcome once to the
 * AdLoadCallback2 it was built with, and later shows the ad and relays its events to the inherited
 * listener. The init block registers the request with IronSourceAdapterUtils, builds the ad with a
 * bid floor only when costPerMille is positive, attaches this object as listener and starts
 * loading. showScreen subscribes to impression data and destroy unsubscribes. auctionId and
 * loadedAd follow the latest load or info change so impression reports match the ad shown.
 */
package com.velvovik.adapters.ironsource

import com.velvovik.adapters.ironsource.core.IronSourceAdapterUtils
import com.velvovik.internal.content.nativead.NativeAdRequest
import com.velvovik.mediation.api.AdListener2
import com.velvovik.mediation.core.AdContent
import com.velvovik.mediation.core.AdContent2
import com.velvovik.mediation.core.AdEventTracker
import com.velvovik.mediation.core.AdLoadCallback2
import com.velvovik.mediation.core.MediationAdapter
import com.unity3d.mediation.LevelPlay
import com.unity3d.mediation.LevelPlayAdError
import com.unity3d.mediation.LevelPlayAdInfo
import com.unity3d.mediation.impression.LevelPlayImpressionData
import com.unity3d.mediation.impression.LevelPlayImpressionDataListener
import com.unity3d.mediation.interstitial.LevelPlayInterstitialAd
import com.unity3d.mediation.interstitial.LevelPlayInterstitialAdListener
import levelplay.reportImpression
import levelplay.toAdError
import levelplay.updateAdInfo

internal class IronSourceInterstitial(request: AdLoadCallback2) : MediationAdapter(), AdContent2, AdEventTracker,
    LevelPlayInterstitialAdListener, LevelPlayImpressionDataListener {

    /**
     * Cleared by the first load callback, so success or failure reaches the caller at most once.
     */
    private var pendingRequest: AdLoadCallback2? = request

    private val interstitialAd: LevelPlayInterstitialAd
    private var loadedAd: AdContent? = null
    /**
     * Starts empty and is replaced on every load and every info change.
     */
    private var auctionId = ""

    override fun showScreen(listener: AdListener2) {
        // Without an activity nothing is shown and the listener gets no call.
        val activity = listener.getActivity(this) ?: return
        // Subscribing at show time limits impression reports to ads that are actually shown.
        LevelPlay.addImpressionDataListener(this)
        listener.onAdShowing(this)
        // A throwing getPlacement falls back to a null placement instead of aborting the show.
        val placement = try {
            listener.getPlacement()
        } catch (e: Throwable) {
            null
        }
        interstitialAd.showAd(activity, placement)
    }

    override fun destroy() {
        super.destroy()
        // Later impression reports then carry no loaded content.
        loadedAd = null
        LevelPlay.removeImpressionDataListener(this)
    }

    override fun onAdLoaded(adInfo: LevelPlayAdInfo) {
        auctionId = adInfo.auctionId
        val request = pendingRequest ?: return
        pendingRequest = null
        loadedAd = IronSourceAdapterUtils.applyCoreAd(this, request, adInfo)
        // This adapter itself is handed over as the loaded AdContent2.
        request.onSuccess(this)
    }

    override fun onAdLoadFailed(error: LevelPlayAdError) {
        val request = pendingRequest ?: return
        pendingRequest = null
        // Throws ClassCastException if the callback is not a NativeAdRequest.
        val adRequest = request as NativeAdRequest
        // Report the lost auction for this ad unit before failing the request
        val auction = IronSourceAdapterUtils.adapters.remove(adRequest.unitId)
        auction?.reportCoreLoss(0.0, 33)
        adRequest.onError(error.toAdError())
    }

    override fun onAdDisplayed(adInfo: LevelPlayAdInfo) {
    }

    override fun onAdDisplayFailed(error: LevelPlayAdError, adInfo: LevelPlayAdInfo) {
        listener?.onAdFailedToShow(this, error.toAdError())
    }

    override fun onAdInfoChanged(adInfo: LevelPlayAdInfo) {
        // Keeps the auction id and stored content in step when LevelPlay changes the ad info after
        // loading.
        auctionId = adInfo.auctionId
        updateAdInfo(adInfo, loadedAd)
    }

    override fun onAdClicked(adInfo: LevelPlayAdInfo) {
        listener?.onAdClicked(this)
    }

    override fun onAdClosed(adInfo: LevelPlayAdInfo) {
        // A close from LevelPlay is reported as a dismissal.
        listener?.onAdDismissed(this)
    }

    override fun onImpressionSuccess(impressionData: LevelPlayImpressionData) {
        reportImpression(impressionData, auctionId, loadedAd)
    }

    /**
     * Runs after the property initializers, so pendingRequest is already set before loadAd can
     * call back.
     */
    init {
        IronSourceAdapterUtils.createAdapter(request)

        val adRequest = request as NativeAdRequest
        // With costPerMille 1.5 the ad gets a config with bid floor 1.5; with 0.0 or less the
        // plain constructor is used and no floor is set.
        interstitialAd = if (adRequest.costPerMille > 0.0) {
            LevelPlayInterstitialAd(adRequest.unitId, LevelPlayInterstitialAd.Config.Builder()
                .setBidFloor(adRequest.costPerMille)
                .build())
        } else {
            LevelPlayInterstitialAd(adRequest.unitId)
        }
        interstitialAd.setListener(this)
        // Loading starts last, so the listener is attached before any load callback.
        interstitialAd.loadAd()
    }
}
