/*
 * Loads one AppLovin ad, reports the result to the request that asked for it, and shows the ad in
 * an interstitial dialog. loadAd records the request in pendingRequest and asks the AppLovin ad
 * service for an ad by token or by zone. The service calls back adReceived or failedToReceiveAd on
 * this object, which answers the request once and clears it. The received ad stays in loadedAd for
 * showScreen, so a show before a successful load reports NOT_READY. Display, hide and click
 * callbacks are forwarded to the inherited listener property. The banner and rewarded adapters
 * extend this class and reuse this state.
 */
package com.velvovik.adapters.applovin.demand

import com.applovin.adview.AppLovinInterstitialAd
import com.applovin.adview.AppLovinInterstitialAdDialog
import com.applovin.sdk.AppLovinAd
import com.applovin.sdk.AppLovinAdClickListener
import com.applovin.sdk.AppLovinAdDisplayListener
import com.applovin.sdk.AppLovinAdLoadListener
import com.applovin.sdk.AppLovinAdService
import com.applovin.sdk.AppLovinSdk
import com.velvovik.internal.content.nativead.NativeAdRequest
import com.velvovik.internal.services.ServiceLocator
import com.velvovik.mediation.api.AdListener2
import com.velvovik.mediation.core.AdContent2
import com.velvovik.mediation.core.AdLoadCallback2
import com.velvovik.mediation.core.AdRequest2
import com.velvovik.mediation.core.MediationAdapter
import com.velvovik.mediation.core.WorkLoadable
import errors.AdError2

open class AppLovinInterstitialAd2 : MediationAdapter(), WorkLoadable, AppLovinAdLoadListener,
    AppLovinAdDisplayListener, AppLovinAdClickListener, AdContent2 {

    /**
     * Set only while a load is in flight; each result callback clears it, so a second or late
     * callback finds null and is ignored.
     */
    var pendingRequest: AdRequest2? = null
    var loadedAd: AppLovinAd? = null

    override fun destroy() {
        super.destroy()
        pendingRequest = null
        loadedAd = null
    }

    /**
     * Hands this adapter, not the raw AppLovin ad, to the request's load callback.
     */
    override fun adReceived(ad: AppLovinAd) {
        loadedAd = ad
        (pendingRequest as AdLoadCallback2?)?.onAdLoaded(this)
        pendingRequest = null
    }

    override fun failedToReceiveAd(code: Int) {
        // If no request is pending, for example after destroy, the failure is dropped.
        val request = pendingRequest ?: return
        // Cleared before the error is built, so the request is answered at most once.
        pendingRequest = null

        // Maps AppLovin error codes to mediation errors
        val error = when (code) {
            -1009 -> AdError2.NO_CONNECTION
            -1001 -> AdError2.TIMEOUT
            -202, -201, -200 -> AdError2(0, "Device memory may be out of space")
            -7 -> AdError2(10, "Invalid Zone Id")
            -22 -> AdError2.INVALID_PLACEMENT
            -800 -> AdError2(0, "Invalid response or wrong OS")
            204 -> AdError2.NO_FILL
            else -> AdError2(0, "Unspecified error code $code")
        }
        (request as NativeAdRequest).onError(error)
    }

    /**
     * The request must be a NativeAdRequest, since the cast throws otherwise. The SDK instance is
     * taken from the application context held by the service locator.
     */
    override fun loadAd(request: AdRequest2) {
        pendingRequest = request
        val context = ServiceLocator.contextService.application
        val service = AppLovinSdk.getInstance(context).adService

        val adExtras = (request as NativeAdRequest).adMarkup
        // A non-null markup is treated as a bid token. Otherwise the request's unit id is used as
        // the zone id.
        if (adExtras != null) {
            service.loadNextAdForAdToken(adExtras, this)
        } else {
            val zoneId = request.unitId
            service.loadNextAdForZoneId(zoneId, this)
        }
    }

    /**
     * The listener parameter is used only for the not-ready failure. Later events go through the
     * inherited listener property.
     */
    override fun showScreen(listener: AdListener2) {
        val ad = loadedAd
        if (ad != null) {
            // Each call creates a new dialog, with this adapter as its click and display listener.
            val dialog = AppLovinInterstitialAd.create()
            dialog.setAdClickListener(this)
            dialog.setAdDisplayListener(this)
            dialog.showAndRender(ad)
        } else {
            listener.onAdDisplayFailed(this, AdError2.NOT_READY)
        }
    }

    override fun adDisplayed(ad: AppLovinAd) {
        listener?.onAdDisplayed(this)
    }

    /**
     * Hiding the dialog is reported as a close. The rewarded subclass overrides this to report the
     * reward first.
     */
    override fun adHidden(ad: AppLovinAd) {
        listener?.onAdClosed(this)
    }

    override fun adClicked(ad: AppLovinAd) {
        listener?.onAdClicked(this)
    }
}
