/*
 * Stands for one demand-only interstitial or rewarded instance, registered by unitId in
 * IronSourceDemandOnlyListener.instances, which routes the SDK's per-instance callbacks back to
 * it. showScreen picks the rewarded or the interstitial SDK calls from the format fixed at
 * construction, and destroy drops the registry entry.
 */
package com.velvovik.adapters.ironsource.demand

import com.velvovik.adapters.exchange.rendering.sdk.RenderingSdk
import com.velvovik.internal.content.nativead.NativeAdRequest
import com.velvovik.mediation.api.AdListener2
import com.velvovik.mediation.core.AdContent2
import com.velvovik.mediation.core.AdLoadCallback2
import com.velvovik.mediation.core.BaseMediationAd
import com.velvovik.sdk.AdFormat
import com.ironsource.environment.ContextProvider
import com.ironsource.mediationsdk.IronSource
import errors.AdError2

internal class IronSourceDemandOnlyAd(request: AdLoadCallback2) : BaseMediationAd(), AdContent2 {

    /**
     * Any format other than REWARDED is handled as an interstitial.
     */
    val rewarded = (request as NativeAdRequest).format == AdFormat.REWARDED
    /**
     * The shared listener sets this to null once the load has succeeded or failed.
     */
    var request: AdLoadCallback2? = request

    override fun destroy() {
        super.destroy()
        // The two-argument remove deletes the entry only while it still maps to this object, so
        // another ad now registered under the same id stays.
        IronSourceDemandOnlyListener.instances.remove(unitId, this)
    }

    override fun showScreen(listener: AdListener2) {
        (listener.contextService as RenderingSdk).activity?.let { activity ->
            ContextProvider.getInstance().updateActivity(activity)
        }

        if (rewarded) {
            if (IronSource.isISDemandOnlyRewardedVideoAvailable(unitId)) {
                // The shared listener is installed again just before showing, so show events reach
                // the registry lookup.
                IronSource.setISDemandOnlyRewardedVideoListener(IronSourceDemandOnlyListener)
                IronSource.showISDemandOnlyRewardedVideo(unitId)
                return
            }
        } else {
            if (IronSource.isISDemandOnlyInterstitialReady(unitId)) {
                IronSource.setISDemandOnlyInterstitialListener(IronSourceDemandOnlyListener)
                IronSource.showISDemandOnlyInterstitial(unitId)
                return
            }
        }

        // This is reached only when the SDK reports the instance not ready, because both show
        // branches return after starting.
        listener.onAdFailedToShow(this, AdError2.NOT_READY)
    }
}
