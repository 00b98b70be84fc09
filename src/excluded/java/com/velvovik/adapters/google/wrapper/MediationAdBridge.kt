/*
 * Presents one piece of this SDK's ad content through Google's mediation interfaces for the
 * banner, interstitial, rewarded and app-open formats. Google calls showAd or getView. showAd
 * registers the bridge as the content's listener and opens the screen, so the content's events
 * come back through the AdListener2 overrides. Those events are posted as tasks through
 * CasSdkBase.post toward the stored Google callback. Load and show-failure events also reach a
 * weakly held listener when one is set. The activity captured in showAd is reused by getActivity,
 * which falls back to the context service's current activity.
 */
package com.velvovik.adapters.google.wrapper

import android.app.Activity
import android.content.Context
import android.util.Log
import android.view.View
import com.velvovik.adapters.exchange.rendering.mraid.methods.MraidActionTask
import com.velvovik.internal.services.ServiceLocator
import com.velvovik.mediation.ContextService
import com.velvovik.mediation.api.AdListener2
import com.velvovik.mediation.core.AdContent
import com.velvovik.mediation.core.AdContent2
import com.velvovik.sdk.AdFormat
import com.velvovik.sdk.base.CasSdkBase
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.mediation.MediationAdCallback
import com.google.android.gms.ads.mediation.MediationAppOpenAd
import com.google.android.gms.ads.mediation.MediationBannerAd
import com.google.android.gms.ads.mediation.MediationInterstitialAd
import com.google.android.gms.ads.mediation.MediationRewardedAd
import com.google.android.gms.ads.mediation.MediationRewardedAdCallback
import errors.AdError2
import logging.AdLog
import tasks.CallbackTask
import java.lang.ref.WeakReference

internal class MediationAdBridge(override val format: AdFormat, val adContent: AdContent) : AdListener2,
    MediationBannerAd, MediationInterstitialAd, MediationRewardedAd, MediationAppOpenAd {

    /**
     * Set by showAd only when the show context is an Activity, otherwise null.
     */
    @JvmField
    var activity: Activity? = null

    @JvmField
    var callback: MediationAdCallback? = null

    @JvmField
    var view: View? = null

    /**
     * Held weakly, so a collected listener silently stops receiving onAdLoaded and
     * onAdFailedToShow.
     */
    @JvmField
    var listenerRef: WeakReference<AdListener2>? = null

    override val placement: String? get() = null

    override fun getView(): View {
        // Throws NullPointerException unless view was assigned before Google requests it.
        return view!!
    }

    override val contextService: ContextService
        get() = ServiceLocator.contextService

    override fun onAdLoaded(ad: AdContent) {
        listenerRef?.get()?.onAdLoaded(ad)
    }

    override fun onAdFailedToShow(ad: AdContent, error: AdError2) {
        // The Google error is built up front and carries this SDK's code and message under the
        // "com.velvovik" domain.
        val errorMsg = AdError(error.code, error.message(), "com.velvovik")
        listenerRef?.get()?.onAdFailedToShow(ad, error)

        val cb = callback
        // Only full-screen formats report a show failure to the Google callback; banners only
        // notify the weak listener.
        if ((format == AdFormat.APP_OPEN || format == AdFormat.INTERSTITIAL || format == AdFormat.REWARDED)
            && cb != null
        ) {
            CasSdkBase.post(CallbackTask(28, cb, errorMsg))
        }
    }

    override fun onAdClicked(ad: AdContent) {
        CasSdkBase.post(BridgeEventTask(this, 2))
    }

    override fun onRewarded(ad: AdContent) {
        // A reward is forwarded only for the rewarded format and only when the stored callback is
        // a rewarded callback.
        if (format == AdFormat.REWARDED) {
            (callback as? MediationRewardedAdCallback)?.let { cb ->
                CasSdkBase.post(MraidActionTask(cb, 5))
            }
        }
    }

    override fun onAdDismissed(ad: AdContent) {
        CasSdkBase.post(BridgeEventTask(this, 1))
    }

    override fun onAdDisplayed(ad: AdContent) {
        // A display that arrives before any callback is assigned is dropped.
        val cb = callback ?: return
        CasSdkBase.post(CallbackTask(27, this, cb))
    }

    override fun onAdImpression(ad: AdContent) {
        CasSdkBase.post(BridgeEventTask(this, 0))
    }

    override fun showAd(context: Context) {
        val content = adContent
        val content2 = content as? AdContent2
        // Content that is not AdContent2 cannot show a screen, so it fails at once with
        // NO_CONTENT.
        if (content2 == null) {
            onAdFailedToShow(content, AdError2.NO_CONTENT)
            return
        }
        activity = context as? Activity
        try {
            // The listener is assigned before showScreen so that events fired during the show
            // reach this bridge.
            content2.listener = this
            content2.showScreen(this)
        } catch (throwable: Throwable) {
            if (AdLog.isEnabled(this, 6)) {
                val source = content2.sourceName
                AdLog.log(
                    this,
                    "$source: Show screen failed " + Log.getStackTraceString(throwable),
                    6
                )
            }
            // Any throwable, not only exceptions, becomes a show failure with code 0 and the
            // throwable's message.
            onAdFailedToShow(content, AdError2(0, throwable.message))
        }
    }

    override fun getActivity(ad: AdContent): Activity? {
        val contextActivity = activity ?: contextService.currentActivity()
        if (contextActivity != null) {
            return contextActivity
        }
        // With no activity from either source, the failure is reported here and null tells the
        // content not to proceed.
        onAdFailedToShow(ad, AdError2(13, null))
        return null
    }

    fun destroy() {
        adContent.destroy()
    }

    override val logTag: String
        get() = format.label + " > Bridge"

}
