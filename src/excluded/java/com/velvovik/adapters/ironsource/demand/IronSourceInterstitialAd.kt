/*
 * Wraps an IronSource interstitial obtained through the loader callback. On success it keeps the
 * ad, records its creativeId and hands itself to the waiting request. On failure the request gets
 * the mapped error. showScreen shows the stored ad with this object as its listener, and from then
 * on click, show, dismiss and show-failure events are forwarded to the mediation listener. destroy
 * detaches and releases the ad.
 */
package com.velvovik.adapters.ironsource.demand

import com.velvovik.internal.content.nativead.NativeAdRequest
import com.velvovik.mediation.api.AdListener2
import com.velvovik.mediation.core.AdEventTracker
import com.velvovik.mediation.core.AdRequestListener
import com.velvovik.mediation.core.AdContent2
import com.velvovik.mediation.core.MediationAdapter
import com.ironsource.mediationsdk.logger.IronSourceError
import com.unity3d.ironsourceads.interstitial.InterstitialAd
import com.unity3d.ironsourceads.interstitial.InterstitialAdListener
import com.unity3d.ironsourceads.interstitial.InterstitialAdLoaderListener
import errors.AdError2
import mapping.toAdError

internal class IronSourceInterstitialAd : MediationAdapter(), AdContent2, AdEventTracker,
    InterstitialAdLoaderListener, InterstitialAdListener {

    /**
     * Answered only once, because both load callbacks set it to null after use.
     */
    var pendingRequest: AdRequestListener? = null
    var interstitialAd: InterstitialAd? = null

    override fun destroy() {
        super.destroy()

        val ad = interstitialAd
        if (ad != null) {
            // The field is cleared first, so a repeated destroy skips the release and showScreen
            // reports NOT_READY.
            interstitialAd = null
            ad.setListener(null)
            ad.destroy()
        }
    }

    override fun onInterstitialAdClicked(interstitialAd: InterstitialAd) {
        listener?.onAdClicked(this)
    }

    override fun onInterstitialAdDismissed(interstitialAd: InterstitialAd) {
        listener?.onAdDismissed(this)
    }

    override fun onInterstitialAdFailedToShow(
        interstitialAd: InterstitialAd,
        error: IronSourceError
    ) {
        listener?.onAdFailedToShow(this, error.toAdError())
    }

    /**
     * The request is cast to NativeAdRequest to report the error, and a null pendingRequest makes
     * this a no-op.
     */
    override fun onInterstitialAdLoadFailed(error: IronSourceError) {
        (pendingRequest as NativeAdRequest?)?.onError(error.toAdError())
        pendingRequest = null
    }

    override fun onInterstitialAdLoaded(interstitialAd: InterstitialAd) {
        this.interstitialAd = interstitialAd
        creativeId = interstitialAd.adInfo.adId
        pendingRequest?.onAdLoaded(this)
        pendingRequest = null
    }

    override fun onInterstitialAdShown(interstitialAd: InterstitialAd) {
        listener?.onAdShown(this)
    }

    override fun showScreen(listener: AdListener2) {
        val interstitialAd = interstitialAd
        // Fails with NOT_READY when nothing was loaded, after destroy, or when the SDK no longer
        // reports the ad ready.
        if (interstitialAd == null || !interstitialAd.isReadyToShow) {
            listener.onAdFailedToShow(this, AdError2.NOT_READY)
            return
        }

        // Without an activity the method returns without notifying the listener at all.
        val activity = listener.findActivity(this) ?: return

        // The listener is attached only here, so the ad's events are forwarded only after a show
        // has been started.
        interstitialAd.setListener(this)
        interstitialAd.show(activity)

        // onAdShowStarted is reported right after the show call, while onAdShown arrives later
        // through onInterstitialAdShown.
        listener.onAdShowStarted(this)
    }
}
