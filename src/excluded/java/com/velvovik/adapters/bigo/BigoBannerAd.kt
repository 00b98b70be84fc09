/*
 * Wraps a loaded Bigo banner so the mediation layer can place it as a view. createView takes the
 * SDK's own ad view and sizes it from the ad's width and height through the SDK's dp2px helper.
 * Those layout params come from the banner request. The same call registers this adapter for
 * interaction events. Only impression, click and error events are forwarded. Expiry and destroy
 * pass through to the Bigo ad.
 */
package com.velvovik.adapters.bigo

import android.view.View
import com.velvovik.internal.content.banner.BannerAd2
import com.velvovik.internal.services.ServiceLocator
import com.velvovik.mediation.api.AdListener2
import com.velvovik.mediation.core.AdRequest3
import com.velvovik.mediation.core.BannerViewProvider
import com.velvovik.mediation.core.MediationAdapter
import sg.bigo.ads.api.AdError
import sg.bigo.ads.api.AdInteractionListener
import sg.bigo.ads.api.AdSize
import sg.bigo.ads.api.BannerAd
import utils.BigoUtils

class BigoBannerAd(
    val bannerAd: BannerAd
) : MediationAdapter(), AdInteractionListener, BannerViewProvider {

    /**
     * Expired if either the adapter's own check or the Bigo ad says so.
     */
    override fun isExpired(): Boolean {
        return super.isExpired() || bannerAd.isExpired
    }

    override fun destroy() {
        super.destroy()
        bannerAd.destroy()
    }

    override fun createView(request: AdRequest3, listener: AdListener2): View {
        // Returns the SDK's own view instead of creating one, so calling this twice yields the
        // same view.
        val view = bannerAd.adView() as View
        val params = (request as BannerAd2).getBannerLayoutParams()
        // Width and height come from the loaded ad, not from the requested size.
        params.width = AdSize.dp2px(ServiceLocator.contextService.application, bannerAd.width)
        params.height = AdSize.dp2px(ServiceLocator.contextService.application, bannerAd.height)
        view.layoutParams = params
        // Registered only here, so interaction events reach this adapter only after the view has
        // been created.
        bannerAd.setAdInteractionListener(this)
        return view
    }

    override fun onAdImpression() {
        listener?.onAdDisplayed(this)
    }

    override fun onAdOpened() {
    }

    override fun onAdClicked() {
        listener?.onAdClicked(this)
    }

    override fun onAdClosed() {
    }

    /**
     * A render error after placement is reported as a display failure, with the Bigo error
     * converted by the shared utility.
     */
    override fun onAdError(error: AdError) {
        listener?.onAdDisplayFailed(this, BigoUtils.convertError(error))
    }
}
