/*
 * Manages one bidder's bid lifecycle through its request builder and a state value. requestBid
 * resets the builder and starts loading. onAdPriceReady then stores the price, markup and a
 * five-minute expiry, falling back to a configured value when the price is not positive.
 * checkExpiration drops stale bids with a loss notice. notifyLoss reports a lost auction and
 * clears the unit. startLoad, called after a win, sets the clearing price and loads the content
 * under a timeout. clearState resets the builder's markup and price and the expiry.
 */
package com.velvovik.internal.bidding

import android.util.Log
import com.velvovik.internal.content.AdException
import com.velvovik.internal.content.AdRequestExtras
import com.velvovik.internal.content.BaseAdRequest
import com.velvovik.internal.content.nativead.NativeAdRequest
import com.velvovik.internal.main.MainSettings
import com.velvovik.internal.mediation.MediationConfig
import com.velvovik.internal.mediation.MediationContext
import com.velvovik.internal.services.ServiceLocator
import com.velvovik.mediation.core.AdContent
import com.velvovik.mediation.core.AdEventTracker
import com.velvovik.mediation.core.AdRequest
import com.velvovik.mediation.core.AdWithOwner
import com.velvovik.mediation.core.BidContent
import com.velvovik.sdk.base.CasSdkBase
import logging.AdLog

