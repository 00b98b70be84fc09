/*
 * Drives one AppLovin MAX native ad unit through its internal loader and turns the loader's
 * callbacks into AppLovinNativeAd results. The constructor builds the loader and sets extra
 * parameters, prepareRequest stores the current request and sets placement and local extras, and
 * loadRequest starts the load. The first load result, success or failure, consumes the request
 * field, so each prepared request is answered once. Loaded ads are kept as weak references in ads,
 * guarded by lock, so later revenue, click and expiry callbacks can find the wrapper that holds
 * the same MaxAd.
 */
package com.velvovik.adapters.applovin

import bridge.AppLovinBridge
import com.applovin.impl.a3_2
import com.applovin.impl.mediation.ads.MaxNativeAdLoaderImpl
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdRevenueListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.nativeAds.MaxNativeAdListener
import com.applovin.mediation.nativeAds.MaxNativeAdView
import com.applovin.sdk.AppLovinSdk
import com.velvovik.adapters.applovin.core.AppLovinAdapterRegistry
import com.velvovik.adapters.applovin.core.CasMaxNativeAd
import com.velvovik.internal.content.nativead.NativeAdRequest
import com.velvovik.internal.services.ServiceLocator
import com.velvovik.mediation.core.AdRequest2
import com.velvovik.mediation.core.NativeAdListener2
import com.velvovik.mediation.core.ScreenLoadable
import com.velvovik.mediation.core.WorkLoadable
import kotlin.jvm.internal.Ref
import logging.AdLog
import model.AdError2
import java.lang.ref.WeakReference

class AppLovinNativeAdLoader(request: NativeAdListener2) : MaxNativeAdListener(),
    MaxAdRevenueListener, WorkLoadable, ScreenLoadable {

    /**
     * Throws if the listener is not a NativeAdRequest.
     */
    private val adUnitId: String = (request as NativeAdRequest).unitId
    private var request: NativeAdListener2?

    val loader: MaxNativeAdLoaderImpl
    private val ads = ArrayList<WeakReference<AppLovinNativeAd>>()
    private val lock = Object()

    init {
        val sdk = AppLovinBridge.getInternalSdk(AppLovinSdk.getInstance(ServiceLocator.context))
        loader = MaxNativeAdLoaderImpl(adUnitId, sdk)
        loader.setRevenueListener(this)
        loader.setNativeAdListener(this)

        // Set before the request's own keys, so a key in either list below can override it.
        loader.setExtraParameter("disable_auto_retries", "true")

        request.getExtraKeysTrue()?.let {
            for (key in it) {
                loader.setExtraParameter(key, "true")
            }
        }
        // False keys are applied after true keys, so a key that appears in both lists ends up as
        // "false".
        request.getExtraKeysFalse()?.let {
            for (key in it) {
                loader.setExtraParameter(key, "false")
            }
        }

        this.request = request
    }

    private fun findWrapper(ad: MaxAd): AppLovinNativeAd? {
        // A Ref holder is used because the match is found inside the removeAll lambda.
        val result = Ref.ObjectRef<AppLovinNativeAd>()
        synchronized(lock) {
            // Drops collected references and picks the wrapper of this ad
            ads.removeAll { item ->
                val wrapper = item.get()
                if (wrapper == null) true else {
                    // Matches by equality with the stored MaxAd. A destroyed wrapper has a null ad
                    // and never matches, and if several wrappers match, the last one scanned wins.
                    if (wrapper.ad == ad) {
                        result.element = wrapper
                    }
                    false
                }
            }
        }
        return result.element
    }

    override fun prepareRequest(request: AdRequest2) {
        request as NativeAdRequest
        this.request = request
        request.getStringExtra("cas_placement")?.let {
            loader.setPlacement(it)
        }
        // Priority and isEnabled are passed under these keys unchanged.
        loader.setLocalExtraParameter("admob_ad_choices_placement", request.priority)
        loader.setLocalExtraParameter("cas_mute", request.isEnabled)
    }

    override fun loadRequest(request: AdRequest2) {
        // The request argument is unused; all settings come from prepareRequest.
        loader.loadAd(null)
    }

    override fun onAdRevenuePaid(ad: MaxAd) {
        findWrapper(ad)?.let {
            val tag = (ad.nativeAd as? CasMaxNativeAd)?.casNative
            AppLovinAdapterRegistry.applyRevenueInfo(it, ad, tag, null)

            // Reporting the ad as shown happens here, on the revenue payment.
            it.listener?.onAdShown(it)
        }
    }

    override fun onNativeAdClicked(ad: MaxAd) {
        findWrapper(ad)?.let { it.listener?.onAdClicked(it) }
    }

    override fun onNativeAdExpired(ad: MaxAd) {
        findWrapper(ad)?.let { it.listener?.onAdExpired(it) }
    }

    override fun onNativeAdLoadFailed(id: String, error: MaxError) {
        // The request is cleared first, so only the first failure is reported and later ones
        // return here.
        val request = request ?: return
        this.request = null
        (request as NativeAdRequest).onError(error.toAdapterError())
        error.waterfall
    }

    override fun onNativeAdLoaded(nativeAdView: MaxNativeAdView?, ad: MaxAd) {
        val request = request
        // A load with no pending request has nobody to receive it, so the ad is destroyed at once.
        if (request == null) {
            loader.destroy(ad)
            return
        }
        this.request = null
        // A template view is only logged; the result is built from ad.nativeAd alone.
        if (nativeAdView != null) {
            AdLog.log(request, "Loaded template ad", 5)
        }
        val adAssets = ad.nativeAd
        if (adAssets == null) {
            AppLovinAdapterRegistry.destroyAd(request, ad, AdError2(0, "Loaded but Ad assets is nil"))
            loader.destroy(ad)
            return
        }
        val alAd = AppLovinNativeAd(adAssets, ad, this)
        // tag is whatever the registry held for this ad; only when it is present and the ad is an
        // a3_2 is the ad passed to AppLovinBridge.processLoadedAd with the registry's SDK.
        val tag = AppLovinAdapterRegistry.releaseLoadedAd(ad)
        AppLovinAdapterRegistry.applyRevenueInfo(alAd, ad, tag, request)
        if (tag != null) {
            val token = (ad as? a3_2)
            if (token != null) {
                AppLovinAdapterRegistry.appLovinSdk?.let { AppLovinBridge.processLoadedAd(it, token) }
            }
        }
        // The wrapper is registered before the request learns of it, so it can already be found by
        // callbacks that follow.
        synchronized(lock) {
            ads.add(WeakReference(alAd))
        }
        (request as NativeAdRequest).onAdLoaded(alAd)
        ad.waterfall
    }
}
