/*
 * Runnable that delivers one ad callback on whichever thread runs it, choosing by mode: 0 reports
 * a click through the screen content's callback, and any other value reports expiry of the given
 * ad. Exceptions thrown by the callback are caught and logged at level 6, so they never escape
 * run.
 */
package com.velvovik.internal.content

import android.util.Log
import com.velvovik.internal.content.screen.ScreenAdContent
import com.velvovik.mediation.core.MediationAd
import logging.AdLog

class CallbackTask(
    val target: AdContent,
    val ad: MediationAd,
    val mode: Int
) : Runnable {
    override fun run() {
        // Mode 0 reports a click, any other mode reports an expiry
        when (mode) {
            0 -> {
                try {
                    // Mode 0 assumes target is a ScreenAdContent; a failed cast is caught and
                    // logged like a callback failure. No click is reported when there is no
                    // impression tracker.
                    val screenContent = target as ScreenAdContent
                    val impressionTracker = screenContent.impressionTracker
                    if (impressionTracker != null) {
                        screenContent.state.contentCallback?.onAdClicked(impressionTracker)
                    }
                } catch (e: Throwable) {
                    AdLog.log(
                        target,
                        "On Ad Clicked " + Log.getStackTraceString(e),
                        6
                    )
                }
            }

            else -> {
                try {
                    target.onAdExpired(
                        ad
                    )
                } catch (e: Throwable) {
                    AdLog.log(
                        target,
                        "On Ad Expired " + Log.getStackTraceString(e),
                        6
                    )
                }
            }
        }
    }
}
