/*
 * Wraps an Audience Network interstitial as mediation content. Construction creates the ad and at
 * once starts a bid-based load with this object as listener. The SDK's first onAdLoaded or onError
 * is reported through the request, which is kept as loadCallback and cleared after either. Once
 * shown, display, dismissal, click and impression callbacks are passed to getListener() and
 * dropped when it is null.
 */
package com.velvovik.adapters.facebook

import ads.AdError2
import com.velvovik.internal.content.nativead.NativeAdRequest
import com.velvovik.internal.services.ServiceLocator
import com.velvovik.mediation.api.AdListener2
import com.velvovik.mediation.core.AdContent2
import com.velvovik.mediation.core.AdEventTracker
import com.velvovik.mediation.core.AdLoadCallback2
import com.velvovik.mediation.core.AdRequestListener
import com.velvovik.mediation.core.MediationAdapter
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.InterstitialAd
import com.facebook.ads.InterstitialAdListener

class InterstitialAdapter(
    request: AdRequestListener
) : MediationAdapter(), InterstitialAdListener, AdContent2, AdEventTracker {

    private val interstitialAd =
        InterstitialAd(ServiceLocator.sdk.context, (request as NativeAdRequest).unitId)
    private var loadCallback: AdLoadCallback2? = request

    init {
        interstitialAd.applyWatermark(request)
        interstitialAd.loadAd(
            interstitialAd.buildLoadAdConfig()
                .withAdListener(this)
                .withBid((request as NativeAdRequest).adMarkup)
                .build()
        )
    }

    override fun showScreen(listener: AdListener2) {
        // An invalidated ad is not shown. Only this failure uses the listener passed in, and all
        // later events go through getListener().
        if (interstitialAd.isAdInvalidated) {
            listener.onAdFailedToShow(this, AdError2.EXPIRED)
        } else {
            interstitialAd.show()
        }
    }

    override fun destroy() {
        super.destroy()
        interstitialAd.destroy()
    }

    override fun onAdLoaded(ad: Ad?) {
        loadCallback?.onLoaded(this)
        loadCallback = null
    }

    override fun onAdClicked(ad: Ad?) {
        getListener()?.onAdClicked(this)
    }

    override fun onLoggingImpression(ad: Ad?) {
        getListener()?.onAdImpression(this)
    }

    override fun onError(ad: Ad, error: AdError) {
        (loadCallback as NativeAdRequest?)?.onError(error.toMediationError())
        loadCallback = null
    }

    override fun onInterstitialDisplayed(ad: Ad?) {
        getListener()?.onAdShowed(this)
    }

    override fun onInterstitialDismissed(ad: Ad?) {
        getListener()?.onAdDismissed(this)
    }

}
