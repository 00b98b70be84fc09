/*
 * Forwards the result of a bidder token load to the request it wraps. A loaded token becomes
 * collected signals, and a failure becomes an AdError2 with code 0 and the reason.
 */
package com.velvovik.adapters.yango

import ads.AdError2
import com.velvovik.internal.content.nativead.NativeAdRequest
import com.velvovik.mediation.core.AdTokenCallback
import com.yandex.mobile.ads.common.BidderTokenLoadListener

/**
 * target must be a NativeAdRequest, because both callbacks cast it and the cast throws for any
 * other type.
 */
internal class BidderTokenListener(val target: AdTokenCallback) : BidderTokenLoadListener {

    override fun onBidderTokenFailedToLoad(failureReason: String) {
        (target as NativeAdRequest).onFailure(AdError2(0, failureReason))
    }

    override fun onBidderTokenLoaded(bidderToken: String) {
        (target as NativeAdRequest).onSignalsCollected(bidderToken)
    }
}
