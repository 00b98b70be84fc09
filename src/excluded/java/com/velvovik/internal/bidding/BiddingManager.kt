/*
 * Groups the bid units of one priority, runs their bid round and settles prices among them. The
 * constructor points each unit's tracker listener at the group through a weak reference, so unit
 * callbacks reach onUnitReady. run() checks the owner's request, the priority, banner size and
 * postponement. It then reports cached unexpired compatible bids, or asks each idle unit for a
 * fresh bid, and passes every unit to the owner. Completion depends on isAllFinished: run() must
 * be over and no unit may still be in state 10. Prices are compared by costPerMille, and losers
 * get notifyLoss calls.
 */
package com.velvovik.internal.bidding

import android.util.Log
import com.velvovik.internal.content.banner.BannerAd2
import com.velvovik.internal.mediation.MediationOwner
import com.velvovik.internal.mediation.MediationUnit
import com.velvovik.internal.mediation.MediationUnitGroup
import com.velvovik.internal.services.ServiceLocator
import com.velvovik.mediation.core.BannerAdRequest
import com.velvovik.sdk.base.CasSdkBase
import logging.AdLog
import java.lang.ref.WeakReference
import java.util.UUID

internal class BiddingManager(@JvmField val units: Array<out BidAdBase>, @JvmField var priority: Int)
    : MediationUnitGroup, Runnable {

    override val unitCount: Int
        get() = units.size

    /**
     * Must be set before run(). Without it, run() returns at once and onUnitReady does nothing.
     */
    @JvmField
    var owner: MediationOwner? = null

    // While set, isAllFinished() reports false
    @JvmField
    var isRunning = false

    override val logTag: String
        get() = (owner?.logTag ?: "Unlinked") + " > Bidding"

    init {
        units.forEach { bid ->
            bid.tracker.listenerRef = WeakReference(this)
        }
    }

    override fun getUnit(index: Int): MediationUnit {
        return units[index]
    }

    /**
     * Picks the unexpired unit with the highest costPerMille. A tie goes to the later unit,
     * because the winner is kept only when its price is strictly higher. For example, prices 1.2,
     * 1.5, 1.5 select the third unit. Returns null when every unit has expired. checkExpiration
     * may also clear expired units as a side effect.
     */
    fun findBestUnit(): MediationUnit? {
        var winner: MediationUnit? = null
        for (unit in units) {
            if (!unit.checkExpiration()) continue

            if (winner == null || !(winner.requestBuilder.costPerMille > unit.requestBuilder.costPerMille)) {
                winner = unit
            }
        }
        return winner
    }

    /**
     * The clearing price starts at the winner's bid, or at 0.0 with source 33 when there is no
     * winner, and rises to the highest bid among the other unexpired units. Each of those units
     * also gets a loss notice carrying this unit's bid, reason 102. For example, winner 2.0 and
     * others 1.0 and 3.0 give a clearing price of 3.0 from the 3.0 unit's source.
     */
    override fun applyClearingPrice(unit: MediationUnit, winner: MediationUnit?) {
        unit as BidAdBase
        var clearingPrice = winner?.requestBuilder?.costPerMille ?: 0.0
        var clearingSource = winner?.content?.sourceId ?: 33

        for (item in units) {
            if (item !== unit && item.checkExpiration()) {
                val price = item.requestBuilder.costPerMille
                if (clearingPrice < price) {
                    clearingSource = item.getSourceId()
                    clearingPrice = price
                }
                item.notifyLoss(unit.requestBuilder.costPerMille, 102, unit.getSourceId())
            }
        }
        unit.priceSource = clearingSource
        unit.price = clearingPrice
    }

    override fun onUnitReady(unit: MediationUnit, async: Boolean) {
        owner?.run {
            onBidUnit(unit, this@BiddingManager)
            onBidPrice(unit.requestBuilder.costPerMille)
            // Completion is posted only after run() has cleared isRunning and no unit is still in
            // state 10.
            if (this@BiddingManager.isAllFinished()) CasSdkBase.post(
                Runnable { onBiddingCompleted(unit) }
            )
        }
    }

    override fun run() {
        // Each early exit below clears isRunning and calls finish, so the owner is not left
        // waiting on this group.
        val bidding = owner ?: return
        val request = bidding.request
        if (request == null) {
            AdLog.log(this, "Skipped with no load params", Log.DEBUG)
            isRunning = false
            bidding.finish()
            return
        }
        if (units.isEmpty()) {
            AdLog.log(this, "Skip empty request", Log.VERBOSE)
            isRunning = false
            bidding.finish()
            return
        }
        // Only the group whose priority matches the owner's current priority takes part in
        // bidding.
        if (priority != bidding.priority) {
            AdLog.log(this, "Skip low priority request", Log.VERBOSE)
            isRunning = false
            bidding.finish()
            return
        }
        if (request is BannerAdRequest && (request as BannerAd2).sizeType == 3) {
            AdLog.log(this, "Skipped with no support THIN size banner", Log.DEBUG)
            isRunning = false
            bidding.finish()
            return
        }
        // A postponed run returns without touching isRunning and without calling finish.
        if (request.origin != "Core" && ServiceLocator.isPostponed(this)) {
            AdLog.log(this, "Flow was postponed", Log.VERBOSE)
            return
        }

        // One id is shared by every unit asked for a bid in this pass.
        val requestId = UUID.randomUUID().toString()

        units.forEach { unit ->
            if (unit.isActive()) return@forEach
            val unitRequest = unit.requestBuilder

            // An unexpired cached bid is reused only when its request is compatible. Otherwise it
            // is cleared, and a new bid is requested.
            if (unit.checkExpiration()) {
                if (request.isCompatible(unitRequest)) {
                    unit.content?.run {
                        if (AdLog.isEnabled(unit, Log.DEBUG)) {
                            val bid = "$" + ServiceLocator.priceFormat.format(unitRequest.costPerMille)
                            AdLog.log(unit, "$sourceName: Cached Bid $bid", Log.DEBUG)
                        }
                    }
                    bidding.onBidUnit(unit, this)
                    bidding.onBidPrice(unitRequest.costPerMille)
                    return@forEach
                }
                AdLog.log(
                    unit,
                    "The ad will be destroyed due to a change in the requested ad size.",
                    Log.DEBUG
                )
                unit.clearState()
            }

            // The owner's bidPrice is passed on, and requestBid stores it as the builder's
            // costPerMille.
            unit.requestBid(request, requestId, bidding.bidPrice)
            bidding.onBidUnit(unit, this)
        }
        // isRunning is cleared only after every unit has been asked, so units answering during the
        // loop cannot complete the round early.
        isRunning = false
        if (isAllFinished()) bidding.finish()
    }

    fun isAllFinished(): Boolean {
        return !isRunning && units.none { it.state == 10 }
    }

    /**
     * Every unit in the group gets reason 103, with the given unit's price and source.
     */
    override fun sendLossToUnits(unit: MediationUnit) {
        val price = unit.requestBuilder.costPerMille
        val sourceId = unit.getSourceId()
        units.forEach {
            it.notifyLoss(price, 103, sourceId)
        }
    }
}
