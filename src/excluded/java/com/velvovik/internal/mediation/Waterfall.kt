/*
 * Runs a priority-ordered mediation waterfall for one MediationLoader. run() walks from index: it
 * skips units below the loader's priority, stops at the price floor, hands a ready compatible unit
 * to the loader, or starts a request on the next eligible unit and returns to wait. Each unit
 * reaches this object through a weak reference set in init. onResponse advances index on failure
 * and posts run() again through CasSdkBase.runLater, so the walk continues one unit per callback.
 * When the walk ends, logUnits resets index and calls loader.completeRequest.
 */
package com.velvovik.internal.mediation

import android.util.Log
import com.velvovik.internal.services.ServiceLocator
import com.velvovik.mediation.core.BidContent
import com.velvovik.sdk.base.CasSdkBase
import errors.AdError
import logging.AdLog

import java.lang.ref.WeakReference

internal class Waterfall(
    @JvmField val units: Array<WaterfallUnit>,
    useAnchor: Boolean
) : ResponseHandler, Runnable {

    /**
     * Position of the unit being tried. Starting at units.size means run() skips the loop and
     * completes the request at once, until a caller lowers it.
     */
    @JvmField
    var index = units.size

    /**
     * -1 disables anchoring. Otherwise it records the index of the last unit handed to the loader,
     * and it falls back to 0 once the walk runs off the end.
     */
    @JvmField
    var anchor = if (useAnchor) 0 else -1

    @JvmField
    var loader: MediationLoader? = null

    /**
     * The reference is weak, so units never keep the waterfall alive. When it is collected, their
     * callbacks log a warning instead of responding.
     */
    init {
        for (unit in units) {
            unit.responseRef.ref = WeakReference(this)
        }
    }

    override val logTag: String
        get() = "${loader?.logTag ?: "Unlinked"} > Waterfall"

    override fun getUnitCount() = units.size

    override fun getUnit(index: Int) = units[index]

    fun findReadyUnit(): WaterfallUnit? {
        for (unit in units) {
            if (unit.isReady()) return unit
        }
        return null
    }

    override fun run() {
        val loader = loader ?: return
        // Without load parameters the walk still ends through logUnits, so the loader's request is
        // completed rather than left open.
        val request = loader.adContainer ?: run {
            AdLog.log(this, "Skipped with no load params", Log.DEBUG)
            logUnits(loader)
            return
        }
        // Requests for the "Core" unit id are exempt from postponement. Other requests return here
        // without completing, and index is kept.
        if (request.unitId != "Core" && ServiceLocator.isPostponed(this)) {
            AdLog.log(this, "Request was postponed", Log.VERBOSE)
            return
        }
        val units = units
        while (index < units.size) {
            val unit = units[index]
            val context = unit.context
            val unitRequest = unit.request

            // Units whose context level is below the loader's priority are passed over without
            // being asked.
            if (context.level < loader.priority) {
                ++index
                continue
            }

            // Hitting a unit priced under a positive floor ends the whole walk rather than
            // skipping it. Example: floor 2.0 and unit price 1.5 break out, then logUnits
            // completes the request.
            val floor = loader.floor
            if (floor > 0.0 && unitRequest.costPerMille < floor) {
                AdLog.log(this, "Skipped with floor $floor", Log.DEBUG)
                break
            }

            // A unit in state 10 already has a request in flight, and its callback will post run()
            // again, so nothing is completed here.
            if (unit.state == 10) return // Unit is already picked

            if (unit.shouldSkip()) {
                ++index
                continue
            }

            // A cached ad that matches the request is given to the loader, and it raises the floor
            // to that unit's price. The break then completes the request. A mismatched ad is
            // destroyed, which resets the unit so the request below starts fresh.
            if (unit.isReady()) {
                if (request.isCompatible(unitRequest)) {
                    loader.ensureReleased(unit, this)
                    loader.applyFloor(unitRequest.costPerMille)
                    if (anchor >= 0) anchor = index
                    break
                } else {
                    AdLog.log(unit, "The ad will be destroyed due " +
                            "to a change in the requested ad size.", Log.DEBUG)
                    unit.destroyAd()
                }
            }

            // Marking state 10 before beginRequest makes the unit busy, so shouldSkip and isReady
            // treat it as pending. index stays on this unit so onResponse can match it.
            if (unit.state != 10) {
                unit.error = null
                unit.content = null
                unit.state = 10
                unitRequest.copyFrom(request)
                unitRequest.setCallback(unit)
                unitRequest.beginRequest()
            }
            loader.ensureReleased(unit, this)
            return
        }
        if (anchor >= 0 && index >= units.size) {
            anchor = 0
        }
        logUnits(loader)
    }

    override fun onResponse(unit: WaterfallUnit, success: Boolean) {
        val loader = loader ?: return
        val index = index
        val units = units

        // On success index is not advanced. The reposted run() finds the same unit ready and hands
        // it over.
        if (success) {
            val content = unit.content
            // Bid content is rejected with error code 10. That applies a 10-minute penalty, so the
            // next run() skips this unit.
            if (content is BidContent) {
                val error = AdError(10, "Bid Ad not supported in the processing")
                if (AdLog.isLoggable(unit, Log.ERROR)) {
                    AdLog.log(unit, "${content.sourceName}: $error", Log.ERROR)
                }
                unit.destroyAd()
                unit.applyError(error, immediately = true)
                loader.ensureReleased(unit, this)
            } else {
                loader.applyFloor(unit.request.costPerMille)
            }
        } else if (index < units.size && units[index] === unit) {
            ++this.index
            loader.ensureReleased(unit, this)
        }
        if (index < units.size) CasSdkBase.runLater(this)
    }

    override fun onUnitReleased(unit: WaterfallUnit) {
    }

    override fun onUnitChanged(unit: WaterfallUnit, other: WaterfallUnit) {
    }

    fun logUnits(loader: MediationLoader) {
        val units = units
        // Resetting index to units.size marks the waterfall idle. Characters: "~" in flight, ">"
        // state 16, "_" states 1 or 15, "+" ready, "*" not ready without error, "-" not ready with
        // an error.
        index = units.size
        val logEnabled = AdLog.isLoggable(this, Log.VERBOSE) && units.isNotEmpty()
        if (logEnabled) {
            // One character per unit describing its state
            units.joinTo(
                buffer = StringBuilder(),
                separator = "",
                transform = { unit ->
                    when (unit.state) {
                        1 -> "_"
                        10 -> "~"
                        15 -> "_"
                        16 -> ">"
                        else -> if (unit.isReady()) "+" else if (unit.error == null) "*" else "-"
                    }
                }).toString().also {
                AdLog.log(this, it, Log.VERBOSE)
            }
        }
        loader.completeRequest()
    }
}
