/*
 * Runs one ad load across a bidding group and a waterfall and delivers whichever result has the
 * higher CPM. load stores the NativeAdRequest and its floor, and beginRequest posts the waterfall
 * and/or the bidding group. completeRequest returns early until both sides have finished; then it
 * compares their best units, notifies the winning and losing handlers, and hands the ad or an
 * error to the request. priority counts down through repeated attempts, and the request floor only
 * rises until a completion resets it.
 */
package com.velvovik.internal.mediation

import android.util.Log
import com.velvovik.internal.bidding.BiddingManager
import com.velvovik.internal.content.nativead.NativeAdRequest
import com.velvovik.internal.services.ServiceLocator
import com.velvovik.mediation.LogCallback
import com.velvovik.mediation.core.AdRequest2
import com.velvovik.mediation.core.WorkLoadable
import com.velvovik.sdk.AdFormat
import com.velvovik.sdk.base.CasSdkBase
import errors.AdError2
import logging.AdLog
import app.ads.video.WeakRef

internal class MediationLoader(
    val format: AdFormat,
    val biddingGroup: BiddingManager,
    val waterfall: Waterfall,
    var priority: Int,
    val waterfallEnabled: Boolean
) : LogCallback, WorkLoadable {

    /**
     * Set on each load; in this mode the waterfall is neither started nor awaited.
     */
    private var bidOnly = false
    /**
     * Non-null while a request is outstanding; it is cleared before delivery so a result is
     * delivered at most once.
     */
    private var adContainer: NativeAdRequest? = null
    private var floor = 0.0
    private val contextRef = WeakRef(null)

    override val logTag: String
        get() = adContainer?.logTag ?: format.label

    override fun load(request: AdRequest2) {
        request as NativeAdRequest
        applyFloor(request.costPerMille)
        // Bidding-only mode needs at least one bidding unit, plus the parameter being present with
        // any value.
        bidOnly = biddingGroup.units.isNotEmpty() &&
                request.getParameter("cas_mediation_bid_only") != null
        if (bidOnly) {
            AdLog.log(this, "Request use Bidding Only mode", Log.DEBUG)
        }
        adContainer = request
        beginRequest()
    }

    private fun beginRequest() {
        if (adContainer == null) return

        if (priority > 0) {
            if (bidOnly) {
                // Dropping priority to zero here makes decrementPriority return false later, so a
                // bidding-only request is not retried by priority.
                biddingGroup.priority = 0
                priority = 0
            } else {
                AdLog.log(this, "Begin request with priority $priority", Log.VERBOSE)
            }

        }

        val bestBidUnit = biddingGroup.findBestUnit()
        if (bestBidUnit != null) applyFloor(bestBidUnit.info.costPerMille)

        if (!bidOnly) {
            val bestUnit = waterfall.findBestUnit()
            if (bestUnit != null) applyFloor(bestUnit.info.costPerMille)

            if (waterfallEnabled) {
                waterfall.owner = this
                // A place at or past the end means the previous pass finished, so the pass
                // restarts from half the priority; for example, priority 6 gives place 3.
                if (waterfall.place >= waterfall.units.size) {
                    waterfall.place = waterfall.priority / 2
                    AdLog.log(waterfall, "Begin request from place ${waterfall.place}", Log.VERBOSE)
                }
                CasSdkBase.post(waterfall)
            }
        }

        with(biddingGroup) {
            owner = this@MediationLoader
            // The bidding group is posted only when none of its units are still running, so an
            // auction in flight is not restarted.
            if (isAllFinished()) {
                AdLog.log(biddingGroup, "Begin request", Log.VERBOSE)
                running = true
                CasSdkBase.post(biddingGroup)
            }
        }
    }

    fun decrementPriority(reset: Boolean): Boolean {
        if (priority > 0) {
            // A reset or priority 100 drops straight to 0; otherwise the value falls by one, for
            // example 3 to 2.
            priority = if (reset || priority == 100) 0 else priority - 1
            if (priority == 0) {
                // A negative waterfall priority is left unchanged.
                if (waterfall.priority >= 0) waterfall.priority = 0
                biddingGroup.priority = 0
            }
            return true
        }
        return false
    }

    /**
     * Осуществляет попытку размещения рекламного запроса
     */
    private fun completeRequest() {
        var loser: ResponseHandler = waterfall
        var winner: ResponseHandler = this.biddingGroup
        val units = waterfall.units
        val biddingUnits = biddingGroup.units

        if (!biddingGroup.isAllFinished()) {
            AdLog.log(winner, "Waiting for completion", Log.DEBUG)
            return
        }

        // In bidding-only mode the waterfall's position is ignored.
        if (!bidOnly && waterfall.place < units.size) {
            AdLog.log(loser, "Waiting for completion", Log.DEBUG)
            return
        }

        val container = adContainer
        if (container == null || container.callback == null) {
            AdLog.log(this, "Ad Container is not exist", Log.DEBUG)
            adContainer = null
            container?.finishLoadQueue(null, null)
            return
        }

        var winUnit: WaterfallUnit? = biddingGroup.findBestUnit()
        var lostUnit: WaterfallUnit? = null
        if (!bidOnly)
            lostUnit = waterfall.findBestUnit()

        // For example, a bid at 1.2 against a waterfall unit at 1.5 swaps the two, so the
        // waterfall wins and the bidding group receives onLoss. On equal CPM the bidding side
        // wins.
        if (winUnit == null || (lostUnit != null && winUnit.info.costPerMille < lostUnit.info.costPerMille)) {
            val swap = winUnit
            winUnit = lostUnit
            lostUnit = swap

            val swapHandler = loser
            loser = winner
            winner = swapHandler
        }

        floor = 0.0
        if (winUnit != null) {
            AdLog.log(this, "Ads status: Loaded", Log.DEBUG)

            // A successful load always resets priority to zero, even when delivery later fails.
            decrementPriority(true)
            val ad = winUnit.takeAd()
            if (ad == null) {
                AdLog.log(this, "Win unit return null from free ad", Log.ERROR)
                completeRequest() // Recursive call
                return
            }

            if (lostUnit != null) {
                val lostAd = lostUnit.ad
                if (lostAd != null && AdLog.isLoggable(loser, Log.DEBUG)) {
                    val sourceName = lostAd.sourceName
                    val cpm = lostUnit.info.costPerMille
                    val message = "Loss with \$${ServiceLocator.priceFormat.format(cpm)}"
                    AdLog.log(loser, "$sourceName: $message", Log.DEBUG)
                }

                loser.onLoss(winUnit)
            }

            if (AdLog.isLoggable(winner, Log.DEBUG)) {
                val sourceName = ad.sourceName
                val cpm = ad.costPerMille
                val message = "Won with \$${ServiceLocator.priceFormat.format(cpm)}"
                AdLog.log(winner, "$sourceName: $message", Log.DEBUG)
            }

            winner.onWin(winUnit, lostUnit)

            // Cleared before the callback, so a throwing or re-entrant callback cannot cause a
            // second delivery.
            adContainer = null
            try {
                container.deliverAd(ad, winUnit.info)
            } catch (e: Throwable) {
                val message = "On Load success callback failed ${Log.getStackTraceString(e)}"
                AdLog.log(this, message, Log.ERROR)
            }
        } else {
            // Keeps the error with the highest code across all units; if no unit has an error, the
            // code-0 placeholder is reported.
            var minError = AdError2(0, null)
            for (u in biddingUnits) {
                val unitError = u.lastError
                if (unitError != null && minError.code < unitError.code) minError = unitError
            }
            for (u in units) {
                val unitError = u.lastError
                if (unitError != null && minError.code < unitError.code) minError = unitError
            }

            // While priority is above zero, a failure restarts the whole request one level lower
            // instead of reporting the error.
            if (decrementPriority(false)) {
                beginRequest()
                return
            }
            if (AdLog.isLoggable(this, Log.DEBUG)) {
                AdLog.log(this, "Ads status: $minError", Log.DEBUG)
            }

            val container1 = adContainer
            if (container1 != null) {
                adContainer = null
                container1.onError(minError)
            }
        }
    }

    /**
     * Бросает исключение, если объект по слабой ссылке ещё жив.
     */
    fun ensureReleased(unit: WaterfallUnit, handler: ResponseHandler) {
        val container = contextRef.ref?.get()
        if (container != null) throw ClassCastException()
    }

    fun applyPenalty(handler: ResponseHandler, error: Int, message: AdError2) {
        // Every unit whose source networkId equals the given int is cancelled and marked with the
        // error; the int is compared as a network id.
        val count = handler.unitCount()
        for (i in 0 until count) {
            val waterfallItem = handler.unitAt(i)
            if (waterfallItem.config.source.networkId == error) {
                waterfallItem.cancelLoad()
                waterfallItem.setError(message, true)
                ensureReleased(waterfallItem, handler)
                AdLog.log(waterfallItem, "Ad Unit get penalty with error: $message", Log.WARN)
            }
        }
    }

    fun applyFloor(value: Double) {
        // The floor only rises; for example, with a floor of 0.5, a value of 0.3 is ignored.
        if (floor < value) {
            floor = value
            AdLog.log(this, "Apply request floor $value", Log.VERBOSE)
        }
    }

    fun startRequest() {
        // In these modes the waterfall is either unused or was already posted by beginRequest, so
        // only completion is attempted.
        if (bidOnly || waterfallEnabled) {
            completeRequest()
            return
        }
        // Otherwise the waterfall is started here, using the same restart-from-half-priority rule
        // as beginRequest.
        waterfall.owner = this
        if (waterfall.place >= waterfall.units.size) {
            waterfall.place = waterfall.priority / 2
            AdLog.log(waterfall, "Begin request from place ${waterfall.place}", Log.VERBOSE)
        }
        CasSdkBase.post(waterfall)
    }
}
