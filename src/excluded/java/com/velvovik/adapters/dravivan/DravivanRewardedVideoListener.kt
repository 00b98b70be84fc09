/*
 * Relays rewarded video SDK callbacks for a DravivanAd. The first load result goes to the request,
 * which is then cleared. Click, show, close, reward and show-failure events go to the ad's
 * listener when one is set.
 */
package com.velvovik.adapters.dravivan

import utils.toAdError
import com.velvovik.internal.content.nativead.NativeAdRequest
import com.velvovik.mediation.core.AdLoadCallback
import com.dravivan.sdk.ad.utils.error.Error
import com.dravivan.sdk.ad.video.RewardedVideoListener

internal class DravivanRewardedVideoListener(
    var request: AdLoadCallback?,
    val ad: DravivanAd
) : RewardedVideoListener() {

    override fun onRewardedVideoAdClicked(placementId: String) {
        ad.listener?.onAdClicked(ad)
    }

    override fun onRewardedVideoAdClosed(placementId: String) {
        ad.listener?.onAdDismissed(ad)
    }

    override fun onRewardedVideoAdLoadFailed(placementId: String, error: Error) {
        // Reporting the error requires the request to also be a NativeAdRequest.
        request?.let { (it as NativeAdRequest).onError(error.toAdError()) }
        request = null
    }

    override fun onRewardedVideoAdLoadSuccess(placementId: String) {
        request?.onLoaded(ad)
        request = null
    }

    override fun onRewardedVideoAdRewarded(placementId: String) {
        // The reward is forwarded as onUserEarnedReward, separately from the close event.
        ad.listener?.onUserEarnedReward(ad)
    }

    override fun onRewardedVideoAdShowFailed(placementId: String, error: Error) {
        ad.listener?.onAdFailedToShow(ad, error.toAdError())
    }

    override fun onRewardedVideoAdShowed(placementId: String) {
        ad.listener?.onAdShowed(ad)
    }
}
