/*
 * Adapts a banner view to the mediation banner contract. load creates the view and sets its unit
 * id, size, listener and layout. It then starts a load built from the request's parameters,
 * bidding markup, preferred theme and last known location. The view's events report back: the load
 * result goes once to the stored request, while clicks and impressions go to the adapter's
 * listener. createView hands out the view made by load, and destroy detaches and destroys it.
 */
package com.velvovik.adapters.yango

import ads.AdError2
import android.location.Location
import android.view.View
import com.velvovik.internal.content.banner.BannerAd2
import com.velvovik.internal.content.nativead.NativeAdRequest
import com.velvovik.internal.services.ServiceLocator
import com.velvovik.mediation.api.AdListener2
import com.velvovik.mediation.core.AdRequest2
import com.velvovik.mediation.core.AdRequest3
import com.velvovik.mediation.core.BannerViewProvider
import com.velvovik.mediation.core.MediationAdapter
import com.velvovik.mediation.core.ScreenLoadable
import com.yandex.mobile.ads.banner.BannerAdEventListener
import com.yandex.mobile.ads.banner.BannerAdView
import com.yandex.mobile.ads.common.AdRequest
import com.yandex.mobile.ads.common.AdRequestError
import com.yandex.mobile.ads.common.ImpressionData
import config.AppConfig

internal class YangoBannerAd : MediationAdapter(), BannerViewProvider, ScreenLoadable,
    BannerAdEventListener {

    /**
     * Pending load request, cleared once either load callback has reported.
     */
    private var request: AdRequest3? = null
    private var bannerView: BannerAdView? = null

    override fun destroy() {
        super.destroy()
        val view = bannerView
        if (view != null) {
            bannerView = null
            view.setBannerAdEventListener(null)
            view.destroy()
        }
    }

    override fun createView(request: AdRequest3, listener: AdListener2): View {
        // Only the view made in load can be handed out. Calling this before load, or after destroy
        // has cleared the field, throws NullPointerException.
        val view = bannerView!!
        view.layoutParams = (request as BannerAd2).createLayoutParams()
        return view
    }

    override fun load(request: AdRequest2) {
        // The request must be both a NativeAdRequest and an AdRequest3. The casts throw before any
        // view is created if it is not.
        request as NativeAdRequest
        val r = request as AdRequest3
        val view = BannerAdView(ServiceLocator.instance.getApplication())
        view.visibility = View.VISIBLE
        if (view.visibility != View.VISIBLE) {
            request.onFailure(AdError2(2, "Ad blocked by OS"))
            return
        }
        this.request = r
        bannerView = view

        view.setAdUnitId(request.unitId)
        view.setAdSize(r.bannerSize())
        view.setBannerAdEventListener(this)
        view.layoutParams = (r as BannerAd2).createLayoutParams()

        val builder = AdRequest.Builder()
        builder.setParameters(request.getRequestParameters())
        request.adMarkup?.let { builder.setBiddingData(it) }
        preferredTheme?.let {
            builder.setPreferredTheme(it)
        }
        (AppConfig.locationState.mLocation as Location?)?.let {
            builder.setLocation(it)
        }
        view.loadAd(builder.build())
    }

    override fun onAdLoaded() {
        // Uses the first creative that has an id, as picked by getCreativeId in the utilities.
        creativeId = bannerView?.getAdInfo()?.getCreativeId()
        request?.let { (it as BannerAd2).onBannerLoaded(this) }
        // Clearing the request makes any further load callback a no-op.
        request = null
    }

    override fun onAdFailedToLoad(error: AdRequestError) {
        request?.reportLoadError(error)
        request = null
    }

    override fun onAdClicked() {
        listener?.onClicked(this)
    }

    override fun onImpression(data: ImpressionData?) {
        reportImpressionData(data)
    }

    override fun onLeftApplication() {

    }

    override fun onReturnedToApplication() {

    }
}
