/*
 * Builds and starts loading one banner view at construction, wired to a DravivanBannerListener.
 * That listener reports load results to the request and display events to this adapter's listener.
 * createView then hands out that same view.
 */
package com.velvovik.adapters.dravivan

import android.view.View
import com.velvovik.internal.content.banner.BannerAdImpl
import com.velvovik.internal.content.nativead.NativeAdRequest
import com.velvovik.internal.services.ServiceLocator
import com.velvovik.mediation.api.AdListener2
import com.velvovik.mediation.core.AdEventTracker
import com.velvovik.mediation.core.AdRequest
import com.velvovik.mediation.core.BannerViewProvider
import com.velvovik.mediation.core.MediationAdapter
import com.dravivan.sdk.ad.banner.BannerAd
import com.dravivan.sdk.ad.banner.BannerAdOptions

internal class DravivanBannerAd(request: AdRequest, localExtras: Map<String, Any>) : MediationAdapter(),
    AdEventTracker, BannerViewProvider {

    private val bannerAd: BannerAd

    init {
        val listener = DravivanBannerListener(request, this)

        val net = request as NativeAdRequest
        val builder = BannerAdOptions.Builder(net.unitId)
        // Auto refresh is disabled, so the only load this class starts is the one in this block.
        builder.setAutoRefresh(false)

        val ad = BannerAd(ServiceLocator.contextService.context, builder.build())

        // The request must be a BannerAdImpl as well as a NativeAdRequest, or these casts throw.
        ad.layoutParams = (request as BannerAdImpl).createLayoutParams()
        ad.setLocalExtra(localExtras)
        ad.setAdListener(listener)
        ad.loadAd(net.adMarkup)
        bannerAd = ad
    }

    /**
     * Returns the view built in init on every call and ignores both arguments.
     */
    override fun createView(request: AdRequest, listener: AdListener2): View {
        return bannerAd
    }

    override fun destroy() {
        super.destroy()
        // The adapter's own cleanup runs before the SDK banner is destroyed.
        bannerAd.destroy()
    }
}
