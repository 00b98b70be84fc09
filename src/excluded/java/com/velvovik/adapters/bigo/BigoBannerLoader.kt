/*
 * Starts a Bigo banner load as soon as it is constructed. It treats the request as both a
 * NativeAdRequest, for slot id and markup, and a BannerAd2, for size. The sizes sent depend on the
 * requested size, and a bid is attached when markup is present. SDK results come back to this
 * object as the load listener. The createAd and deliverAd overrides wrap a loaded ad in
 * BigoBannerAd and hand it to the banner request's loadAd.
 */
package com.velvovik.adapters.bigo

import com.velvovik.internal.content.banner.BannerAd2
import com.velvovik.internal.content.nativead.NativeAdRequest
import com.velvovik.internal.services.ServiceLocator
import com.velvovik.mediation.core.AdContent
import com.velvovik.mediation.core.AdRequest2
import com.velvovik.mediation.core.AdRequest3
import sg.bigo.ads.api.Ad
import sg.bigo.ads.api.AdSize
import sg.bigo.ads.api.BannerAd
import sg.bigo.ads.api.BannerAdLoader
import sg.bigo.ads.api.BannerAdRequest
import utils.BigoUtils

internal class BigoBannerLoader(request: AdRequest3) : BigoBaseAdapter(request) {

    init {
        val builder = BannerAdRequest.Builder()
            .withSlotId((request as NativeAdRequest).unitId)
        // Index 2 asks only for a medium rectangle. Other indexes ask for a standard banner, or
        // for an adaptive size when the size is adaptive or inline.
        if ((request as BannerAd2).sizeIndex == 2) {
            builder.withAdSizes(AdSize.MEDIUM_RECTANGLE)
        } else {
            // For example, an adaptive request 360 wide offers the adaptive size for 360 first and
            // the standard banner second.
            if (request.size.isAdaptive || request.size.isInline) {
                builder.withAdSizes(
                    AdSize.getAdaptiveAdSize(ServiceLocator.contextService.application, request.size.width),
                    AdSize.BANNER
                )
            } else {
                builder.withAdSizes(AdSize.BANNER)
            }
        }
        request.run {
            val adMarkup = adMarkup
            // A null or empty markup leaves a plain slot request with no bid.
            if (!adMarkup.isNullOrEmpty()) {
                builder.withBid(adMarkup)
            }
        }

        val adRequest = builder.build()

        // The load is issued inside the constructor, so creating the loader always sends a
        // request. Extra parameters come from the shared Bigo utility.
        BannerAdLoader.Builder()
            .withAdLoadListener(this)
            .withExt(BigoUtils.requestExtras(request))
            .build()
            .loadAd(adRequest)
    }

    override fun createAd(ad: Ad): AdContent {
        return BigoBannerAd(ad as BannerAd)
    }

    override fun deliverAd(request: AdRequest2, ad: AdContent) {
        (request as BannerAd2).loadAd(ad as BigoBannerAd)
    }
}
