/*
 * Common base for ad load requests. It keeps the mediation context, the load start time and a
 * timeout handler. A scheduler passes a TaskHandler in through setHandler. When the timeout fires,
 * run() clears the handler and fails the request with a timeout error, and every onError cancels
 * any pending timeout.
 */
package com.velvovik.internal.content

import android.app.Activity
import com.velvovik.internal.mediation.MediationContext
import com.velvovik.internal.services.AppInfo
import com.velvovik.internal.services.ServiceLocator
import com.velvovik.mediation.core.MediationRequest
import com.velvovik.sdk.base.ScheduledTask
import dispatch.TaskHandler
import errors.AdError
import logging.AdLog

internal abstract class AdRequestBase(@JvmField var casId: String)
    : AdRequestExtras(null), ScheduledTask, MediationRequest {

    @JvmField
    var mediationAd: MediationContext? = null

    @JvmField
    var startTime: Long = 0L

    /**
     * Non-null only while a timeout is pending, which is exactly what isScheduled reports.
     */
    private var handler: TaskHandler? = null

    override fun isScheduled(): Boolean {
        return handler != null
    }

    fun getActivityOrReport(): Activity? {
        return ServiceLocator.activityTracker.currentActivity()
            ?: run {
                // Fails the request with error 13 when no activity is tracked, then returns null.
                onError(AdError(13, null))
                null
            }
    }

    fun getElapsedMillis(): Long {
        // Returns 0 when startTime was never set; otherwise the milliseconds since it.
        return if (startTime > 0L) System.currentTimeMillis() - startTime
        else 0L
    }

    override val keys: Set<String>
        get() {
            val set = super.keys
            // Without a mediation context the parent key set is returned as is; otherwise a new
            // set merges both.
            val current = mediationAd ?: return set
            val merged = HashSet(set)
            merged.addAll(current.keys)
            return merged
        }

    override val label: String
        get() = mediationAd?.label ?: ""

    // Codes 10 and 8 and AdException failures are logged as warnings
    override fun onError(error: AdError) {
        val code = error.code
        val level = if (code != 10 && code != 8 && error !is AdException) 2 else 5
        if (AdLog.isLoggable(this, level)) {
            AdLog.log(this, "Failed: $error [${getElapsedMillis()} ms]", level)
        }
        cancelTimer()
    }

    override fun run() {
        // Cleared before onError, so cancelTimer finds nothing left to remove.
        handler = null
        onError(AdError.TIMEOUT)
    }

    override fun cancelTimer() {
        // Removes this runnable from the handler, so a cancelled request cannot time out later.
        handler?.removeCallbacks(this)
        handler = null
    }

    override fun getAppInfo(): AppInfo {
        return ServiceLocator.appInfo
    }

    override fun setHandler(handler: TaskHandler?) {
        this.handler = handler
    }
}
