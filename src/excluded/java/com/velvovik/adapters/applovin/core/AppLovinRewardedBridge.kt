/*
 * Forwards this SDK's callbacks for a rewarded ad to a MAX rewarded listener and holds the reward
 * back until the ad is hidden. onUserRewarded only sets a flag, and onAdLoaded clears it for each
 * new ad. When the flag is set, onAdHidden sends AppLovinAdapterRegistry.defaultReward before
 * onRewardedAdHidden.
 */
package com.velvovik.adapters.applovin.core

import com.applovin.mediation.adapter.MaxAdapterError
import com.applovin.mediation.adapter.listeners.MaxRewardedAdapterListener
import com.velvovik.mediation.core.AdContent
import com.velvovik.mediation.core.AdRequest2
import com.velvovik.sdk.AdFormat

internal class AppLovinRewardedBridge(
    format: AdFormat,
    price: Double
) :
    AppLovinBaseBridge(format, price) {

    var rewardedListener: MaxRewardedAdapterListener? = null
    /**
     * reset leaves this flag as it is; only the next onAdLoaded clears it.
     */
    private var userRewarded = false

    override fun onAdClicked(ad: AdContent) {
        rewardedListener?.onRewardedAdClicked()
    }

    override fun onLoadFailed(error: MaxAdapterError) {
        rewardedListener?.onRewardedAdLoadFailed(error)
    }

    override fun onAdDisplayed(ad: AdContent) {
        rewardedListener?.onRewardedAdDisplayed(getCreativeBundle(ad))
    }

    /**
     * The reward goes out before the hidden event, and only while a listener is attached. With no
     * listener, both events are dropped.
     */
    override fun onAdHidden(ad: AdContent) {
        rewardedListener?.let {
            if (userRewarded) {
                it.onUserRewarded(AppLovinAdapterRegistry.defaultReward)
            }
            it.onRewardedAdHidden()
        }
    }

    override fun onDisplayFailed(error: MaxAdapterError) {
        rewardedListener?.onRewardedAdDisplayFailed(error, null)
    }

    override fun onUserRewarded(ad: AdContent) {
        userRewarded = true
    }

    /**
     * The flag is cleared after the ad is stored, so a reward from an earlier ad is not sent for
     * this one.
     */
    override fun onAdLoaded(request: AdRequest2, ad: AdContent) {
        super.onAdLoaded(request, ad)
        userRewarded = false
        rewardedListener?.onRewardedAdLoaded(getCreativeBundle(ad))
    }

    /**
     * Dropping the listener after the ad is destroyed sends any later callbacks nowhere.
     */
    override fun reset() {
        super.reset()
        rewardedListener = null
    }
}
