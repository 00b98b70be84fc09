/*
 * Loads one Audience Network banner for a mediation request and exposes it as a view. The
 * constructor builds the AdView, sizes it, applies the watermark and starts a bid-based load, with
 * this object as the SDK listener. The first onAdLoaded or onError goes to the request and then
 * clears it, and clicks and impressions go to getListener().
 */
package com.velvovik.adapters.facebook

import android.view.View
import com.velvovik.internal.content.banner.BannerAd2
import com.velvovik.internal.content.nativead.NativeAdRequest
import com.velvovik.internal.services.ServiceLocator
import com.velvovik.mediation.api.AdListener2
import com.velvovik.mediation.core.AdEventTracker
import com.velvovik.mediation.core.AdRequest3
import com.velvovik.mediation.core.BannerViewProvider
import com.velvovik.mediation.core.MediationAdapter
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.AdListener
import com.facebook.ads.AdSize
import com.facebook.ads.AdView

internal class BannerAdapter(
    request: AdRequest3,
    size: AdSize
) : MediationAdapter(), BannerViewProvider,
    AdEventTracker, AdListener {

    private var request: AdRequest3? = request
    private val adView: AdView

    init {
        // The request must also be a BannerAd2 and a NativeAdRequest, or these casts throw, and
        // sizeRef must still hold a size.
        val bannerRequest = request as BannerAd2
        val params = bannerRequest.createLayoutParams()
        // The height is the banner size in pixels, converted with the SDK context, while the width
        // keeps whatever createLayoutParams set.
        params.height = bannerRequest.sizeRef.get()!!
            .heightPixels(ServiceLocator.sdk.context)
        adView = AdView(
            ServiceLocator.sdk.context,
            (request as NativeAdRequest).unitId, size
        )
        adView.layoutParams = params
        adView.applyWatermark(request)
        adView.loadAd(
            adView.buildLoadAdConfig()
                .withAdListener(this)
                .withBid((request as NativeAdRequest).adMarkup)
                .build()
        )
    }

    override fun createView(
        request: AdRequest3,
        listener: AdListener2
    ): View? {
        // The arguments are ignored, and each call returns the same view built in the constructor.
        return adView
    }

    override fun destroy() {
        super.destroy()
        adView.destroy()
    }

    override fun onAdLoaded(ad: Ad) {
        request?.let {
            (it as BannerAd2).onBannerLoaded(this)
            request = null
        }
    }

    override fun onAdClicked(ad: Ad) {
        getListener()?.onAdClicked(this)
    }

    override fun onLoggingImpression(ad: Ad) {
        getListener()?.onAdImpression(this)
    }

    override fun onError(ad: Ad, error: AdError) {
        request?.let {
            (it as NativeAdRequest).onError(error.toMediationError())
            request = null
        }
    }

}
