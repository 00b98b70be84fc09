/*
 * Turns banner SDK callbacks into mediation calls. Load outcomes go once to the pending request,
 * which is then cleared. Click, close and show events go to the owning DravivanBannerAd's listener
 * and are skipped when it has none.
 */
package com.velvovik.adapters.dravivan

import utils.toAdError
import android.view.View
import com.velvovik.internal.content.banner.BannerAdImpl
import com.velvovik.internal.content.nativead.NativeAdRequest
import com.velvovik.mediation.core.AdRequest
import com.dravivan.sdk.ad.banner.BannerAdListener
import com.dravivan.sdk.ad.utils.error.Error

internal class DravivanBannerListener(
    var request: AdRequest?,
    val ad: DravivanBannerAd
) : BannerAdListener() {

    override fun onBannerAdClicked(placementId: String) {
        // A click is reported as both a click and an open, in that order.
        ad.listener?.let {
            it.onAdClicked(ad)
            it.onAdOpened(ad)
        }
    }

    override fun onBannerAdClosed(placementId: String) {
        ad.listener?.onAdDismissed(ad)
    }

    override fun onBannerAdFailed(placementId: String, error: Error) {
        request?.let { (it as NativeAdRequest).onError(error.toAdError()) }
        // Clearing request makes any later ready or failed callback a no-op, so the request gets
        // at most one load result.
        request = null
    }

    override fun onBannerAdReady(placementId: String, view: View) {
        request?.let { (it as BannerAdImpl).onBannerLoaded(ad) }
        request = null
    }

    override fun onBannerAdShow(placementId: String) {
        ad.listener?.onAdShowed(ad)
    }

    override fun onBannerAdShowFailed(placementId: String, error: Error) {
        ad.listener?.onAdFailedToShow(ad, error.toAdError())
    }
}
