/*
 * Loads one native ad and hands the result back to the request that started it. load keeps the
 * request as pending and builds a configuration from the unit id, the request parameters, optional
 * bid markup, the preferred theme and the device location. It then starts loading with this object
 * as listener. Whichever callback arrives first clears the pending request and detaches the
 * listener, so a later callback finds nothing to report to. Only one request is tracked, and a new
 * load replaces the pending one.
 */
package com.velvovik.adapters.yango

import android.location.Location
import config.AppConfig
import com.velvovik.internal.content.nativead.NativeAdRequest
import com.velvovik.internal.services.ServiceLocator
import com.velvovik.mediation.core.AdRequest2
import com.velvovik.mediation.core.ScreenLoadable
import com.yandex.mobile.ads.common.AdRequestError
import com.yandex.mobile.ads.common.AdTheme
import com.yandex.mobile.ads.nativeads.NativeAd
import com.yandex.mobile.ads.nativeads.NativeAdLoadListener
import com.yandex.mobile.ads.nativeads.NativeAdLoader
import com.yandex.mobile.ads.nativeads.NativeAdRequestConfiguration

class YangoNativeAdAdapter : ScreenLoadable, NativeAdLoadListener {

    @JvmField
    var adLoader: NativeAdLoader? = null
    @JvmField
    var pendingRequest: NativeAdRequest? = null

    override fun load(request: AdRequest2) {
        // The cast throws if the request is not a NativeAdRequest, before any loader work starts.
        pendingRequest = request as NativeAdRequest
        val configuration = NativeAdRequestConfiguration.Builder(request.unitId)
            .setShouldLoadImagesAutomatically(true)
            .setParameters(getRequestParameters(request))
        // Bidding data is set only when markup is present, otherwise the request stays a plain
        // unit-id load.
        request.adMarkup?.let {
            configuration.setBiddingData(it)
        }
        var themeValue: AdTheme? = preferredTheme
        if (themeValue != null) {
            configuration.setPreferredTheme(themeValue)
        }
        val locationValue = AppConfig.location.location as Location?
        if (locationValue != null) {
            configuration.setLocation(locationValue)
        }
        // The loader is created once and reused for subsequent requests
        val adLoaderValue = adLoader ?: NativeAdLoader(ServiceLocator.instance.context())
                .also { adLoader = it }
        // The listener is set again on every load because both result callbacks clear it.
        adLoaderValue.setNativeAdLoadListener(this)
        adLoaderValue.loadAd(configuration.build())
    }

    override fun onAdFailedToLoad(error: AdRequestError) {
        adLoader?.setNativeAdLoadListener(null)
        pendingRequest?.let { reportLoadError(it, error) }
        pendingRequest = null
    }

    override fun onAdLoaded(nativeAd: NativeAd) {
        // A loaded ad that arrives with no pending request is dropped without being wrapped.
        val request = pendingRequest ?: return
        pendingRequest = null
        adLoader?.setNativeAdLoadListener(null)
        request.onNativeAdLoaded(YangoNativeAd(nativeAd, ServiceLocator.instance.context()))
    }
}
