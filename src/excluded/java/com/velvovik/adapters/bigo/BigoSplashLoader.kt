/*
 * Starts a Bigo splash ad load in its constructor. The request carries the unit id as slot id, the
 * application's logo from its ApplicationInfo, and the app name from the request's ad info. A bid
 * is attached when markup is present. The SDK reports to this object. createAd wraps the result in
 * BigoSplashAd, and deliverAd passes it to onAdLoaded.
 */
package com.velvovik.adapters.bigo

import com.velvovik.internal.content.nativead.NativeAdRequest
import com.velvovik.internal.services.ServiceLocator
import com.velvovik.mediation.core.AdContent
import com.velvovik.mediation.core.AdLoadCallback2
import com.velvovik.mediation.core.AdRequest2
import sg.bigo.ads.api.Ad
import sg.bigo.ads.api.SplashAd
import sg.bigo.ads.api.SplashAdLoader
import sg.bigo.ads.api.SplashAdRequest
import utils.BigoUtils

class BigoSplashLoader(request: AdLoadCallback2) : BigoBaseAdapter(request) {

    init {
        // The logo is the logo resource id from ApplicationInfo, which is 0 when the manifest
        // declares none.
        val requestBuilder = SplashAdRequest.Builder()
            .withSlotId((request as NativeAdRequest).unitId)
            .withAppLogo(ServiceLocator.contextService.application.applicationInfo.logo)
            .withAppName(request.adInfo().appName)
        request.run {
            val adMarkup = adMarkup
            // A null or empty markup leaves a plain slot request with no bid.
            if (!adMarkup.isNullOrEmpty()) {
                requestBuilder.withBid(adMarkup)
            }
        }
        val adRequest = requestBuilder.build()

        val loader = SplashAdLoader.Builder()
            .withAdLoadListener(this)
            .withExt(BigoUtils.requestExtras(request))
            .build()
        // Sent during construction, so creating the loader always starts a request.
        loader.loadAd(adRequest)
    }

    override fun createAd(ad: Ad): AdContent {
        return BigoSplashAd(ad as SplashAd)
    }

    override fun deliverAd(request: AdRequest2, ad: AdContent) {
        (request as AdLoadCallback2).onAdLoaded(ad as BigoSplashAd)
    }
}
