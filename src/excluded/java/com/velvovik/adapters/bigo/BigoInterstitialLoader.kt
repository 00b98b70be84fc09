/*
 * Starts a Bigo interstitial load as soon as it is constructed, with this object as the load
 * listener. The base class then receives the result, and this class wraps the ad as a
 * BigoInterstitialAd and returns it through the request's onAdLoaded.
 */
package com.velvovik.adapters.bigo

import com.velvovik.internal.content.nativead.NativeAdRequest
import com.velvovik.mediation.core.AdContent
import com.velvovik.mediation.core.AdLoadCallback2
import com.velvovik.mediation.core.AdRequest2
import helpers.toExtras
import org.json.JSONException
import sg.bigo.ads.api.Ad
import sg.bigo.ads.api.InterstitialAd
import sg.bigo.ads.api.InterstitialAdLoader
import sg.bigo.ads.api.InterstitialAdRequest

internal class BigoInterstitialLoader @Throws(JSONException::class) constructor(
    request: AdLoadCallback2
) : BigoBaseAdapter(request) {

    init {
        // The request must also be a NativeAdRequest, or this cast throws during construction.
        val builder = InterstitialAdRequest.Builder().withSlotId((request as NativeAdRequest).unitId)
        val adData = request.adMarkup
        // Bid markup is attached only when it is present and not empty; otherwise only the slot id
        // is sent.
        if (!adData.isNullOrEmpty()) {
            builder.withBid(request.adMarkup)
        }
        val loader = InterstitialAdLoader.Builder()
            .withAdLoadListener(this)
            .withExt(request.toExtras())
            .build()
        // The load starts inside the constructor, so results can arrive through the base class as
        // soon as the object exists.
        loader.loadAd(builder.build())
    }

    override fun createAd(ad: Ad): AdContent {
        return BigoInterstitialAd(ad as InterstitialAd)
    }

    override fun deliverAd(request: AdRequest2, ad: AdContent) {
        // This cast throws if createAd did not produce the content.
        ad as BigoInterstitialAd
        (request as AdLoadCallback2).onAdLoaded(ad)
    }

}
