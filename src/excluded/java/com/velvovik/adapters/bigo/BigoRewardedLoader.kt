/*
 * Starts a Bigo rewarded video load in its constructor, using the request's unit id as slot id and
 * attaching the markup as a bid when present. The SDK reports to this object. createAd wraps the
 * result in BigoRewardedAd, and deliverAd passes it to the request's onAdLoaded.
 */
package com.velvovik.adapters.bigo

import com.velvovik.internal.content.nativead.NativeAdRequest
import com.velvovik.mediation.core.AdContent
import com.velvovik.mediation.core.AdLoadCallback2
import com.velvovik.mediation.core.AdRequest2
import sg.bigo.ads.api.Ad
import sg.bigo.ads.api.RewardVideoAd
import sg.bigo.ads.api.RewardVideoAdLoader
import sg.bigo.ads.api.RewardVideoAdRequest
import utils.BigoUtils

class BigoRewardedLoader(request: AdLoadCallback2) : BigoBaseAdapter(request) {

    init {
        val builder = RewardVideoAdRequest.Builder()
            .withSlotId((request as NativeAdRequest).unitId)
        request.run {
            val adMarkup = adMarkup
            // A null or empty markup leaves a plain slot request with no bid.
            if (!adMarkup.isNullOrEmpty()) {
                builder.withBid(adMarkup)
            }
        }

        val adRequest = builder.build()

        val loader = RewardVideoAdLoader.Builder()
            .withAdLoadListener(this)
            .withExt(BigoUtils.requestExtras(request))
            .build()
        // Sent during construction, so creating the loader always starts a request.
        loader.loadAd(adRequest)
    }

    override fun createAd(ad: Ad): AdContent {
        return BigoRewardedAd(ad as RewardVideoAd)
    }

    override fun deliverAd(request: AdRequest2, ad: AdContent) {
        (request as AdLoadCallback2).onAdLoaded(ad as BigoRewardedAd)
    }
}
