/*
 * Wraps a rewarded ad that is already loaded so the mediation layer can show it and receive its
 * events. The creative id is read once at construction. showScreen registers this object for the
 * ad's events, and each event is then passed on to the current listener if one is attached.
 */
package com.velvovik.adapters.yango

import com.velvovik.mediation.api.AdListener2
import com.velvovik.mediation.core.AdContent2
import com.velvovik.mediation.core.MediationAdapter
import error.AdError2
import com.yandex.mobile.ads.common.AdError
import com.yandex.mobile.ads.common.ImpressionData
import com.yandex.mobile.ads.rewarded.Reward
import com.yandex.mobile.ads.rewarded.RewardedAd
import com.yandex.mobile.ads.rewarded.RewardedAdEventListener

class YangoRewardedAdAdapter(
    @JvmField val rewardedAd: RewardedAd
) : MediationAdapter(), AdContent2, RewardedAdEventListener {

    init {
        setCreativeId(getCreativeId(rewardedAd.info))
    }

    override fun showScreen(listener: AdListener2) {
        // Without an activity the ad is not shown and no event is raised.
        val activity = listener.getActivity(this) ?: return
        rewardedAd.setAdEventListener(this)
        rewardedAd.show(activity)
    }

    override fun onAdShown() {
        getListener()?.onAdShown(this)
    }

    override fun onAdDismissed() {
        getListener()?.onAdDismissed(this)
    }

    override fun onAdClicked() {
        getListener()?.onAdClicked(this)
    }

    override fun onAdImpression(impressionData: ImpressionData?) {
        // Impression data is reported even when no listener is attached.
        reportImpressionData(this, impressionData)
    }

    override fun onAdFailedToShow(adError: AdError) {
        getListener()?.onAdFailedToShow(
            this,
            AdError2(0, adError.description)
        )
    }

    override fun onRewarded(reward: Reward) {
        getListener()?.onRewarded(this)
    }
}
