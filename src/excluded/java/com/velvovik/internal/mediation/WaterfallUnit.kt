/*
 * Holds one mediation source's request, its loaded content, the last error and a retry penalty
 * stored as request.startTime. The handler linked through responseRef is called with the outcome
 * once onRequestSucceeded or onRequestFailed has updated that state. A state of 10 or more means
 * busy: 10 is set by the waterfall while a request runs, and 11 is set by prepareForPresent when a
 * SingleAd is kept. applyError and destroyAd move the unit back to state 2 and decide when it may
 * be asked again.
 */
package com.velvovik.internal.mediation

import android.util.Log
import errors.AdError
import app.ads.video.WeakRef
import com.velvovik.internal.content.AdException
import com.velvovik.internal.content.nativead.NativeAdRequest
import com.velvovik.internal.services.AdEvent
import com.velvovik.internal.services.ServiceLocator
import com.velvovik.mediation.api.AdCallback
import com.velvovik.mediation.core.AdContent
import com.velvovik.mediation.core.AdEventTracker
import com.velvovik.mediation.core.AdRequest2
import com.velvovik.mediation.core.BidContent
import com.velvovik.mediation.core.SingleAd
import com.velvovik.sdk.base.CasSdkBase
import logging.AdLog
import java.lang.System.currentTimeMillis
import java.lang.ref.WeakReference
import kotlin.math.min

