/*
 * Creates an InMobi interstitial and starts loading it as soon as the adapter is constructed. It
 * loads supplied markup, preloads for a bid, or does a plain load. A shared
 * InMobiInterstitialListener carries the request and this adapter to the SDK callbacks. onBidWon
 * points that listener at the winning request before running the deferred step.
 */
package com.velvovik.adapters.inmobi

import com.velvovik.internal.content.nativead.NativeAdRequest
import com.velvovik.internal.services.ServiceLocator
import com.velvovik.mediation.core.AdEventTracker
import com.velvovik.mediation.core.AdLoadCallback2
import com.velvovik.mediation.core.AdLoadListener
import com.velvovik.mediation.core.BidContent
import com.velvovik.mediation.core.MediationAdapter
import com.velvovik.sdk.base.CasSdkBase
import com.inmobi.ads.InMobiInterstitial

internal class InMobiInterstitialAdapter(
    request: AdLoadCallback2,
    placementId: Long
) : MediationAdapter(), BidContent, AdEventTracker {

    private val listener = InMobiInterstitialListener()
    private val interstitial: InMobiInterstitial

    /**
     * request and ad go on the listener before loading starts, because its callbacks read them.
     */
    init {
        listener.request = request
        listener.ad = this
        interstitial = InMobiInterstitial(ServiceLocator.contextService.getContext(), placementId, listener)
        interstitial.setExtras(InMobiUtils.buildRequestParams(request))

        // The request must also be a NativeAdRequest. Markup and a bid preload both give revenue
        // precision 1; only the plain load gives 2.
        val markup = (request as NativeAdRequest).adMarkup
        if (markup != null) {
            revenuePrecision = 1
            interstitial.load(markup.toByteArray())
        } else if (request is AdLoadListener) {
            revenuePrecision = 1
            interstitial.preloadManager.preload()
        } else {
            revenuePrecision = 2
            interstitial.load()
        }
    }

    override fun getBidResponse(): String = "Not used"

    override fun onBidLost(loss: Double, reason: Int, network: Int) {
    }

    /**
     * The winning request is set first, so the load callbacks that follow report to it instead of
     * finding null.
     */
    override fun onBidWon(request: NativeAdRequest, bid: Double, currencyInCents: Int) {
        listener.request = request as AdLoadCallback2
        CasSdkBase.execute(tasks.DeferredTask(interstitial, 2))
    }
}
