/*
 * Passes MAX native load failures, display and click events to a MaxNativeAdAdapterListener, and
 * delivery events to a weakly held AdListener2. loadContent runs the base handling, then loads the
 * AdResult with the application context in a task posted to TaskExecutor. reset clears both
 * listeners along with the base state.
 */
package com.velvovik.adapters.applovin.core

import com.applovin.mediation.adapter.MaxAdapterError
import com.applovin.mediation.adapter.listeners.MaxNativeAdAdapterListener
import com.velvovik.internal.services.ServiceLocator
import com.velvovik.mediation.api.AdListener2
import com.velvovik.mediation.core.AdContent
import com.velvovik.mediation.core.AdRequest2
import com.velvovik.mediation.AdResult
import com.velvovik.sdk.AdFormat
import com.velvovik.sdk.base.TaskExecutor
import model.AdError2
import java.lang.ref.WeakReference

internal class AppLovinNativeAdapter(
    format: AdFormat,
    price: Double
) : AppLovinBaseBridge(format, price) {
    var listener: MaxNativeAdAdapterListener? = null
    /**
     * Held weakly, so this bridge does not keep the listener alive.
     */
    var adListenerRef: WeakReference<AdListener2>? = null

    override fun onLoadFailed(e: MaxAdapterError) {
        listener?.onNativeAdLoadFailed(e)
    }

    override fun onDisplayFailed(e: MaxAdapterError) {
    }

    override fun onAdShown(ad: AdContent) {
        listener?.onNativeAdDisplayed(getCreativeBundle(ad))
    }

    override fun onAdClicked(ad: AdContent) {
        listener?.onNativeAdClicked()
    }

    override fun onAdDelivered(ad: AdContent, adValue: AdError2) {
        adListenerRef?.get()?.onAdDelivered(ad, adValue)
    }

    override fun loadContent(request: AdRequest2, ad: AdContent) {
        // The content must be an AdResult, or the cast throws ClassCastException before anything
        // else runs.
        val fullResult = ad as AdResult
        val application = ServiceLocator.appContext.getApplication()
        super.loadContent(request, ad)
        // The application is captured before posting, and the load runs after super.loadContent
        // has returned.
        TaskExecutor.post(10) {
            fullResult.load(application)
        }
    }

    override fun reset() {
        super.reset()
        listener = null
        adListenerRef = null
    }
}
