/*
 * Receives the outcome of an interstitial load and notifies an AdRequestListener once. An error is
 * converted by toAdError. A loaded InterstitialAd is wrapped in GoogleAdInfo(2) with adapter info
 * from GoogleCoreBridge. Both paths clear callback so duplicates are ignored. adInfo keeps the
 * CoreAdRequest assigned during buildRequest.
 */
package com.velvovik.adapters.google

import com.velvovik.adapters.google.core.CoreAdRequest
import com.velvovik.adapters.google.core.GoogleCoreBridge
import com.velvovik.adapters.google.core.GoogleNativeAdapter
import com.velvovik.mediation.core.AdEventTracker
import com.velvovik.mediation.core.AdRequestListener
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback

class GoogleInterstitialLoader : InterstitialAdLoadCallback(), GoogleNativeAdapter, AdEventTracker {

    @JvmField
    var callback: AdRequestListener? = null
    @JvmField
    var adInfo: CoreAdRequest? = null

    override fun setListener(adInfo: CoreAdRequest) {
        this.adInfo = adInfo
    }

    override fun getListener(): CoreAdRequest? {
        return adInfo
    }

    override fun onAdFailedToLoad(error: LoadAdError) {
        val errorCallback = callback
        if (errorCallback != null) {
            val adError = error.toAdError()
            errorCallback.onError(adError)
        }
        callback = null
    }

    override fun onAdLoaded(ad: InterstitialAd) {
        // A null callback means the result was already delivered or none was requested, so the ad
        // is not wrapped.
        val loadCallback = callback ?: return
        callback = null
        val adInfo = GoogleAdInfo(2)
        adInfo.ad = ad
        adInfo.adapterInfo = GoogleCoreBridge.createAdapterInfo(adInfo, this, ad.responseInfo, loadCallback)
        loadCallback.onAdLoaded(adInfo)
    }
}
