/*
 * Runs the shared load and bidding flow for Bigo ads, with subclasses supplying how a loaded Bigo
 * ad becomes content and how it is handed back. Bigo calls onAdLoaded or onError once the subclass
 * starts a load. A plain request gets the content at once through deliverAd. A BidRequest instead
 * gets this adapter with a price, and the content waits until notifyWin delivers it or notifyLoss
 * reports the loss. The request is held only until the first load result, so later results are
 * dropped.
 */
package com.velvovik.adapters.bigo

import android.util.Log
import com.bytedance.sdk.openadsdk.activity.single.b_2
import com.velvovik.internal.content.nativead.NativeAdRequest
import com.velvovik.internal.mediation.MediationConfig
import com.velvovik.mediation.core.AdContent
import com.velvovik.mediation.core.AdEventTracker
import com.velvovik.mediation.core.AdRequest2
import com.velvovik.mediation.core.BidContent
import com.velvovik.mediation.core.BidRequest
import com.velvovik.mediation.core.MediationAdapter
import errors.AdError2
import helpers.toAdError2
import logging.logMessage
import sg.bigo.ads.api.Ad
import sg.bigo.ads.api.AdBid
import sg.bigo.ads.api.AdError
import sg.bigo.ads.api.AdLoadListener

internal abstract class BigoBaseAdapter(
    request: AdRequest2
) : MediationAdapter(), AdLoadListener, BidContent, AdEventTracker {

    /**
     * Nulled after the first load result or error, so any later callback finds it null and is
     * ignored.
     */
    private var request: AdRequest2? = request
    /**
     * Set only on a bidding load; notifyWin and notifyLoss need it to report the auction result to
     * Bigo.
     */
    private var bid: AdBid? = null
    /**
     * Holds content only on the bidding path, until notifyWin delivers it.
     */
    private var loadedAd: AdContent? = null
    override var bidResponse: String? = null

    abstract fun createAd(ad: Ad): AdContent

    abstract fun deliverAd(request: AdRequest2, ad: AdContent)

    override fun destroy() {
        super.destroy()
        bid = null
        loadedAd = null
    }

    override fun isExpired(): Boolean {
        // A null loadedAd counts as expired: before a bidding load finishes, and after destroy,
        // this returns true.
        return super.isExpired() || loadedAd?.isExpired != false
    }

    override fun onAdLoaded(ad: Ad) {
        // A result that arrives after the request was already used is destroyed instead of
        // delivered.
        val request = request ?: run {
            runCatching { ad.destroy() }
            return
        }
        this.request = null
        val bidding = request is BidRequest
        if (bidding) {
            // A bid request whose ad carries no bid price is failed with error code 10, after
            // destroying the ad; a failed destroy is only logged.
            val price = ad.bid?.price ?: run {
                try {
                    ad.destroy()
                } catch (e: Throwable) {
                    request.logMessage("Destroy ad failed " + Log.getStackTraceString(e), Log.WARN)
                }
                request.onError(AdError2(10, "Not bidding placement"))
                return
            }
            bidResponse = "Not used"

            bid = ad.bid
            // These price fields are copied onto the content further down, so the content reports
            // the same price as the adapter.
            revenuePrecision = 1
            costPerMille = price
        }
        val content = createAd(ad)
        this.creativeId = ad.creativeId
        content.creativeId = creativeId
        if (bidding) {
            // Kept until the auction ends; the caller first gets this adapter, not the content.
            loadedAd = content
            content.revenuePrecision = revenuePrecision
            content.costPerMille = costPerMille
            (request as BidRequest).onAdapterLoaded(this, null)
        } else {
            deliverAd(request, content)
        }
    }

    override fun onError(error: AdError) {
        // Forwards only the first error and then drops the request, so a later load result is
        // discarded.
        request?.onError(error.toAdError2())
        request = null
    }

    override fun notifyWin(request: NativeAdRequest, price: Double, network: Int) {
        val bid = bid ?: run {
            // Without a bid and its content from a bidding load, nothing is delivered.
            b_2.n(0, "Bid client is null", request)
            return
        }
        val loadedAd = loadedAd ?: run {
            b_2.n(0, "Bid Ad is null", request)
            return
        }
        // Bigo is told the winning price and the winner's name before the held content is
        // delivered.
        bid.notifyWin(price, getNetworkName(network))
        deliverAd(request, loadedAd)
    }

    override fun notifyLoss(price: Double, reason: Int, network: Int) {
        val bid = bid ?: run {
            Log.e("CAS.AI", "Bigo Bid client is null")
            return
        }
        // Loss reasons 100 stays 100, 101 to 103 all become 101, and any other value becomes 1.
        val bidderReason = when (reason) {
            100 -> 100
            101,
            102,
            103 -> 101
            else -> 1
        }
        val winnerNetwork = getNetworkName(network)
        bid.notifyLoss(price, winnerNetwork, bidderReason)
    }

    companion object {

        // Maps a mediation network id to the winner name reported to Bigo
        fun getNetworkName(id: Int): String? {
            return when (id) {
                1 -> "Liftoff"
                5 -> "Applovin"
                14 -> "ironSource"
                // Id 32 maps to null; ids not listed fall back to the name MediationConfig gives
                // for the id.
                32 -> null
                else -> MediationConfig.networkNameOf(id)
            }
        }
    }

}
