/*
 * Banners are served through createView, which attaches the SDK view and starts listening for
 * events. Rewarded and interstitial ads are shown through showScreen. Each SDK callback maps
 * directly to the matching mediation listener event. Destroy and expiry also consult the wrapped
 * SDK ad.
 */
package com.velvovik.adapters.talmevex

import android.view.View
import com.velvovik.internal.content.banner.BannerAd2
import com.velvovik.mediation.core.AdContent2
import com.velvovik.mediation.core.BannerViewProvider
import com.velvovik.mediation.core.AdRequest3
import com.velvovik.mediation.core.MediationAdapter
import com.velvovik.mediation.api.AdListener2
import errors.ErrorConverter
import model.AdError2

/**
 * Wraps a loaded Talmevex ad as a banner view or a screen ad and forwards SDK events to the
 * mediation listener.
 */
internal class TalmevexAd(private val ad: com.talmevex.adsdk.api.Ad) : MediationAdapter(),
    AdContent2, BannerViewProvider, com.talmevex.adsdk.api.AdListener, com.talmevex.adsdk.api.reward.RwdAdListener {

    override fun createView(request: AdRequest3, listener: AdListener2): View {
        // Assumes a banner ad and a BannerAd2 request; other types fail the cast.
        val adView = (ad as com.talmevex.adsdk.api.banner.BannerAd).adView()
        adView.layoutParams = (request as BannerAd2).createLayoutParams()
        // The listener is attached only here, so banner events arrive only after the view is
        // created.
        ad.setAdListener(this)
        return adView
    }

    override fun showScreen(listener: AdListener2) {
        (ad as? com.talmevex.adsdk.api.reward.RwdAd)?.let {
            it.setAdListener(this)
            it.show()
            return
        }
        (ad as? com.talmevex.adsdk.api.interstitial.InstlAd)?.let {
            it.setAdListener(this)
            it.show()
            return
        }
        // Any other ad type is reported as an error and nothing is shown.
        listener.onError(this, AdError2("Loaded not screen ad"))
    }

    override fun destroy() {
        super.destroy()
        ad.destroy()
    }

    override fun isExpired(): Boolean {
        // The ad is expired if either the base state or the SDK ad says so.
        return super.isExpired() || ad.hasExpired()
    }

    override fun onAdClicked() {
        listener?.onAdClicked(this)
    }

    override fun onAdClosed() {
        listener?.onAdClosed(this)
    }

    override fun onAdDisplayed() {
        listener?.onAdShown(this)
    }

    override fun onAdError(error: com.talmevex.adsdk.api.AdError) {
        // SDK errors are converted to the mediation error type before forwarding.
        listener?.onError(this, ErrorConverter.toAdError(error))
    }

    override fun onAdOpened() {
        listener?.onAdOpened(this)
    }

    override fun onAdRewarded() {
        listener?.onAdRewarded(this)
    }
}
