/*
 * Loads and shows AppLovin MAX fullscreen ads of the format given to the constructor. loadAd
 * creates a MaxFullscreenAdImpl through createFullscreenAd, sets up its listeners and extra
 * parameters, stores it and starts loading. The base class callbacks then lead to onAdLoaded here,
 * which hands this object to the FullscreenAdRequest. showScreen shows the stored ad on the
 * activity from the listener's RenderingSdk context. destroy releases the ad.
 */
package com.velvovik.adapters.applovin

import android.app.Activity
import android.app.Application
import com.applovin.impl.a3_2
import com.applovin.impl.mediation.ads.MaxFullscreenAdImpl
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.MaxReward
import com.applovin.mediation.MaxRewardedAdListener
import com.applovin.sdk.AppLovinSdk
import com.velvovik.adapters.applovin.core.AppLovinAdapterRegistry
import com.velvovik.adapters.exchange.rendering.sdk.RenderingSdk
import com.velvovik.internal.content.nativead.NativeAdRequest
import com.velvovik.internal.services.ServiceLocator
import com.velvovik.mediation.api.AdListener
import com.velvovik.mediation.core.AdLoadRequest
import com.velvovik.mediation.core.FullscreenAdContent
import com.velvovik.mediation.core.FullscreenAdRequest
import models.AdError
import support.AppLovinHelper

internal open class AppLovinFullscreenAd(val adFormat: MaxAdFormat) : AppLovinBaseAd(),
    FullscreenAdContent, MaxFullscreenAdImpl.a_2, MaxRewardedAdListener {

    private var fullscreenAd: MaxFullscreenAdImpl? = null

    /**
     * Open so that subclasses can supply another MaxFullscreenAdImpl. This version passes the
     * format label, the core SDK from the AppLovinSdk instance and the application.
     */
    open fun createFullscreenAd(application: Application, adUnitId: String): MaxFullscreenAdImpl {
        val placement = adFormat.label
        val sdk = AppLovinSdk.getInstance(application)
        val adEventTracker = AppLovinHelper.getCoreSdk(sdk)
        return MaxFullscreenAdImpl(
            adUnitId, adFormat, this, placement, adEventTracker, application
        )
    }

    override fun showScreen(listener: AdListener) {
        val adView = fullscreenAd
        // Showing before a load has stored an ad, or after destroy, reports AdError.NOT_READY.
        if (adView == null) {
            listener.onAdFailed(this, AdError.NOT_READY)
            return
        }
        var placement: String? = null
        // Any failure while reading the placement is swallowed, and null is passed to showAd.
        try {
            placement = listener.getPlacement()
        } catch (ignored: Throwable) {
        }
        // The listener's contextService must be a RenderingSdk, or the cast throws.
        adView.showAd(placement, null, (listener.contextService as RenderingSdk).activity)
        // Display is reported as soon as showAd is called, because the base class ignores
        // AppLovin's onAdDisplayed.
        listener.onAdDisplayed(this)
    }

    override fun destroy() {
        super.destroy()
        fullscreenAd?.destroy()
        fullscreenAd = null
    }

    override fun getActivity(): Activity? {
        // Answers with the same activity that showScreen uses, or null when there is no listener.
        return (listener?.contextService as RenderingSdk?)?.activity
    }

    override fun loadAd(request: AdLoadRequest) {
        loadRequest = request

        val adView = createFullscreenAd(
            ServiceLocator.contextProvider.app,
            (request as NativeAdRequest).unitId
        )
        adView.setListener(this)
        adView.setRevenueListener(this)
        adView.setExtraParameter("disable_auto_retries", "true")
        AppLovinAdapterRegistry.tag?.let { tag ->
            adView.setExtraParameter("dark_mode", tag)
        }

        request.getExtraKeysTrue()?.forEach {
            adView.setExtraParameter(it, "true")
        }
        request.getExtraKeysFalse()?.forEach {
            adView.setExtraParameter(it, "false")
        }
        // The ad is stored before loading starts so that showScreen and destroy can reach it.
        fullscreenAd = adView
        adView.loadAd()
    }

    override fun onAdLoaded(ad: MaxAd) {
        super.onAdLoaded(ad)

        // Clearing the request here makes a repeated load callback return early instead of
        // reporting twice.
        val request = loadRequest ?: return
        loadRequest = null

        if (ad is a3_2) {
            AppLovinHelper.setAdValue(ad, "susaode", 0)
        }

        (request as FullscreenAdRequest).onAdLoaded(this)
    }

    /**
     * Only the reward event is forwarded; the MaxReward amount and label are not passed on.
     */
    override fun onUserRewarded(ad: MaxAd, reward: MaxReward) {
        listener?.onUserRewarded(this)
    }
}
