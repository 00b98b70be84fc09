/*
 * Forwards the outcome of Vungle bid-token collection to the callback, which must be a
 * NativeAdRequest: the token goes to onSignalsCollected, and an error message becomes an AdError
 * with code 0.
 */
package com.velvovik.adapters.vungle

import com.velvovik.internal.content.nativead.NativeAdRequest
import com.velvovik.mediation.core.AdTokenCallback
import com.vungle.ads.BidTokenCallback
import model.AdError

class VungleBidTokenCallback(
    val callback: AdTokenCallback
) : BidTokenCallback {

    override fun onBidTokenCollected(bidToken: String) {
        (callback as NativeAdRequest).onSignalsCollected(bidToken)
    }

    override fun onBidTokenError(errorMessage: String) {
        (callback as NativeAdRequest).onError(AdError(0, errorMessage))
    }
}
