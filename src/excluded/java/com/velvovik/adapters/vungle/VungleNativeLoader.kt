/*
 * Receives load callbacks for a Vungle NativeAd; nativeAd and request must both be set before
 * loading, and the first load outcome clears them. On success the ad is wrapped in a
 * VungleBannerAdapter2, which takes over as the ad's listener, so the remaining callbacks here do
 * nothing.
 */
package com.velvovik.adapters.vungle

import com.bumptech.glide.e_2
import com.velvovik.internal.content.nativead.NativeAdRequest
import com.velvovik.mediation.core.AdEventTracker
import com.velvovik.mediation.core.NativeAdListener2
import com.vungle.ads.BaseAd
import com.vungle.ads.BaseAdListener
import com.vungle.ads.NativeAd
import com.vungle.ads.VungleError

class VungleNativeLoader : AdEventTracker, BaseAdListener {

    var nativeAd: NativeAd? = null
    var request: NativeAdListener2? = null

    override fun onAdLoaded(baseAd: BaseAd) {
        val request = request ?: return
        val nativeAd = nativeAd ?: return
        // With both fields cleared, a repeated load callback returns early.
        this.nativeAd = null
        this.request = null

        val result = VungleBannerAdapter2(nativeAd)
        result.creativeId = nativeAd.creativeId
        // Later ad events now go to the wrapper instead of this loader.
        nativeAd.setAdListener(result)

        (request as NativeAdRequest).onAdLoaded(result)
    }

    override fun onAdFailedToLoad(baseAd: BaseAd, adError: VungleError) {
        (request as NativeAdRequest?)?.onError(e_2.F0(adError))
        nativeAd = null
        request = null
    }

    override fun onAdFailedToPlay(baseAd: BaseAd, adError: VungleError) {
    }

    override fun onAdStart(baseAd: BaseAd) {
    }

    override fun onAdImpression(baseAd: BaseAd) {
    }

    override fun onAdEnd(baseAd: BaseAd) {
    }

    override fun onAdClicked(baseAd: BaseAd) {
    }

    override fun onAdLeftApplication(baseAd: BaseAd) {
    }

}