internal open class WaterfallUnit(
    @JvmField val context: MediationContext,
    @JvmField val request: NativeAdRequest
) : AdCallback {

    @JvmField
    var error: AdError? = null

    @JvmField
    val responseRef = WeakRef(null as WeakReference<*>?)

    @JvmField
    var state = 1

    @JvmField
    var content: AdContent? = null

    /**
     * Current retry penalty in seconds for general errors. -1 means it has not been seeded from
     * getPenaltySeconds yet, and each success resets it to -1.
     */
    @JvmField
    var delaySec = -1

    final override val logTag: String
        get() = "${(responseRef.ref?.get() as ResponseHandler?)?.logTag ?: "Unlinked"} > ${context.buildKey()}"

    fun shouldSkip(): Boolean {
        // In state 11 the unit is skipped only while its content is a SingleAd with inUse false.
        // Other content is destroyed, which returns the unit to state 2 so it may request again.
        if (state == 11) {
            val content = content
            if (content !is SingleAd || content.inUse) {
                destroyAd()
                return false
            }
            if (AdLog.isLoggable(this, Log.VERBOSE)) {
                AdLog.log(this, "${content.sourceName}: Skipped as Single Ad in use", Log.VERBOSE)
            }
            return true
        }
        if (isBusy()) return true

        // startTime holds the earliest time a retry is allowed. Example: a value 5000 ms ahead
        // yields time 5000 and a skip, while 0 means no penalty.
        val penalty = request.startTime
        if (penalty != 0L) {
            val time = penalty - currentTimeMillis()
            if (time > 0) {
                AdLog.log(this, "Skipped with penalty $time ms", Log.VERBOSE)
                return true
            }
        }
        return false
    }

    fun applyError(error: AdError?, immediately: Boolean) {
        this.error = error
        // State 16 survives errors, and any other state drops to 2, which ends the busy state.
        if (state != 16) {
            state = 2
        }
        // A null error clears the penalty and the backoff. Error codes pick fixed delays, and code
        // 10 also posts an AdEvent.
        request.startTime = if (error == null) {
            delaySec = -1
            0L
        } else when (error.code) {
            1 -> 0L
            2, 6 -> currentTimeMillis() + 600_000 // 10 min
            8 -> currentTimeMillis() +
                    if (ServiceLocator.settings.isTestMode()) 600_000 else 10_000 // 10 min in test mode, else 10 sec
            9 -> currentTimeMillis() + 10_000 // 10 sec
            10 -> {
                CasSdkBase.post(
                    AdEvent(
                        4,
                        request.casId,
                        request.format,
                        context,
                        error
                    )
                )
                currentTimeMillis() + 600_000 // 10 min
            }
            else -> {
                if (immediately || error is AdException) {
                    currentTimeMillis() + 600_000 // 10 min
                } else {
                    // Backoff is seeded from the source extras and then grows by a third per
                    // failure, capped at 500 seconds. Example: default 30 becomes 40, then 53,
                    // then 70. A seed of 0 stays 0 and means no penalty.
                    if (delaySec == -1) {
                        delaySec = getPenaltySeconds()
                    }
                    if (delaySec == 0) {
                        0L // No penalty
                    } else {
                        delaySec = min(500, delaySec + delaySec / 3)
                        currentTimeMillis() + delaySec * 1000L
                    }
                }
            }
        }
    }

    /**
     * A null content compares unequal to false, so a unit without content is never ready.
     */
    open fun isReady() = !isBusy() && content?.isExpired == false

    fun isBusy() = state >= 10

    final override fun onRequestPrepared(request: NativeAdRequest, tracker: AdEventTracker) {
        if (tracker is SingleAd) {
            tracker.inUse = false
        }
        // The timeout is armed only while the waterfall has this unit in flight. The
        // "floor_timeout" extra is in seconds and defaults to 10, so it is multiplied into
        // milliseconds.
        if (state == 10) {
            val timeout = context.source.extras.getInt(10, "floor_timeout") * 1000
            this.request.resetState()
            CasSdkBase.scheduleTimeout(timeout, this.request)
        }
    }

    final override fun onRequestFailed(request: AdRequest2, error: AdError) {
        // Error code 8 keeps the existing content. Every other failure destroys it before the
        // penalty is applied.
        if (error.code != 8) {
            destroyAd()
        }
        applyError(error, immediately = false)
        val callback = responseRef.ref?.get() as ResponseHandler?
        if (callback == null) {
            AdLog.log(this, "Response Handler not set", Log.WARN)
        } else {
            callback.onResponse(this, false)
        }
    }

    override fun onRequestSucceeded(request: AdRequest2, ad: AdContent) {
        applyError(null, false)
        // applyError(null) has already left the busy state, so the unit reads as ready once
        // content is set. An ad equal to the unit itself is stored as no content.
        content = if (ad === this) null else ad
        delaySec = -1
        val callback = responseRef.ref?.get() as ResponseHandler?
        if (callback == null) {
            AdLog.log(this, "Response Handler not set", Log.WARN)
        } else {
            callback.onResponse(this, true)
        }
    }

    fun destroy() {
        destroyAd()
    }

    open fun destroyAd() {
        val content = content
        if (content != null) {
            val message = "Destroy " + if (content is BidContent) "Bid" else "Ad"
            if (AdLog.isLoggable(this, Log.VERBOSE)) {
                AdLog.log(this, "${content.sourceName}: $message", Log.VERBOSE)
            }
            // Content is cleared before destroy() is called, so a throwing destroy still leaves
            // the unit empty. State, error and request are reset even when there was no content.
            this.content = null
            try {
                content.destroy()
            } catch (e: Throwable) {
                AdLog.log(this, "On Destroy ad ${Log.getStackTraceString(e)}", Log.ERROR)
            }
        }
        state = 2
        error = null
        request.resetState()
    }

    open fun prepareForPresent(): AdContent? {
        val content = content
        if (content != null && AdLog.isLoggable(this, Log.VERBOSE)) {
            AdLog.log(this, "${content.sourceName}: Prepare Ad to present", Log.VERBOSE)
        }
        // A SingleAd stays attached in busy state 11 and is handled by shouldSkip later. Any other
        // content is detached and the unit becomes free in state 2. The return may be null.
        if (content is SingleAd) {
            state = 11
        } else {
            this.content = null
            state = 2
        }
        error = null
        request.adMarkup = null
        return content
    }

    open fun getPenaltySeconds() = context.source.extras.getInt(30, "floor_penalty_sec")

    var costPerMille: Double
        get() = request.costPerMille
        set(value) {
            request.costPerMille = value
        }

    val sourceName: String
        get() = content?.sourceName ?: context.source.name

    var sourceId: Int
        get() = content?.sourceId ?: context.source.id
        set(value) {
            // With no content loaded, the assignment is dropped, and the getter keeps reporting
            // the source's own id.
            content?.sourceId = value
        }
}
