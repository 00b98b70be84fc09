/*
 * Requests a Mintegral bid as soon as it is built and reports the loaded price to the RTB banner
 * listener. It then sends a win or loss notice once the auction result arrives. The success and
 * failure callbacks each resolve the pending listener at most once. The stored response stays
 * available for the token, the win notice and the loss notice.
 */
package com.velvovik.adapters.mintegral

import com.velvovik.internal.bidding.RtbBannerAd
import com.velvovik.internal.content.nativead.NativeAdRequest
import com.velvovik.internal.services.ServiceLocator
import com.velvovik.mediation.core.AdEventTracker
import com.velvovik.mediation.core.AdLoadListener
import com.velvovik.mediation.core.BidContent
import com.velvovik.mediation.core.MediationAdapter
import com.mbridge.msdk.mbbid.common.BidResponsedEx
import com.mbridge.msdk.mbbid.out.BidListennning
import com.mbridge.msdk.mbbid.out.BidLossCode
import com.mbridge.msdk.mbbid.out.BidManager
import com.mbridge.msdk.mbbid.out.BidResponsed
import com.mbridge.msdk.mbbid.out.CommonBidRequestParams
import util.AdErrorMapper
import model.AdError2

internal class MintegralBidAd(
    listener: AdLoadListener,
    params: CommonBidRequestParams,
    private val unitId: String
) : MediationAdapter(), BidContent, AdEventTracker, BidListennning {

    private val adSettings = listener.format
    private val application = ServiceLocator.environment.application
    /**
     * Pending load listener, set to null after the first success or failure callback and on
     * destroy, so the load result is reported only once.
     */
    private var request: AdLoadListener? = listener
    /**
     * Set only by a successful bid; cleared on loss or destroy, after which the token is null and
     * no notices are sent.
     */
    private var bidResponse: BidResponsed? = null

    /**
     * The bid starts during construction with this instance as listener; the fields above are
     * initialized first because they are declared before this block.
     */
    init {
        BidManager(params).also {
            it.setBidListener(this)
            it.bid()
        }
    }

    override fun getBidResponse(): String? {
        return bidResponse?.bidToken
    }

    override fun destroy() {
        super.destroy()
        bidResponse = null
        request = null
    }

    override fun onBidLoss(bidPrice: Double, reason: Int, winnerNetwork: Int) {
        // A reason of 2 maps to bidWinButNotShow; any other value maps to bidPriceNotHighest.
        val lossReason = if (reason == 2) BidLossCode.bidWinButNotShow() else BidLossCode.bidPriceNotHighest()
        bidResponse?.apply {
            sendLossNotice(application, lossReason)
        }
        bidResponse = null
    }

    override fun onFailed(msg: String?) {
        request?.onError(AdErrorMapper.fromMessage(msg))
        request = null
    }

    override fun onSuccessed(bidResponse: BidResponsed?) {
        // Returns without action if the request was already resolved or destroyed.
        val loadListener = request ?: return
        request = null

        if (bidResponse == null) {
            loadListener.onError(AdError2(0, "Loaded null bid response"))
            return
        }
        this.bidResponse = bidResponse
        // If reading the price throws, the cost falls back to 0.0 instead of failing the load.
        costPerMille = try {
            bidResponse.price.toDouble()
        } catch (e: Throwable) {
            0.0
        }
        // The creative id is read only from the extended response type.
        if (bidResponse is BidResponsedEx) {
            creativeId = bidResponse.cid
        }
        revenuePrecision = 1

        (loadListener as RtbBannerAd).onBidLoaded(this, null)
    }

    override fun onBidWin(loadListener: NativeAdRequest, bidPrice: Double, network: Int) {
        bidResponse?.sendWinNotice(application)
        // Stores the unit id under a key built from the format label; a label "Banner" gives
        // "Banner_placement".
        loadListener.putExtra(unitId, "${adSettings.label}_placement")
        loadListener.loadAd()
    }
}
