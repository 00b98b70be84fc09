/*
 * Acts as a unit's bid request. When it holds no ad markup, it asks an RTB source adapter for a
 * bid. It reports an AdLoadError and returns null when the source is not RTB or has client RTB
 * disabled. Once markup is set, it defers to the base banner behaviour.
 */
package com.velvovik.internal.bidding

import com.velvovik.adapters.exchange.api.exceptions.ExchangeException
import com.velvovik.internal.content.banner.BannerAd2
import com.velvovik.internal.services.ServiceLocator
import com.velvovik.mediation.core.AdContent2
import com.velvovik.mediation.core.AdEventListener
import com.velvovik.mediation.core.AdEventTracker
import com.velvovik.mediation.core.AdLoadCallback2
import com.velvovik.mediation.core.AdLoadListener
import com.velvovik.mediation.core.AdLoadListener2
import com.velvovik.mediation.core.AdRequestListener
import com.velvovik.mediation.core.RtbSourceAdapter
import com.velvovik.mediation.core.SourceAdapter
import com.velvovik.sdk.AdFormat
import errors.AdLoadError
import org.json.JSONException

class BidRequestBuilder internal constructor(format: AdFormat, unitId: String)
    : BannerAd2(format, unitId), AdLoadListener, AdLoadCallback2,
    AdLoadListener2, AdRequestListener, AdEventListener {

    @Throws(ExchangeException::class, JSONException::class)
    override fun fetchBid(source: SourceAdapter): AdEventTracker? {
        // BiddingUnit.onAdPriceReady sets the markup after a bid arrives, and requestBid and
        // clearState reset it to null, so this branch handles an already won bid.
        if (adMarkup != null) return super.fetchBid(source)
        if (source is RtbSourceAdapter) {
            if (source.isClientRtbDisabled) {
                onError(
                    AdLoadError("Client RTB disabled")
                )
            } else {
                return source.fetchAdBid(this)
            }
        } else {
            onError(
                AdLoadError("Fetch ad bid failed for not RTB adapter")
            )
        }
        return null
    }

    /**
     * Bid content is forwarded as an ordinary loaded ad, with null as the second argument.
     */
    override fun onBidLoaded(ad: AdContent2) {
        onAdLoaded(ad, null)
    }

    override fun getRequestService() = ServiceLocator.requestService
}