internal open class BiddingUnit(context: MediationContext, requestBuilder: NativeAdRequest)
    : BidAdBase(context, requestBuilder) {

    /**
     * The price is written and the markup cleared even while a request is already in state 10.
     * Only starting a second load is skipped.
     */
    override fun requestBid(mainRequest: NativeAdRequest, bidId: String, costPerMille: Double) {
        val builder = requestBuilder as BidRequestBuilder
        builder.apply {
            this.costPerMille = costPerMille
            adMarkup = null
        }
        // State 10: a bid request is in progress
        if (state == 10) return

        // Old content is dropped before entering state 10, so a previous result cannot be reused
        // for this bid.
        pendingAd = null
        content = null
        state = 10

        builder.apply {
            copyFrom(mainRequest)
            setCallback(this@BiddingUnit)
            startLoading()
        }
    }

    /**
     * Returns false if the base check fails or the bid has expired. An expiry time of 0 means none
     * is set, and the bid counts as valid. For an expired bid, listeners are told, BidContent gets
     * its own loss notice (0.0, reason 102, source 33), and the state is cleared.
     */
    final override fun checkExpiration(): Boolean {
        if (!super.checkExpiration()) return false
        if (expireTime != 0L && expireTime <= System.currentTimeMillis()) {
            content?.run {
                listener?.onAdExpired(this)
                if (this is BidContent) {
                    try {
                        notifyLoss(0.0, 102, 33)
                    } catch (error: Throwable) {
                        AdLog.log(
                            this@BiddingUnit,
                            "Notice loss on expire " + Log.getStackTraceString(error),
                            Log.ERROR
                        )
                    }
                }
                this@BiddingUnit.clearState()
            }
            return false
        }
        return true
    }

    final override fun getRevenuePrecision(): Int = content?.revenuePrecision ?: 0

    /**
     * The builder's markup and price are reset before the base clear, which makes
     * BidRequestBuilder.fetchBid fetch anew.
     */
    final override fun clearState() {
        requestBuilder.apply {
            adMarkup = null
            costPerMille = 0.0
        }
        expireTime = 0
        super.clearState()
    }

    final override fun notifyLoss(price: Double, reason: Int, winnerSourceId: Int) {
        // Content that is not a BidContent gets no notice, and the unit is not cleared.
        val content = content as? BidContent ?: return

        if (isCanceled()) {
            AdLog.log(this, "Operation Notice Loss not applied", Log.DEBUG)
            return
        }
        // An unexpired bid is kept, except for networks 1 and 8
        if (reason >= 100 && expireTime != 0L) {
            val networkId = context.network.id
            // For example, reason 102 on network 5 with a future expiry returns here and keeps the
            // bid. The same call on network 8 goes on to notify and clear.
            if (networkId != 8 && networkId != 1 && expireTime >= System.currentTimeMillis()) return
        }

        if (AdLog.isEnabled(this, Log.DEBUG)) {
            val sourceName = content.sourceName
            val adSourceName = MediationConfig[winnerSourceId].sourceName
            val resultPrice = "$" + ServiceLocator.priceFormat.format(price)
            AdLog.log(
                this, "$sourceName: " +
                        "Loss notice reason $reason, won $adSourceName:$resultPrice",
                Log.DEBUG
            )
        }

        // Failures in the network's loss handler are logged, and the state is cleared either way.
        try {
            content.notifyLoss(price, reason, winnerSourceId)
        } catch (error: Throwable) {
            AdLog.log(this, "Loss notice " + Log.getStackTraceString(error), Log.ERROR)
        }
        clearState()
    }

    override fun onAdPriceReady(request: AdRequest, ad: AdContent) {
        val costPerMille = ad.costPerMille
        requestBuilder.costPerMille = costPerMille
        // A price of zero or less is looked up in the adapter config. The first unit entry that
        // matches the ad's source network, has "Bid" in its version, and has a float at the same
        // index in the format's list supplies the price.
        if (costPerMille <= 0.0) {
            val adAdapter = MainSettings.findAdapter((request as BaseAdRequest).unitId)
            val assetsHolder = adAdapter?.assets
            if (assetsHolder != null) {
                val sourceId = ad.sourceId
                val format = (request as NativeAdRequest).format
                val config = assetsHolder.config
                var price: Float? = null
                for (configIndex in config.units.indices) {
                    val sourceInfo = config.units[configIndex]
                    if (sourceInfo.network.id != sourceId) continue
                    if (sourceInfo.version.contains("Bid")) {
                        price = config.getFloatList(format)?.getOrNull(configIndex)
                        if (price != null) break
                    }
                }
                price?.let {
                    val message = "Loaded encrypted price so used predefined value $it"
                    if (AdLog.isEnabled(this, Log.WARN)) {
                        AdLog.log(this, ad.sourceName + ": " + message, Log.WARN)
                    }
                    // The configured price replaces the ad's own price, with precision 3, and is
                    // copied back into the builder.
                    ad.costPerMille = it.toDouble()
                    ad.revenuePrecision = 3
                    requestBuilder.costPerMille = ad.costPerMille
                    val extras = ad.extras
                    if (extras != null) {
                        (extras as AdRequestExtras).put(1, "cas_bid_unknown")
                    }
                }
            }
            // With still no positive price, the bid fails with code 9, and no markup or expiry is
            // set.
            if (requestBuilder.costPerMille <= 0.0) {
                failBid(9)
                return
            }
        }
        // Content that is not a BidContent gets placeholder markup, so fetchBid still sees a
        // non-null value.
        requestBuilder.adMarkup = (ad as? BidContent)?.bidResponse ?: "Not Used"
        // The bid stays valid for 5 minutes
        expireTime = System.currentTimeMillis() + 300_000
        super.onAdPriceReady(request, ad)
    }

    final override fun setRevenuePrecision(precision: Int) {
        content?.run { revenuePrecision = precision }
    }

    final override fun startLoad(builder: NativeAdRequest, price: Double, priceSource: Int) {
        val content = content
        if (isCanceled() || content == null) {
            operationNotApplied(0, "Operation Load ad Content not applied", builder)
            return
        }
        state = 10

        // Keeps the higher of the current and offered clearing price. Below 0.0001, it falls back
        // to 80% of this unit's own bid: a bid of 2.5 gives 2.0.
        if (this.price < price) {
            this.price = price
            this.priceSource = priceSource
        }
        if (this.price < 0.0001) {
            this.price = requestBuilder.costPerMille * 0.8
        }
        if (AdLog.isEnabled(this, Log.DEBUG)) {
            val sourceName = content.sourceName
            val priceFormat = ServiceLocator.priceFormat
            val sourceBid = "$" + priceFormat.format(requestBuilder.costPerMille)
            val resultPrice = "$" + priceFormat.format(this.price)
            val provider = MediationConfig[this.priceSource].sourceName
            AdLog.log(
                this,
                "$sourceName: Won notice $sourceBid, clearing price $resultPrice from $provider",
                Log.DEBUG
            )
        }
        // A won bid no longer expires, and the content is detached unless it is an AdWithOwner.
        expireTime = 0
        this.content = null

        // State 11: the won content stays held by this unit
        if (content is AdWithOwner) {
            state = 11
            this.content = content
        }

        builder.mediationContext = context

        if (content is BidContent) {
            // The load_timeout unit parameter, multiplied by 1000, schedules the builder as a
            // delayed task after its timeout is reset.
            val timeoutMillis = context.network
                .getSettings2().getUnitParam(50, "load_timeout") * 1000
            builder.resetTimeout()
            CasSdkBase.postDelayed(timeoutMillis, builder)
            try {
                (content as? AdEventTracker)?.let { tracker ->
                    builder.getContentListener()?.onContentReady(builder, tracker)
                }
                content.startLoad(builder, this.price, this.priceSource)
            } catch (error: Throwable) {
                clearState()
                val exceptionError = AdException("Load ad content exception", error)
                notifyError(exceptionError, false)
                builder.onError(exceptionError)
                return
            }
        } else builder.onAdLoaded(content, null)

        // Content that is an AdWithOwner keeps state 11 and stays held. Any other content leaves
        // the unit cleared.
        if (content !is AdWithOwner) clearState()
    }
}
