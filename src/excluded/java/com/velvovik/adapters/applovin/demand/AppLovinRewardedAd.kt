/*
 * Adapts AppLovin rewarded video to the interstitial adapter's load and show flow. A request with
 * markup is loaded through the base token path. Otherwise an incentivized interstitial is
 * preloaded for the unit id, and its callbacks reach the inherited handlers. On show, the rewarded
 * instance plays the ad while playback callbacks track whether it was watched fully. When the ad
 * is hidden, a full watch is reported as a reward before the close.
 */
package com.velvovik.adapters.applovin.demand

import com.applovin.adview.AppLovinIncentivizedInterstitial
import com.applovin.sdk.AppLovinAd
import com.applovin.sdk.AppLovinAdRewardListener
import com.applovin.sdk.AppLovinAdVideoPlaybackListener
import com.velvovik.internal.content.nativead.NativeAdRequest
import com.velvovik.mediation.api.AdListener2
import com.velvovik.mediation.core.AdRequest2
import errors.AdError2

class AppLovinRewardedAd : AppLovinInterstitialAd2(), AppLovinAdRewardListener, AppLovinAdVideoPlaybackListener {

    var incentivizedAd: AppLovinIncentivizedInterstitial? = null
    /**
     * Reset at each show and set when playback ends; read once in adHidden.
     */
    var fullyWatched = false

    override fun loadAd(request: AdRequest2) {
        val adExtras = (request as NativeAdRequest).adMarkup
        if (adExtras != null) {
            super.loadAd(request)
        } else {
            // Needed so the inherited adReceived and failedToReceiveAd answer this request when
            // the preload finishes.
            pendingRequest = request
            // Stored so showScreen can create an incentivized instance on the token path, where
            // none was preloaded.
            unitId = request.unitId
            incentivizedAd = AppLovinIncentivizedInterstitial(request.unitId)
            incentivizedAd?.preload(this)
        }
    }

    override fun destroy() {
        super.destroy()
        incentivizedAd = null
    }

    override fun showScreen(listener: AdListener2) {
        val ad = loadedAd
        if (ad != null) {
            // Cleared so a full watch from an earlier show cannot grant a reward for this one.
            fullyWatched = false
            // A preloaded instance shows its own ad, so null is passed. Only when no instance
            // exists, as after a token load, is a new one made for unitId to show the received ad.
            incentivizedAd?.show(null as AppLovinAd?, this, this, this, this)
                ?: AppLovinIncentivizedInterstitial(unitId).apply {
                    incentivizedAd = this
                }.show(ad, this, this, this, this)
        } else {
            listener.onAdDisplayFailed(this, AdError2.NOT_READY)
        }
    }

    override fun videoPlaybackBegan(ad: AppLovinAd) {}

    /**
     * The fully flag alone decides the reward. The percent value is not used.
     */
    override fun videoPlaybackEnded(ad: AppLovinAd, percent: Double, fully: Boolean) {
        fullyWatched = fully
    }

    /**
     * The server reward verification results are ignored, so they do not affect whether a reward
     * is reported.
     */
    override fun userRewardVerified(ad: AppLovinAd, response: Map<String, String>) {}

    override fun validationRequestFailed(ad: AppLovinAd, errorCode: Int) {}

    override fun userOverQuota(ad: AppLovinAd, map: Map<String, String>) {}

    override fun userRewardRejected(ad: AppLovinAd, response: Map<String, String>) {}

    /**
     * The reward is sent before the inherited close, so a listener sees the rewarded event first.
     */
    override fun adHidden(ad: AppLovinAd) {
        if (fullyWatched) {
            listener?.onAdRewarded(this)
        }
        super.adHidden(ad)
    }
}
