/*
 * Receives the outcome of an app-open load and reports it once to callback. A failure goes through
 * toAdError; a success wraps the AppOpenAd in GoogleAdInfo and builds its adapter info with
 * GoogleCoreBridge. The callback is cleared after the first result, so later results are dropped.
 * adInfo holds the CoreAdRequest that buildRequest passes in on the Core path.
 */
package com.velvovik.adapters.google

import com.velvovik.adapters.google.core.CoreAdRequest
import com.velvovik.adapters.google.core.GoogleCoreBridge
import com.velvovik.adapters.google.core.GoogleNativeAdapter
import com.velvovik.mediation.core.AdEventTracker
import com.velvovik.mediation.core.AdLoadListener2
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd

class GoogleAppOpenLoader : AppOpenAd.AppOpenAdLoadCallback(), GoogleNativeAdapter, AdEventTracker {

    @JvmField
    var callback: AdLoadListener2? = null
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

    override fun onAdLoaded(ad: AppOpenAd) {
        // Clearing callback before notifying means a result arriving during onAdLoaded finds it
        // null and is ignored.
        val loadCallback = callback ?: return
        callback = null
        val adInfo = GoogleAdInfo(1)
        adInfo.ad = ad
        adInfo.adapterInfo = GoogleCoreBridge.createAdapterInfo(adInfo, this, ad.responseInfo, loadCallback)
        loadCallback.onAdLoaded(adInfo)
    }
}
