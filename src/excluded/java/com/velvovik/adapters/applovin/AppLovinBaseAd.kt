/*
 * Shared callback handling for AppLovin MAX ads. A subclass sets loadRequest before loading, and
 * the load callbacks use it to tell a pending load from a finished one. onAdLoaded takes the ad
 * from AppLovinAdapterRegistry, applies revenue info against the request and keeps the result in
 * adInfo for later revenue events. Subclasses call it first and then clear loadRequest themselves.
 * Click, hide, display-failure and revenue callbacks go to the listener.
 */
package com.velvovik.adapters.applovin

import android.util.Log
import com.applovin.impl.a3_2
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxAdRevenueListener
import com.applovin.mediation.MaxError
import com.velvovik.adapters.applovin.core.AppLovinAdapterRegistry
import com.velvovik.mediation.core.AdContent
import com.velvovik.mediation.core.AdLoadRequest
import com.velvovik.mediation.core.MediationAdapter
import com.velvovik.mediation.core.WorkLoadable
import support.AppLovinHelper

internal abstract class AppLovinBaseAd : MediationAdapter(), WorkLoadable,
    MaxAdListener, MaxAdRevenueListener {

    /**
     * Set by a subclass's loadAd. It is cleared by a load failure, by destroy, or by the subclass
     * after a successful load.
     */
    protected var loadRequest: AdLoadRequest? = null
    private var adInfo: AdContent? = null

    override fun destroy() {
        super.destroy()
        loadRequest = null
    }

    override fun onAdClicked(ad: MaxAd) {
        listener?.onAdClicked(this)
    }

    override fun onAdHidden(ad: MaxAd) {
        listener?.onAdHidden(this)
    }

    /**
     * Display is not forwarded from here. The fullscreen subclass reports it after showAd, and the
     * banner subclass reports it from onAdExpanded.
     */
    override fun onAdDisplayed(ad: MaxAd) {}

    override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
        listener?.onAdFailed(this, error.toAdapterError())
    }

    override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
        // A pending request takes the error and is cleared. Without one, the failure goes to the
        // listener instead.
        val request = loadRequest
        if (request != null) {
            request.onError(error.toAdapterError())
            error.waterfall
            loadRequest = null
            return
        }
        listener?.onAdFailed(this, error.toAdapterError())
    }

    override fun onAdLoaded(ad: MaxAd) {
        val request = loadRequest
        if (request == null) {
            Log.e("CAS.AI_C", "Invalid load state. Ad loaded but not request found")
            return
        }
        // The registry's result is kept so that later revenue callbacks can reuse it without a
        // request.
        adInfo = AppLovinAdapterRegistry.releaseLoadedAd(ad)
        AppLovinAdapterRegistry.applyRevenueInfo(this, ad, adInfo, request)
        // The ad is registered with the AppLovin SDK instance only when the registry returned info
        // and the ad is an a3_2.
        if (adInfo != null && ad is a3_2) {
            AppLovinAdapterRegistry.appLovinSdk?.let { instance ->
                AppLovinHelper.registerAd(instance, ad)
            }
        }
        ad.waterfall
    }

    override fun onAdRevenuePaid(ad: MaxAd) {
        // Revenue paid after loading passes null as the request and reuses the adInfo captured at
        // load.
        AppLovinAdapterRegistry.applyRevenueInfo(this, ad, adInfo, null)
        listener?.onAdRevenuePaid(this)
    }
}
