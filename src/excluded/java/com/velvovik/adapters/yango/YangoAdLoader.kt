/*
 * Loads a full-screen ad whose kind is chosen by adType: 0 uses an app-open loader, 1 an
 * interstitial loader, and any other value a rewarded loader. load stores the pending
 * ScreenAdRequest, reuses or creates the matching loader, registers this object as its listener
 * and starts the load with a configuration built from the request. The loader then calls one of
 * the onAdLoaded overloads or onAdFailedToLoad. Each callback clears the pending request and
 * detaches the listener before reporting, so a request is answered at most once.
 */
package com.velvovik.adapters.yango

import com.velvovik.internal.services.ServiceLocator
import com.velvovik.mediation.core.AdRequest2
import com.velvovik.mediation.core.ScreenAdRequest
import com.velvovik.mediation.core.ScreenLoadable
import com.yandex.mobile.ads.appopenad.AppOpenAd
import com.yandex.mobile.ads.appopenad.AppOpenAdLoadListener
import com.yandex.mobile.ads.appopenad.AppOpenAdLoader
import com.yandex.mobile.ads.common.AdRequestError
import com.yandex.mobile.ads.interstitial.InterstitialAd
import com.yandex.mobile.ads.interstitial.InterstitialAdLoadListener
import com.yandex.mobile.ads.interstitial.InterstitialAdLoader
import com.yandex.mobile.ads.rewarded.RewardedAd
import com.yandex.mobile.ads.rewarded.RewardedAdLoadListener
import com.yandex.mobile.ads.rewarded.RewardedAdLoader

internal class YangoAdLoader(
    private val adType: Int
) : ScreenLoadable, AppOpenAdLoadListener, InterstitialAdLoadListener, RewardedAdLoadListener {

    /**
     * Holds whichever loader was created last. The safe casts reuse it only when its class matches
     * adType; otherwise load creates a new loader and replaces it.
     */
    private var loader: Any? = null
    /**
     * Set by load and cleared by every callback, so a late or repeated callback finds null and
     * reports nothing.
     */
    private var request: ScreenAdRequest? = null

    override fun onAdFailedToLoad(error: AdRequestError) {
        when (adType) {
            0 -> {
                request?.reportLoadError(error)
                request = null
                (loader as? AppOpenAdLoader)?.setAdLoadListener(null)
            }

            1 -> {
                request?.reportLoadError(error)
                request = null
                (loader as? InterstitialAdLoader)?.setAdLoadListener(null)
            }

            else -> {
                request?.reportLoadError(error)
                request = null
                (loader as? RewardedAdLoader)?.setAdLoadListener(null)
            }
        }
    }

    override fun onAdLoaded(appOpenAd: AppOpenAd) {
        // When no request is pending, this returns at once and leaves the listener attached.
        val pending = request ?: return
        request = null
        (loader as? AppOpenAdLoader)?.setAdLoadListener(null)
        pending.onLoaded(YangoAppOpenAd(appOpenAd))
    }

    override fun onAdLoaded(interstitialAd: InterstitialAd) {
        val pending = request ?: return
        request = null
        (loader as? InterstitialAdLoader)?.setAdLoadListener(null)
        pending.onLoaded(YangoInterstitialAd(interstitialAd))
    }

    override fun onAdLoaded(rewarded: RewardedAd) {
        val pending = request ?: return
        request = null
        (loader as? RewardedAdLoader)?.setAdLoadListener(null)
        pending.onLoaded(YangoRewardedAdAdapter(rewarded))
    }

    override fun load(request: AdRequest2) {
        when (adType) {
            0 -> {
                // In landscape the check fails the request itself, so nothing is stored and no
                // loader starts. Only the app-open branch runs this check.
                if (request.checkPortraitOrientation()) {
                    this.request = request as ScreenAdRequest
                    // Reuses the loader from an earlier call on this instance. The listener is set
                    // again on each call because every callback detaches it.
                    val adLoader = loader as? AppOpenAdLoader
                        ?: AppOpenAdLoader(ServiceLocator.instance.getApplication())
                    loader = adLoader
                    adLoader.setAdLoadListener(this)
                    adLoader.loadAd(request.buildAdRequestConfiguration())
                }
            }

            1 -> {
                this.request = request as ScreenAdRequest
                val adLoader = loader as? InterstitialAdLoader
                    ?: InterstitialAdLoader(ServiceLocator.instance.getApplication())
                loader = adLoader
                adLoader.setAdLoadListener(this)
                adLoader.loadAd(request.buildAdRequestConfiguration())
            }

            else -> {
                this.request = request as ScreenAdRequest
                val adLoader = loader as? RewardedAdLoader
                    ?: RewardedAdLoader(ServiceLocator.instance.getApplication())
                loader = adLoader
                adLoader.setAdLoadListener(this)
                adLoader.loadAd(request.buildAdRequestConfiguration())
            }
        }
    }
}
