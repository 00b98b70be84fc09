/*
 * Wraps a loaded Bigo rewarded video for full-screen showing. showScreen refuses an expired ad
 * with NOT_READY. Otherwise it registers this adapter for interaction events and shows the ad in
 * the activity taken from the listener's context service. Each SDK event, including the reward, is
 * forwarded one to one to the inherited listener.
 */
package com.velvovik.adapters.bigo

import com.velvovik.adapters.exchange.rendering.sdk.RenderingSdk
import com.velvovik.mediation.api.AdListener2
import com.velvovik.mediation.core.AdContent2
import com.velvovik.mediation.core.MediationAdapter
import errors.AdError2
import sg.bigo.ads.api.AdError
import sg.bigo.ads.api.RewardAdInteractionListener
import sg.bigo.ads.api.RewardVideoAd
import utils.BigoUtils

class BigoRewardedAd(
    val rewardVideoAd: RewardVideoAd
) : MediationAdapter(), RewardAdInteractionListener, AdContent2 {

    /**
     * Expired if either the adapter's own check or the Bigo ad says so.
     */
    override fun isExpired(): Boolean {
        return super.isExpired() || rewardVideoAd.isExpired
    }

    override fun destroy() {
        super.destroy()
        rewardVideoAd.destroy()
    }

    override fun showScreen(listener: AdListener2) {
        val rewardVideoAd = rewardVideoAd
        // Only the Bigo ad's own expiry is checked here, not the combined isExpired.
        if (rewardVideoAd.isExpired) {
            listener.onAdDisplayFailed(this, AdError2.NOT_READY)
        } else {
            rewardVideoAd.setAdInteractionListener(this)
            // The listener's context service must be a RenderingSdk, since the cast throws
            // otherwise.
            rewardVideoAd.show((listener.contextService as RenderingSdk).activity)
        }
    }

    override fun onAdImpression() {
        listener?.onAdDisplayed(this)
    }

    override fun onAdOpened() {
        listener?.onAdOpened(this)
    }

    override fun onAdClosed() {
        listener?.onAdClosed(this)
    }

    override fun onAdClicked() {
        listener?.onAdClicked(this)
    }

    override fun onAdError(error: AdError) {
        listener?.onAdDisplayFailed(this, BigoUtils.convertError(error))
    }

    /**
     * The reward is reported whenever the SDK signals it, with no playback check of its own.
     */
    override fun onAdRewarded() {
        listener?.onAdRewarded(this)
    }
}
