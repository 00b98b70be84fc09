/*
 * Adapts a loaded Pangle banner for the mediation layer. createView registers this object as the
 * banner's interaction listener and returns Pangle's banner view, and Pangle's click and show
 * callbacks are then forwarded to the inherited listener.
 */
package com.velvovik.adapters.pangle

import android.view.View
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAd
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAdInteractionListener
import com.velvovik.internal.content.banner.BannerAd2
import com.velvovik.mediation.core.AdRequest3
import com.velvovik.mediation.core.BannerViewProvider
import com.velvovik.mediation.core.MediationAdapter
import com.velvovik.mediation.api.AdListener2

class PangleBannerAd(val bannerAd: PAGBannerAd) : MediationAdapter(), BannerViewProvider,
    PAGBannerAdInteractionListener {

    override fun createView(request: AdRequest3, listener: AdListener2?): View {
        bannerAd.setAdInteractionListener(this)

        return bannerAd.bannerView.apply {
            // The request must be a BannerAd2, or this cast throws before the view is returned.
            layoutParams = (request as BannerAd2).getBannerLayoutParams()
        }
    }

    override fun destroy() {
        super.destroy()
        bannerAd.destroy()
    }

    override fun onAdClicked() {
        listener?.onAdClicked(this)
    }

    override fun onAdShowed() {
        listener?.onAdShown(this)
    }

    override fun onAdDismissed() {
    }
}
