/*
 * Base class for ad sources that win or lose through a bid, while unit id and bid markup stay on
 * the wrapped request. It keeps a weakly held listener, the bid deadline, the clearing price with
 * its source code, and labeled extras. getValidAd and isExpired both defer to checkValid, so a
 * subclass decides validity in one place. failBid turns a numeric reason into a message, logs it,
 * reports a loss and then fails the load.
 */
package com.velvovik.internal.bidding

import com.velvovik.internal.content.LabeledAdContent
import com.velvovik.internal.content.nativead.NativeAdRequest
import com.velvovik.internal.mediation.MediationAdBase
import com.velvovik.internal.mediation.MediationContext
import com.velvovik.mediation.api.AdListener2
import com.velvovik.mediation.core.AdContent
import com.velvovik.mediation.core.BidContent
import com.velvovik.mediation.core.ContentExtrasHolder
import refs.WeakRef
import java.lang.ref.WeakReference
import logging.AdLog
import errors.AdError2

internal abstract class BidAdBase(data: MediationContext, request: NativeAdRequest) : MediationAdBase(data, request), BidContent {

    // Listener is held weakly.
    @JvmField
    val listenerRef = WeakRef<AdListener2>(null)

    /**
     * Deadline in wall-clock milliseconds, compared with System.currentTimeMillis by subclasses; 0
     * means no deadline has been set.
     */
    @JvmField
    var expireTime: Long = 0

    @JvmField
    var price = 0.0

    @JvmField
    var priceSource = 33

    @JvmField
    var extras: LabeledAdContent? = null

    abstract fun requestBid(
        mainRequest: NativeAdRequest,
        auctionId: String,
        minPrice: Double
    )

    final override fun getUnitId(): String {
        return request.unitId
    }

    final override fun setUnitId(value: String) {
        request.unitId = value
    }

    final override fun getExtras(): ContentExtrasHolder? {
        return extras
    }

    final override fun setExtras(value: ContentExtrasHolder?) {
        // The cast throws ClassCastException for any holder that is not a LabeledAdContent, while
        // null passes through.
        extras = value as LabeledAdContent?
    }

    final override fun getListener(): AdListener2? {
        return listenerRef.reference?.get()
    }

    final override fun setListener(listener: AdListener2?) {
        // Each call wraps the listener in a new WeakReference, so a listener with no other strong
        // reference can be collected, and getListener then returns null.
        listenerRef.reference = WeakReference(listener)
    }

    final override fun getValidAd(): AdContent? {
        return if (checkValid()) this else null
    }

    override fun isExpired(): Boolean {
        return !checkValid()
    }

    final override fun getBidResponse(): String? {
        return request.adMarkup
    }

    override fun getCreativeId(): String? {
        return adContent?.getCreativeId()
    }

    override fun setCreativeId(creativeId: String?) {
        adContent?.setCreativeId(creativeId)
    }

    final override fun getBidPenaltySeconds(): Int {
        return data.settings.get().getInt(0, "bid_penalty_sec")
    }

    /**
     * For example, failBid(9) logs "Failed: Missing bid price", and an unmapped code such as 4
     * gives "Invalid bid with reason 4". The loss notice with price 0 is sent before the load
     * failure is reported.
     */
    fun failBid(reason: Int) {
        val message =
            when (reason) {
                9 -> "Missing bid price"
                7 -> "Missing ad markup"
                10 -> "Missing minimum data, or invalid currency"
                3 -> "Invalid Bid response"
                else -> "Invalid bid with reason $reason"
            }
        AdLog.log(this, "Failed: $message", 3)
        status = 2
        notifyLoss(0.0, reason, 33)
        onLoadFailed(request, AdError2(0, message))
    }
}
