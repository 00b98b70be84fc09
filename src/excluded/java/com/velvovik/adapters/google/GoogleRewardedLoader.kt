/*
 * Receives the outcome of a rewarded load and reports it once to an AdEventListener. A failure is
 * passed through toAdError, and a loaded RewardedAd becomes GoogleAdInfo(0) with adapter info from
 * GoogleCoreBridge. Callback is nulled on either path, so only the first result counts. adInfo
 * stores the CoreAdRequest set by buildRequest.
 */
package com.velvovik.adapters.google

import com.velvovik.adapters.google.core.CoreAdRequest
import com.velvovik.adapters.google.core.GoogleCoreBridge
import com.velvovik.adapters.google.core.GoogleNativeAdapter
import com.velvovik.mediation.core.AdEventListener
import com.velvovik.mediation.core.AdEventTracker
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback

class GoogleRewardedLoader : RewardedAdLoadCallback(), GoogleNativeAdapter, AdEventTracker {

    @JvmField
    var callback: AdEventListener? = null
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

    override fun onAdLoaded(ad: RewardedAd) {
        // Cleared before onAdLoaded runs, so a nested or repeated result cannot notify twice.
        val loadCallback = callback ?: return
        callback = null
        val adInfo = GoogleAdInfo(0)
        adInfo.ad = ad
        adInfo.adapterInfo = GoogleCoreBridge.createAdapterInfo(adInfo, this, ad.responseInfo, loadCallback)
        loadCallback.onAdLoaded(adInfo)
    }
}
