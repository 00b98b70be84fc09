/*
 * Routes this SDK's ad callbacks to one of three MAX listener types, chosen by the adFormat
 * constant given at construction: interstitial, app open, or the ad view listener used for
 * banners. Each callback casts listener to the type for adFormat, and a null listener drops the
 * event. onAdLoaded stores the ad through the base class and reports the load; banners first build
 * their view on TaskExecutor. reset clears the ad and, except for banners, the listener.
 */
package com.velvovik.adapters.applovin.core

import android.util.Log
import com.applovin.mediation.adapter.MaxAdapterError
import com.applovin.mediation.adapter.listeners.MaxAdViewAdapterListener
import com.applovin.mediation.adapter.listeners.MaxAdapterListener
import com.applovin.mediation.adapter.listeners.MaxAppOpenAdapterListener
import com.applovin.mediation.adapter.listeners.MaxInterstitialAdapterListener
import com.velvovik.internal.services.ServiceLocator
import com.velvovik.mediation.core.AdContent
import com.velvovik.mediation.core.AdRequest2
import com.velvovik.mediation.core.AdRequest3
import com.velvovik.sdk.AdFormat
import com.velvovik.sdk.base.TaskExecutor
import logging.log
import logging.logLevelEnabled

internal class AppLovinFormatBridge(
    format: AdFormat,
    price: Double,
    private val adFormat: Int,
) :
    AppLovinBaseBridge(format, price) {

    /**
     * Must implement the interface that matches adFormat. A non-null listener of another type
     * makes the first callback's cast throw ClassCastException.
     */
    var listener: MaxAdapterListener? = null

    override fun onAdLoading(ad: AdContent) {
        when (adFormat) {
            ADFORMAT_INTERSTITIAL -> {}
            else -> super.onAdLoading(ad)
        }
    }

    override fun onAdClicked(ad: AdContent) {
        when (adFormat) {
            ADFORMAT_INTERSTITIAL -> (listener as MaxInterstitialAdapterListener?)?.onInterstitialAdClicked()
            ADFORMAT_APP_OPEN -> (listener as MaxAppOpenAdapterListener?)?.onAppOpenAdClicked()
            else -> (listener as MaxAdViewAdapterListener?)?.onAdViewAdClicked()
        }
    }

    /**
     * Full-screen formats receive the creative bundle; the ad view callback takes none.
     */
    override fun onAdDisplayed(ad: AdContent) {
        when (adFormat) {
            ADFORMAT_INTERSTITIAL -> (listener as MaxInterstitialAdapterListener?)?.onInterstitialAdDisplayed(
                getCreativeBundle(ad)
            )
            ADFORMAT_APP_OPEN -> (listener as MaxAppOpenAdapterListener?)?.onAppOpenAdDisplayed(
                getCreativeBundle(ad)
            )
            else -> (listener as MaxAdViewAdapterListener?)?.onAdViewAdDisplayed()
        }
    }

    /**
     * Banners fall to the base no-op, so the MAX ad view listener never hears of hiding.
     */
    override fun onAdHidden(ad: AdContent) {
        when (adFormat) {
            ADFORMAT_INTERSTITIAL -> (listener as MaxInterstitialAdapterListener?)?.onInterstitialAdHidden()
            ADFORMAT_APP_OPEN -> (listener as MaxAppOpenAdapterListener?)?.onAppOpenAdHidden()
            else -> super.onAdHidden(ad)
        }
    }

    /**
     * Any adFormat other than interstitial or app open, banner included, goes to the ad view
     * listener.
     */
    override fun onDisplayFailed(error: MaxAdapterError) {
        when (adFormat) {
            ADFORMAT_INTERSTITIAL -> (listener as MaxInterstitialAdapterListener?)?.onInterstitialAdDisplayFailed(
                error,
                null
            )
            ADFORMAT_APP_OPEN -> (listener as MaxAppOpenAdapterListener?)?.onAppOpenAdDisplayFailed(
                error,
                null
            )
            else -> (listener as MaxAdViewAdapterListener?)?.onAdViewAdDisplayFailed(
                error,
                null
            )
        }
    }

    override fun onLoadFailed(error: MaxAdapterError) {
        when (adFormat) {
            ADFORMAT_INTERSTITIAL -> (listener as MaxInterstitialAdapterListener?)?.onInterstitialAdLoadFailed(
                error
            )
            ADFORMAT_APP_OPEN -> (listener as MaxAppOpenAdapterListener?)?.onAppOpenAdLoadFailed(
                error
            )
            else -> (listener as MaxAdViewAdapterListener?)?.onAdViewAdLoadFailed(error)
        }
    }

    /**
     * For a banner, the listener is read first; with none attached, the method returns without
     * storing the ad. The view is built on TaskExecutor at the request's pixel width on the top
     * activity. A null view trips !! and is reported as INTERNAL_ERROR to the captured listener,
     * not through onLoadFailed. An adFormat other than the three constants stores and reports
     * nothing.
     */
    override fun onAdLoaded(request: AdRequest2, ad: AdContent) {
        when (adFormat) {
            ADFORMAT_BANNER -> {
                val listener = listener as MaxAdViewAdapterListener? ?: return
                // A banner request must be an AdRequest3, otherwise this cast throws before the ad
                // is stored.
                val bannerRequest = request as AdRequest3
                super.onAdLoaded(request, ad)
                TaskExecutor.execute {
                    try {
                        val adView =
                            ad.createNativeView(bannerRequest.widthInPixels, ServiceLocator.getTopActivity())!!
                        listener.onAdViewAdLoaded(adView)
                    } catch (e: Throwable) {
                        if (logLevelEnabled(Log.ERROR)) {
                            log(
                                "Failed to create shared view " + Log.getStackTraceString(e),
                                Log.ERROR
                            )
                        }
                        listener.onAdViewAdLoadFailed(MaxAdapterError.INTERNAL_ERROR)
                    }
                }
                return
            }
            ADFORMAT_APP_OPEN -> {
                super.onAdLoaded(request, ad)
                (listener as MaxAppOpenAdapterListener?)?.onAppOpenAdLoaded(
                    getCreativeBundle(ad)
                )
                return
            }
            ADFORMAT_INTERSTITIAL -> {
                super.onAdLoaded(request, ad)
                (listener as MaxInterstitialAdapterListener?)?.onInterstitialAdLoaded(
                    getCreativeBundle(ad)
                )
                return
            }
        }
    }

    /**
     * A banner keeps its listener across reset, so a reloaded banner reports to the same MAX
     * listener; other formats must have theirs set again.
     */
    override fun reset() {
        when (adFormat) {
            ADFORMAT_BANNER -> super.reset()
            else -> {
                super.reset()
                listener = null
            }
        }
    }

    /**
     * A value other than these three is treated like a banner by the click, display and failure
     * callbacks, but onAdLoaded ignores it.
     */
    companion object {
        // Kind of MAX listener handled by this bridge
        const val ADFORMAT_APP_OPEN = 0
        const val ADFORMAT_BANNER = 1
        const val ADFORMAT_INTERSTITIAL = 2
    }
}
