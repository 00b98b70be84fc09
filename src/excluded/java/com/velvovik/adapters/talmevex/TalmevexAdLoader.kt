/*
 * Handles the Talmevex load callback and branches on the request type. Requests that implement
 * AdLoadListener take the bid path: the ad and its bid are held until onBidWin delivers them or
 * onBidLoss destroys them. Other requests receive a TalmevexAd wrapper at once through deliverAd.
 * The pending request is cleared by the first load or error callback.
 */
package com.velvovik.adapters.talmevex

import com.velvovik.internal.bidding.RtbBannerAd
import com.velvovik.internal.content.banner.BannerAd2
import com.velvovik.internal.content.nativead.NativeAdRequest
import com.velvovik.mediation.core.AdEventTracker
import com.velvovik.mediation.core.AdLoadCallback2
import com.velvovik.mediation.core.AdLoadListener
import com.velvovik.mediation.core.AdRequest2
import com.velvovik.mediation.core.BidContent
import com.velvovik.mediation.core.MediationAdapter
import errors.ErrorConverter
import util.AdErrorMapper
import model.AdError2

/**
 * Loads a Talmevex ad, either as a bid that waits for onBidWin or as a direct load delivered at
 * once.
 */
internal class TalmevexAdLoader(request: AdRequest2) : MediationAdapter(),
    BidContent, AdEventTracker, com.talmevex.adsdk.api.AdLoadCallback {

    /**
     * Pending request; cleared on the first load or error callback.
     */
    private var request: AdRequest2? = request
    /**
     * Held only on the bid path, between load and the auction result.
     */
    private var loadedAd: com.talmevex.adsdk.api.Ad? = null
    private var bid: com.talmevex.adsdk.api.AdBid? = null

    override fun getBidResponse(): String? {
        return "Not used"
    }

    override fun onBidLoss(bidPrice: Double, reason: Int, winnerNetwork: Int) {
        // Reports the loss with the winner network's name, then destroys the ad, which will not be
        // shown.
        bid?.notifyLoss(bidPrice, AdErrorMapper.getNetwork(winnerNetwork).name, reason)
        bid = null
        loadedAd?.destroy()
        loadedAd = null
    }

    override fun destroy() {
        super.destroy()
        loadedAd?.destroy()
        loadedAd = null
        bid = null
    }

    override fun isExpired(): Boolean {
        // A missing ad does not count as expired; only a held ad that reports expiry does.
        return super.isExpired() || loadedAd?.hasExpired() == true
    }

    override fun onAdLoaded(ad: com.talmevex.adsdk.api.Ad) {
        val adLoader = request ?: return
        request = null

        loadedAd = ad
        creativeId = ad.creativeId
        val adBid = ad.bid
        bid = adBid
        unitId = adLoader.unitId

        // A banner larger than the request's size in either dimension is rejected; for example,
        // 320x100 in a 320x50 slot fails on height.
        if (ad is com.talmevex.adsdk.api.banner.BannerAd) {
            val maxSize = (adLoader as BannerAd2).adSize
            val width = ad.width
            val height = ad.height
            if (width > maxSize.width || height > maxSize.height) {
                adLoader.onError(AdError2(10, "Loaded invalid ad size: $width, $height"))
                return
            }
        }

        if (adLoader is AdLoadListener) {
            // The bid path requires the ad to carry a bid.
            if (adBid == null) {
                adLoader.onError(AdError2(10, "Not bid ad unit"))
                return
            }

            // On the bid path the price comes from the bid with precision 1; the direct path below
            // uses the request's cost with precision 2.
            costPerMille = adBid.biddingPrice
            revenuePrecision = 1
            (adLoader as RtbBannerAd).onBidLoaded(this, null)
        } else {
            costPerMille = adLoader.costPerMille
            revenuePrecision = 2

            // On the direct path the references are dropped because the wrapper now holds the ad.
            loadedAd = null
            bid = null
            deliverAd(ad, adLoader)
        }
    }

    override fun onBidWin(loadListener: NativeAdRequest, bidPrice: Double, network: Int) {
        val ad = loadedAd
        // Both fields are cleared before use, so a second win or a later loss finds nothing to act
        // on.
        val bid = bid
        this.bid = null
        loadedAd = null

        if (ad == null) {
            loadListener.onError(AdError2("Ad or bid not found"))
            return
        }
        // A missing bid skips the win notice, but the ad is still delivered.
        bid?.notifyWin(bidPrice, AdErrorMapper.getNetwork(network).name)
        deliverAd(ad, loadListener)
    }

    override fun onError(error: com.talmevex.adsdk.api.AdError) {
        request?.onError(ErrorConverter.toAdError(error))
        request = null
    }

    private fun deliverAd(ad: com.talmevex.adsdk.api.Ad, loadListener: AdRequest2) {
        // Copies the unit, creative and revenue values onto the wrapper handed to the listener.
        val mediationAd = TalmevexAd(ad).apply {
            unitId = this@TalmevexAdLoader.unitId
            creativeId = this@TalmevexAdLoader.creativeId
            costPerMille = this@TalmevexAdLoader.costPerMille
            revenuePrecision = this@TalmevexAdLoader.revenuePrecision
        }
        // Banners go to the banner callback; any other ad goes to the content callback.
        if (ad is com.talmevex.adsdk.api.banner.BannerAd)
            (loadListener as BannerAd2).onBannerLoaded(mediationAd)
        else
            (loadListener as AdLoadCallback2).onContentLoaded(mediationAd)
    }
}
