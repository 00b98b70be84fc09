/*
 * Displays an AppLovin ad as a banner view, reusing the load path and ad state of the interstitial
 * adapter it extends. When the ad arrives it goes to the banner request's loadAd instead of the
 * generic load callback. The host then calls createView, which renders the stored ad into a new
 * AppLovinAdView. View clicks and display events go to the inherited handlers. Fullscreen open and
 * close are forwarded as opened and closed.
 */
package com.velvovik.adapters.applovin.demand

import android.view.View
import com.applovin.adview.AppLovinAdView
import com.applovin.adview.AppLovinAdViewDisplayErrorCode
import com.applovin.adview.AppLovinAdViewEventListener
import com.applovin.sdk.AppLovinAd
import com.applovin.sdk.AppLovinAdSize
import com.velvovik.internal.content.banner.BannerAd2
import com.velvovik.mediation.api.AdListener2
import com.velvovik.mediation.core.AdRequest3
import com.velvovik.mediation.core.BannerViewProvider

class AppLovinBannerAd : AppLovinInterstitialAd2(), BannerViewProvider, AppLovinAdViewEventListener {

    var adView: AppLovinAdView? = null

    /**
     * Replaces the base delivery: stores the ad and passes this adapter to the BannerAd2 request.
     * If no request is pending, the cast of null yields null and nothing is delivered.
     */
    override fun adReceived(ad: AppLovinAd) {
        loadedAd = ad
        (pendingRequest as BannerAd2?)?.loadAd(this)
        pendingRequest = null
    }

    /**
     * Must run after adReceived, since the view renders whatever loadedAd holds at this point.
     */
    override fun createView(request: AdRequest3, listener: AdListener2): View {
        request as BannerAd2
        // Size index 0 maps to BANNER, 1 to LEADER and 2 to MREC. Any other index, such as 3,
        // throws before a view is built.
        val adSize = when (request.sizeIndex) {
            0 -> AppLovinAdSize.BANNER
            1 -> AppLovinAdSize.LEADER
            2 -> AppLovinAdSize.MREC
            else -> throw Exception("Not supported size")
        }
        val view = AppLovinAdView(adSize)
        view.setAdClickListener(this)
        view.setAdDisplayListener(this)
        view.setAdViewEventListener(this)
        view.layoutParams = request.getLayoutParams()
        view.renderAd(loadedAd)

        // Kept so destroy can release the view.
        adView = view
        return view
    }

    override fun adFailedToDisplay(
        ad: AppLovinAd,
        view: AppLovinAdView,
        error: AppLovinAdViewDisplayErrorCode
    ) {
    }

    override fun adClosedFullscreen(ad: AppLovinAd, view: AppLovinAdView) {
        listener?.onAdClosed(this)
    }

    override fun adLeftApplication(ad: AppLovinAd, view: AppLovinAdView) {
    }

    override fun adOpenedFullscreen(ad: AppLovinAd, view: AppLovinAdView) {
        listener?.onAdOpened(this)
    }

    override fun adHidden(ad: AppLovinAd) {
    }

    /**
     * The base call clears the pending request and stored ad first, then the view is destroyed and
     * dropped.
     */
    override fun destroy() {
        super.destroy()
        adView?.destroy()
        adView = null
    }
}
