/*
 * Loads a LevelPlay rewarded ad on construction, reports the outcome once to the AdLoadCallback2
 * it was given, then shows it and relays display, click, reward and close events to the inherited
 * listener. Construction registers the request with IronSourceAdapterUtils, applies costPerMille
 * as bid floor only when positive, attaches this as listener and loads. Impression data is
 * subscribed at show time and unsubscribed in destroy. auctionId and loadedAd track the latest
 * load or info change for impression reports.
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
import com.unity3d.mediation.rewarded.LevelPlayReward
import com.unity3d.mediation.rewarded.LevelPlayRewardedAd
import com.unity3d.mediation.rewarded.LevelPlayRewardedAdListener
import levelplay.reportImpression
import levelplay.toAdError
import levelplay.updateAdInfo

internal class IronSourceRewarded(request: AdLoadCallback2) : MediationAdapter(), AdEventTracker, AdContent2,
    LevelPlayRewardedAdListener, LevelPlayImpressionDataListener {

    /**
     * Nulled after the first load result, so later load callbacks do nothing.
     */
    private var pendingRequest: AdLoadCallback2? = request

    private val rewardedAd: LevelPlayRewardedAd
    private var loadedAd: AdContent? = null
    private var auctionId = ""

    override fun showScreen(listener: AdListener2) {
        // Without an activity the show is skipped and the listener is not told.
        val activity = listener.getActivity(this) ?: return
        LevelPlay.addImpressionDataListener(this)
        listener.onAdShowing(this)
        // If getPlacement throws, the ad is shown with a null placement.
        val placement = try {
            listener.getPlacement()
        } catch (e: Throwable) {
            null
        }
        rewardedAd.showAd(activity, placement)
    }

    override fun destroy() {
        super.destroy()
        LevelPlay.removeImpressionDataListener(this)
    }

    override fun onAdLoaded(adInfo: LevelPlayAdInfo) {
        auctionId = adInfo.auctionId
        val request = pendingRequest ?: return
        pendingRequest = null
        // The stored content is what impression reports and info updates refer to.
        loadedAd = IronSourceAdapterUtils.applyCoreAd(this, request, adInfo)
        request.onSuccess(this)
    }

    /**
     * A null pending request skips onError; a non-null one that is not a NativeAdRequest makes the
     * cast throw; no auction loss is reported on this path.
     */
    override fun onAdLoadFailed(error: LevelPlayAdError) {
        (pendingRequest as NativeAdRequest?)?.onError(error.toAdError())
        pendingRequest = null
    }

    override fun onAdDisplayed(adInfo: LevelPlayAdInfo) {
    }

    override fun onAdDisplayFailed(error: LevelPlayAdError, adInfo: LevelPlayAdInfo) {
        listener?.onAdFailedToShow(this, error.toAdError())
    }

    override fun onAdInfoChanged(adInfo: LevelPlayAdInfo) {
        // Keeps the auction id and stored content current when the ad info changes after loading.
        auctionId = adInfo.auctionId
        updateAdInfo(adInfo, loadedAd)
    }

    override fun onAdClicked(adInfo: LevelPlayAdInfo) {
        listener?.onAdClicked(this)
    }

    /**
     * Only the fact of a reward is passed on; the LevelPlayReward contents are not.
     */
    override fun onAdRewarded(reward: LevelPlayReward, adInfo: LevelPlayAdInfo) {
        listener?.onUserEarnedReward(this)
    }

    override fun onAdClosed(adInfo: LevelPlayAdInfo) {
        listener?.onAdDismissed(this)
    }

    override fun onImpressionSuccess(impressionData: LevelPlayImpressionData) {
        reportImpression(impressionData, auctionId, loadedAd)
    }

    init {
        IronSourceAdapterUtils.createAdapter(request)

        // The constructor throws ClassCastException if the callback is not a NativeAdRequest.
        val adRequest = request as NativeAdRequest
        // With costPerMille 2.0 the config carries bid floor 2.0; with 0.0 or less no floor is
        // set.
        rewardedAd = if (adRequest.costPerMille > 0.0) {
            LevelPlayRewardedAd(adRequest.unitId, LevelPlayRewardedAd.Config.Builder()
                .setBidFloor(adRequest.costPerMille)
                .build())
        } else {
            LevelPlayRewardedAd(adRequest.unitId)
        }
        rewardedAd.setListener(this)
        // Called after setListener, so no load callback is missed.
        rewardedAd.loadAd()
    }
}
