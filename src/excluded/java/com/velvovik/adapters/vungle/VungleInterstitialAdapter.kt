/*
 * Runs a Vungle fullscreen ad for mediation. Construction registers this object as the listener
 * and starts loading at once. The load callback is answered once and then cleared, and showScreen
 * plays the ad in the activity found through the screen agent. Later events map onto the listener:
 * start to shown, end to dismissed, rewarded to earned reward.
 */
package com.velvovik.adapters.vungle

import com.bumptech.glide.e_2
import com.velvovik.adapters.exchange.rendering.sdk.RenderingSdk
import com.velvovik.internal.content.nativead.NativeAdRequest
import com.velvovik.internal.services.ServiceLocator
import com.velvovik.mediation.api.AdListener2
import com.velvovik.mediation.core.AdContent2
import com.velvovik.mediation.core.AdEventTracker
import com.velvovik.mediation.core.AdLoadCallback2
import com.velvovik.mediation.core.MediationAdapter
import com.vungle.ads.BaseAd
import com.vungle.ads.BaseFullscreenAd
import com.vungle.ads.InterstitialAd
import com.vungle.ads.RewardedAdListener
import com.vungle.ads.VungleError

class VungleInterstitialAdapter(
    val ad: BaseFullscreenAd,
    request: AdLoadCallback2
) : MediationAdapter(), RewardedAdListener, AdContent2, AdEventTracker {

    /**
     * Builds an InterstitialAd from the active context and the request's placement id; the primary
     * constructor accepts any BaseFullscreenAd.
     */
    constructor(request: AdLoadCallback2) : this(
        InterstitialAd(
            ServiceLocator.contextService.activeContext,
            (request as NativeAdRequest).placementId
        ), request
    )

    /**
     * Declared before init, so it is already set when loading starts; cleared after the first load
     * outcome.
     */
    var callback: AdLoadCallback2? = request

    init {
        ad.setAdListener(this)
        ad.load((request as NativeAdRequest).adMarkup)
    }

    override fun destroy() {
        super.destroy()
        // Detaching the listener stops callbacks after destroy.
        ad.setAdListener(null)
    }

    override fun showScreen(screenAgent: AdListener2) {
        // The screen agent's contextService must be a RenderingSdk, or the cast throws.
        val activity = (screenAgent.contextService as RenderingSdk).findActivity()
        ad.play(activity)
    }

    override fun onAdClicked(baseAd: BaseAd) {
        listener?.onAdClicked(this)
    }

    override fun onAdEnd(baseAd: BaseAd) {
        listener?.onAdDismissed(this)
    }

    override fun onAdFailedToLoad(baseAd: BaseAd, adError: VungleError) {
        (callback as NativeAdRequest?)?.onError(e_2.F0(adError))
        callback = null
    }

    override fun onAdFailedToPlay(baseAd: BaseAd, adError: VungleError) {
        listener?.onAdFailedToShow(this, e_2.F0(adError))
    }

    override fun onAdImpression(baseAd: BaseAd) {
        listener?.onAdImpression(this)
    }

    override fun onAdLeftApplication(baseAd: BaseAd) {}

    override fun onAdLoaded(baseAd: BaseAd) {
        setCreativeId(baseAd.creativeId)
        callback?.onLoaded(this)
        callback = null
    }

    override fun onAdRewarded(baseAd: BaseAd) {
        listener?.onUserEarnedReward(this)
    }

    override fun onAdStart(baseAd: BaseAd) {
        listener?.onAdShowed(this)
    }
}
