/*
 * Spaces interstitial callbacks. Closing an ad stamps loadCounter with the current time, and
 * getCallbackDelay stretches the impression delay until the interval has passed since that stamp.
 */
package com.velvovik.internal.content.screen

import android.util.Log
import com.velvovik.internal.main.MainAdAdapter
import com.velvovik.internal.main.MainAdConfig
import com.velvovik.internal.services.ServiceLocator
import com.velvovik.mediation.core.AdContent
import com.velvovik.sdk.AdFormat
import config.AppConfig
import logging.AdLog

internal class InterstitialScreenAd(unitId: String) : ScreenAdContent(AdFormat.INTERSTITIAL, unitId) {

    /**
     * -1 means no remote value. A remote 0 is kept and turns spacing off, even when the default
     * interval is positive.
     */
    var lockedInterval = -1

    /**
     * The backing field never changes, so the getter always returns
     * AppConfig.defaultInterstitialInterval.
     */
    val defaultInterval = -1
        get() = if (field == -1) AppConfig.defaultInterstitialInterval else field

    override fun selectAdapter(adapter: MainAdAdapter) {
        super.selectAdapter(adapter)
        if (adapter.isInitialized) {
            lockedInterval = (adapter.adapter.config as MainAdConfig).interstitialInterval
            if (lockedInterval > 0) {
                AdLog.log(this, "Min interval locked to $lockedInterval by remote configuration", Log.DEBUG)
            }
        }
    }

    override fun onAdClosed2(ad: AdContent) {
        loadCounter.set(System.currentTimeMillis())
        super.onAdClosed2(ad)
    }

    override fun getCallbackDelay(): Int {
        var delay = ServiceLocator.impressionDelay()
        val interval =
                if (lockedInterval > -1) lockedInterval
                else defaultInterval
        if (interval > 0) {
            // Example: an interval of 30 and a close 10 s ago give 30000 + stamp − now = 20000 ms,
            // so the delay becomes at least 20000.
            val limitMills = interval * 1000L + loadCounter.get() - System.currentTimeMillis()
            if (limitMills > 0L) delay = delay.coerceAtLeast(limitMills.toInt())
        }
        return delay
    }
}
