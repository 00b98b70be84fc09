/*
 * Wraps an Audience Network rewarded video as mediation content. The constructor applies the
 * watermark and starts a bid-based load. The first load result or error goes to the request kept
 * in loadCallback, which is then cleared. After the ad is shown, completion is reported as an
 * earned reward and closing as a dismissal, and these, along with clicks and impressions, go
 * through getListener().
 */
package com.velvovik.adapters.facebook

import ads.AdError2
import com.velvovik.internal.content.nativead.NativeAdRequest
import com.velvovik.internal.services.ServiceLocator
import com.velvovik.mediation.api.AdListener2
import com.velvovik.mediation.core.AdContent2
import com.velvovik.mediation.core.AdEventListener
import com.velvovik.mediation.core.AdEventTracker
import com.velvovik.mediation.core.AdLoadCallback2
import com.velvovik.mediation.core.MediationAdapter
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.RewardedVideoAd
import com.facebook.ads.RewardedVideoAdListener

internal class RewardedAdapter(
    request: AdEventListener
) : MediationAdapter(), RewardedVideoAdListener,
    AdContent2, AdEventTracker {

    private val rewardedVideoAd =
        RewardedVideoAd(ServiceLocator.sdk.context, (request as NativeAdRequest).unitId)
    private var loadCallback: AdLoadCallback2? = request

    init {
        rewardedVideoAd.applyWatermark(request)
        rewardedVideoAd.loadAd(
            rewardedVideoAd.buildLoadAdConfig()
                .withAdListener(this)
                .withBid((request as NativeAdRequest).adMarkup)
                .build()
        )
    }

    override fun showScreen(listener: AdListener2) {
        // An expired ad fails through the passed listener with EXPIRED instead of being shown.
        if (rewardedVideoAd.isAdInvalidated) {
            listener.onAdFailedToShow(this, AdError2.EXPIRED)
        } else {
            rewardedVideoAd.show()
        }
    }

    override fun destroy() {
        super.destroy()
        rewardedVideoAd.destroy()
    }

    override fun onAdLoaded(ad: Ad?) {
        loadCallback?.onLoaded(this)
        loadCallback = null
    }

    override fun onAdClicked(ad: Ad?) {
        getListener()?.onAdClicked(this)
    }

    override fun onLoggingImpression(ad: Ad?) {
        getListener()?.onAdImpression(this)
    }

    override fun onError(ad: Ad, error: AdError) {
        (loadCallback as NativeAdRequest?)?.onError(error.toMediationError())
        loadCallback = null
    }

    override fun onRewardedVideoCompleted() {
        // The reward is granted when the video completes, separately from the later close event.
        getListener()?.onUserEarnedReward(this)
    }

    override fun onRewardedVideoClosed() {
        getListener()?.onAdDismissed(this)
    }

}
