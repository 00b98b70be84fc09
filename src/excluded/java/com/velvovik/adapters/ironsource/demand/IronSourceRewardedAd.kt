/*
 * Follows the same load-then-show flow for an IronSource rewarded ad. The loader callback stores
 * the ad and answers pendingRequest once. showScreen makes this object the ad's listener and
 * starts the show. Reward, click, show, dismiss and show-failure events are then forwarded to the
 * mediation listener. isExpired also treats the ad as expired when the SDK no longer reports it
 * ready to show.
 */
package com.velvovik.adapters.ironsource.demand

import com.velvovik.internal.content.nativead.NativeAdRequest
import com.velvovik.mediation.api.AdListener2
import com.velvovik.mediation.core.AdContent2
import com.velvovik.mediation.core.AdEventListener
import com.velvovik.mediation.core.AdEventTracker
import com.velvovik.mediation.core.MediationAdapter
import com.ironsource.mediationsdk.logger.IronSourceError
import com.unity3d.ironsourceads.rewarded.RewardedAd
import com.unity3d.ironsourceads.rewarded.RewardedAdListener
import com.unity3d.ironsourceads.rewarded.RewardedAdLoaderListener
import errors.AdError2
import mapping.toAdError

internal class IronSourceRewardedAd : MediationAdapter(), AdContent2, AdEventTracker,
    RewardedAdLoaderListener, RewardedAdListener {

    /**
     * Declared as AdEventListener, but the failure path casts it to NativeAdRequest to report the
     * error.
     */
    var pendingRequest: AdEventListener? = null
    var rewardedAd: RewardedAd? = null

    override fun destroy() {
        super.destroy()

        val ad = rewardedAd
        if (ad != null) {
            // The field is cleared before release, so a second destroy does nothing and isExpired
            // reports true.
            rewardedAd = null
            ad.setListener(null)
            ad.destroy()
        }
    }

    override fun isExpired(): Boolean {
        // The != true comparison counts a missing ad as expired as well as one whose isReadyToShow
        // is false, for example after destroy.
        return super.isExpired() || rewardedAd?.isReadyToShow != true
    }

    override fun onRewardedAdClicked(rewardedAd: RewardedAd) {
        listener?.onAdClicked(this)
    }

    override fun onRewardedAdDismissed(rewardedAd: RewardedAd) {
        listener?.onAdDismissed(this)
    }

    override fun onRewardedAdFailedToShow(rewardedAd: RewardedAd, error: IronSourceError) {
        listener?.onAdFailedToShow(this, error.toAdError())
    }

    override fun onRewardedAdLoadFailed(error: IronSourceError) {
        (pendingRequest as NativeAdRequest?)?.onError(error.toAdError())
        pendingRequest = null
    }

    override fun onRewardedAdLoaded(rewardedAd: RewardedAd) {
        this.rewardedAd = rewardedAd
        creativeId = rewardedAd.adInfo.adId
        // The creativeId is set before onAdLoaded, so the request sees it, and the request is then
        // cleared so the load is answered once.
        pendingRequest?.onAdLoaded(this)
        pendingRequest = null
    }

    override fun onRewardedAdShown(rewardedAd: RewardedAd) {
        listener?.onAdShown(this)
    }

    override fun onUserEarnedReward(rewardedAd: RewardedAd) {
        listener?.onAdRewarded(this)
    }

    override fun showScreen(listener: AdListener2) {
        val rewardedAd = rewardedAd
        // Fails with NOT_READY when nothing is loaded, after destroy, or when the SDK says the ad
        // can no longer be shown.
        if (rewardedAd == null || !rewardedAd.isReadyToShow) {
            listener.onAdFailedToShow(this, AdError2.NOT_READY)
            return
        }

        // Without an activity the method returns silently, and no failure is reported.
        val activity = listener.findActivity(this) ?: return

        // Attaching the listener only at show time means reward and dismiss events come only from
        // a show started here.
        rewardedAd.setListener(this)
        rewardedAd.show(activity)

        // The show start is reported after the SDK call, and onAdShown follows later through
        // onRewardedAdShown.
        listener.onAdShowStarted(this)
    }
}
