/*
 * Wraps one full-screen ad of three kinds in a single class. The constructor overload that runs
 * fixes the kind in adType and creates the matching SDK listener. It registers that listener for
 * the request's unit id and starts a load, passing the ad markup when the request has any. Load
 * results return through that listener to the request, and later display events go to the ad's
 * listener. showScreen and destroy branch on the same adType, so each call reaches the SDK class
 * that loaded the ad.
 */
package com.velvovik.adapters.dravivan

import com.velvovik.internal.content.nativead.NativeAdRequest
import com.velvovik.mediation.api.AdListener2
import com.velvovik.mediation.core.AdContent
import com.velvovik.mediation.core.AdContentBase
import com.velvovik.mediation.core.AdEventListener
import com.velvovik.mediation.core.AdLoadListener
import com.velvovik.mediation.core.AdRequestListener
import com.dravivan.sdk.ad.AdListener
import com.dravivan.sdk.ad.interstitial.InterstitialAd
import com.dravivan.sdk.ad.interstitial.InterstitialAdListener
import com.dravivan.sdk.ad.splash.SplashAd
import com.dravivan.sdk.ad.splash.SplashAdListener
import com.dravivan.sdk.ad.video.RewardedVideoAd
import com.dravivan.sdk.ad.video.RewardedVideoListener
import errors.AdErrorCode

internal class DravivanAd : AdContentBase, AdContent {
    // 0 = interstitial, 1 = rewarded video, 2 = splash
    private val adType: Int
    /**
     * Held as the SDK base type; each branch casts it back to the class its constructor created,
     * so adType and the listener kind must stay paired.
     */
    private val adListener: AdListener

    /**
     * Splash path. The argument must also be a NativeAdRequest, or the cast below throws.
     */
    constructor(request: AdLoadListener) {
        adType = 2
        adListener = DravivanSplashListener(request, this)

        val net = request as NativeAdRequest
        // The listener is registered before loading so that load callbacks for this unit id reach
        // it.
        SplashAd.setAdListener(net.unitId, adListener as SplashAdListener)
        val m = net.adMarkup
        if (m != null) {
            SplashAd.loadAd(net.unitId, m)
        } else {
            SplashAd.loadAd(net.unitId)
        }
    }

    override fun destroy() {
        // Any adType other than 0 or 1 falls through to the splash branch.
        when (adType) {
            0 -> {
                InterstitialAd.destroy(unitId)
                super.destroy()
            }

            1 -> {
                RewardedVideoAd.destroy(unitId)
                super.destroy()
            }

            else -> {
                SplashAd.destroy(unitId)
                super.destroy()
            }
        }
    }

    override fun showScreen(listener: AdListener2) {
        when (adType) {
            // When the SDK reports the ad is not ready, nothing is shown and the caller gets
            // onAdFailedToShow with an internal error.
            0 -> if (InterstitialAd.isReady(unitId)) {
                InterstitialAd.setAdListener(
                    unitId,
                    adListener as DravivanInterstitialListener
                )
                InterstitialAd.showAd(unitId)
            } else {
                listener.onAdFailedToShow(this, AdErrorCode.INTERNAL)
            }

            1 -> if (RewardedVideoAd.isReady(unitId)) {
                RewardedVideoAd.setAdListener(unitId, adListener as DravivanRewardedVideoListener)
                RewardedVideoAd.showAd(unitId)
            } else {
                listener.onAdFailedToShow(this, AdErrorCode.INTERNAL)
            }

            else -> if (SplashAd.isReady(unitId)) {
                SplashAd.setAdListener(unitId, adListener as DravivanSplashListener)
                SplashAd.showAd(unitId)
            } else {
                listener.onAdFailedToShow(this, AdErrorCode.INTERNAL)
            }
        }
    }

    /**
     * Interstitial path, with the same register-then-load order as the splash constructor.
     */
    constructor(request: AdRequestListener) {
        adType = 0
        adListener = DravivanInterstitialListener(request, this)

        val net = request as NativeAdRequest
        InterstitialAd.setAdListener(net.unitId, adListener as InterstitialAdListener)
        val m = net.adMarkup
        if (m != null) {
            InterstitialAd.loadAd(net.unitId, m)
        } else {
            InterstitialAd.loadAd(net.unitId)
        }
    }

    constructor(request: AdEventListener) {
        adType = 1
        adListener = DravivanRewardedVideoListener(request, this)

        val net = request as NativeAdRequest
        RewardedVideoAd.setAdListener(net.unitId, adListener as RewardedVideoListener)
        val m = net.adMarkup
        if (m != null) {
            RewardedVideoAd.loadAd(net.unitId, m)
        } else {
            RewardedVideoAd.loadAd(net.unitId)
        }
    }
}
