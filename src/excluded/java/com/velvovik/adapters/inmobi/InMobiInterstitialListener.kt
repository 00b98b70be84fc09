/*
 * Receives every InMobi interstitial callback and routes it either to the pending load request or
 * to the shown ad's listener. request lives only until a load outcome is reported. ad starts as
 * the bidding adapter and is replaced by an InMobiAd on a successful load, so display events are
 * reported against that wrapper.
 */
package com.velvovik.adapters.inmobi

import com.velvovik.internal.content.nativead.NativeAdRequest
import com.velvovik.mediation.core.AdLoadCallback2
import com.velvovik.mediation.core.MediationAdapter
import com.inmobi.ads.AdMetaInfo
import com.inmobi.ads.InMobiAdRequestStatus
import com.inmobi.ads.InMobiInterstitial
import com.inmobi.ads.listeners.InterstitialAdEventListener
import errors.AdError2

internal class InMobiInterstitialListener : InterstitialAdEventListener() {
    var request: AdLoadCallback2? = null
    var ad: MediationAdapter? = null

    /**
     * In the bid-preload case applyBid reports the bid and both fields are cleared.
     * onAdLoadSucceeded then ignores results until onBidWon sets a request again.
     */
    override fun onAdFetchSuccessful(view: InMobiInterstitial, info: AdMetaInfo) {
        if (InMobiUtils.applyBid(info, ad, request)) {
            request = null
            ad = null
        }
    }

    /**
     * request is cleared before onAdLoaded, so a repeated success callback cannot deliver a second
     * ad.
     */
    override fun onAdLoadSucceeded(view: InMobiInterstitial, info: AdMetaInfo) {
        val request = request ?: return
        this.request = null
        val ad = InMobiAd(view)
        InMobiUtils.applyCreativeInfo(info, ad, request)
        this.ad = ad
        request.onAdLoaded(ad)
    }

    override fun onAdImpression(view: InMobiInterstitial) {
        // ad is read again as the argument because a var property cannot be smart-cast; if it is
        // null there, the callback returns.
        ad?.getListener()?.onAdImpression(ad ?: return)
    }

    override fun onAdClicked(view: InMobiInterstitial, map: Map<Any?, Any?>) {
        ad?.getListener()?.onAdClicked(ad ?: return)
    }

    /**
     * Clearing both fields drops any later events for this load.
     */
    override fun onAdFetchFailed(view: InMobiInterstitial, status: InMobiAdRequestStatus) {
        (request as NativeAdRequest?)?.onError(InMobiUtils.mapRequestStatus(status))
        request = null
        ad = null
    }

    override fun onAdLoadFailed(view: InMobiInterstitial, status: InMobiAdRequestStatus) {
        onAdFetchFailed(view, status)
    }

    override fun onAdDisplayFailed(view: InMobiInterstitial) {
        ad?.getListener()?.onAdFailedToShow(ad ?: return, AdError2(0, null))
    }

    /**
     * The creative id from the display info overwrites the one set at load, before listeners hear
     * of the show.
     */
    override fun onAdDisplayed(view: InMobiInterstitial, info: AdMetaInfo) {
        val ad = ad ?: return
        ad.setCreativeId(info.creativeID)
        ad.getListener()?.onAdShowed(ad)
    }

    override fun onAdDismissed(view: InMobiInterstitial) {
        ad?.getListener()?.onAdDismissed(ad ?: return)
    }

    override fun onRewardsUnlocked(ad: InMobiInterstitial, rewards: Map<Any?, Any>) {
        // The parameter ad shadows the property, hence the qualified reference; the rewards map is
        // not passed on.
        this.ad?.getListener()?.onUserEarnedReward(this@InMobiInterstitialListener.ad ?: return)
    }
}
