/*
 * Wraps one loaded ad from InMobi, Pangle or Yandex behind a single MediationAdapter, keeping the
 * SDK object in ad and a kind number that each constructor overload fixes. showScreen casts ad
 * back by kind. For kinds 1 to 4 it registers this object as the SDK's event listener before
 * showing, so the SDK's click, dismiss, show and reward callbacks arrive here. Those callbacks
 * forward to whatever getListener() returns, so with no listener set an event is dropped.
 */
package com.velvovik.adapters.inmobi

import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAd
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAdInteractionListener
import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenAd
import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenAdInteractionListener
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardItem
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAd
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAdInteractionListener
import com.velvovik.adapters.exchange.rendering.sdk.RenderingSdk
import com.velvovik.adapters.yango.getCreativeId
import com.velvovik.mediation.api.AdListener2
import com.velvovik.mediation.core.AdContent2
import com.velvovik.mediation.core.MediationAdapter
import com.inmobi.ads.InMobiInterstitial
import com.yandex.mobile.ads.appopenad.AppOpenAd
import com.yandex.mobile.ads.appopenad.AppOpenAdEventListener
import errors.AdError2

// kind: 0 InMobi interstitial, 1 Pangle rewarded, 2 Pangle interstitial, 3 Pangle app open, 4 Yandex app open
class InMobiAd private constructor(val kind: Int, val ad: Any) : MediationAdapter(),
    AdContent2,
    PAGRewardedAdInteractionListener,
    PAGInterstitialAdInteractionListener,
    PAGAppOpenAdInteractionListener,
    AppOpenAdEventListener {

    constructor(ad: InMobiInterstitial) : this(0, ad)

    constructor(ad: PAGRewardedAd) : this(1, ad)

    constructor(ad: PAGInterstitialAd) : this(2, ad)

    constructor(ad: PAGAppOpenAd) : this(3, ad)

    /**
     * Only this overload sets a creative id at construction, read from the ad's info.
     */
    constructor(ad: AppOpenAd) : this(4, ad) {
        setCreativeId(ad.getInfo().getCreativeId())
    }

    /**
     * Kind 0 checks isReady and reports NOT_READY instead of showing. Kinds 1 to 3 take the
     * activity from the listener's context service, which must be a RenderingSdk or the cast
     * throws. Kind 4 attaches the listener and shows only when findActivity returns an activity. A
     * kind outside 0 to 4 matches no branch and does nothing.
     */
    override fun showScreen(listener: AdListener2) {
        when (kind) {
            0 -> if ((ad as InMobiInterstitial).isReady) {
                ad.show()
            } else {
                listener.onAdFailedToShow(this, AdError2.NOT_READY)
            }

            1 -> {
                ad as PAGRewardedAd
                // The listener is set before show so that the first callbacks already reach this
                // object.
                ad.setAdInteractionListener(this)
                ad.show((listener.getContextService() as RenderingSdk).getActivity())
            }

            2 -> {
                ad as PAGInterstitialAd
                ad.setAdInteractionListener(this)
                ad.show((listener.getContextService() as RenderingSdk).getActivity())
            }

            3 -> {
                ad as PAGAppOpenAd
                ad.setAdInteractionListener(this)
                ad.show((listener.getContextService() as RenderingSdk).getActivity())
            }

            4 -> {
                ad as AppOpenAd
                listener.findActivity(this)?.let {
                    ad.setAdEventListener(this)
                    ad.show(it)
                }
            }
        }
    }

    /**
     * Every branch makes the same call, so all kinds report a click the same way.
     */
    override fun onAdClicked() {
        when (kind) {
            0 -> getListener()?.onAdClicked(this)
            1 -> getListener()?.onAdClicked(this)
            2 -> getListener()?.onAdClicked(this)
            3 -> getListener()?.onAdClicked(this)
            else -> getListener()?.onAdClicked(this)
        }
    }

    override fun onAdDismissed() {
        when (kind) {
            0 -> getListener()?.onAdDismissed(this)
            1 -> getListener()?.onAdDismissed(this)
            2 -> getListener()?.onAdDismissed(this)
            3 -> getListener()?.onAdDismissed(this)
            else -> getListener()?.onAdDismissed(this)
        }
    }

    /**
     * The SDK's shown callback is reported as an impression, not as onAdShowed, for every kind.
     */
    override fun onAdShowed() {
        when (kind) {
            0 -> getListener()?.onAdImpression(this)
            1 -> getListener()?.onAdImpression(this)
            2 -> getListener()?.onAdImpression(this)
            else -> getListener()?.onAdImpression(this)
        }
    }

    /**
     * Only the fact of the reward is passed on; the reward item's contents are not.
     */
    override fun onUserEarnedReward(item: PAGRewardItem) {
        getListener()?.onUserEarnedReward(this)
    }

    override fun onUserEarnedRewardFail(code: Int, message: String?) {
    }
}
