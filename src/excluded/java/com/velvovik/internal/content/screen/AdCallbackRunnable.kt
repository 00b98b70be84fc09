/*
 * Runs one of two deferred actions on ad content. taskType 0 reports the close to the screen, and
 * any other value destroys the ad, with a failure logged against the screen.
 */
package com.velvovik.internal.content.screen

import android.util.Log
import com.velvovik.mediation.core.AdContent
import logging.AdLog

internal class AdCallbackRunnable(
        val adScreen: ScreenAdContent,
        val ad: AdContent,
        val taskType: Int
) : Runnable {

    override fun run() {
        when (taskType) {
            0 -> adScreen.onAdClosed2(ad)
            else -> try {
                ad.destroy()
            } catch (e: Throwable) {
                AdLog.log(adScreen, "On Destroy ad " + Log.getStackTraceString(e), Log.ERROR)
            }
        }
    }
}
