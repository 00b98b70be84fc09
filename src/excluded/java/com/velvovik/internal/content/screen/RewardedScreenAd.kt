/*
 * Rewarded content that can fall back to an interstitial. When a rewarded show fails and extra
 * fill is on, adType moves to 7, the failure is not reported, and the next load asks for
 * INTERSTITIAL. onAdStarted sets rewardGranted. onAdClosed2 rewards the user when that flag is
 * set, when adType is 1, or when the source's remote config has always_reward_user at 1, and then
 * clears the flag.
 */
package com.velvovik.internal.content.screen

import android.util.Log
import com.velvovik.internal.content.ContentDelegate
import com.velvovik.internal.content.LabeledAdContent
import com.velvovik.internal.main.MainAdAdapter
import com.velvovik.internal.services.ServiceContainer
import com.velvovik.mediation.core.AdContent
import com.velvovik.sdk.AdFormat
import com.velvovik.sdk.base.CasSdkBase
import com.velvovik.sdk.screen.ScreenAdListener
import config.AppConfig
import errors.AdError2
import logging.AdLog
import java.util.concurrent.atomic.AtomicBoolean

internal class RewardedScreenAd(unitId: String) : ScreenAdContent(AdFormat.REWARDED, unitId) {

    /**
     * After each load this holds the AdFormat.value that was loaded. The value 1 is checked by
     * load, notifyError and onAdClosed2, 7 by load, and 2 by onShowFailed.
     */
    var adType = 2

    val rewardGranted = AtomicBoolean(false)

    var rewardListener: ScreenAdListener? = null

    /**
     * A null here means no remote value, and onShowFailed then falls back to
     * AppConfig.rewardedExtraFill.
     */
    var extraFillEnabled: Boolean? = null

    override fun selectAdapter(adapter: MainAdAdapter) {
        super.selectAdapter(adapter)
        if (adapter.isInitialized) {
            adapter.config.optBoolean("rewarded_extra_fill")?.let {
                extraFillEnabled = it
                AdLog.log(this, "Extra fill interstitial ad enabled = $it by remote configuration", Log.DEBUG)
            }
        }
    }

    override fun load(format: AdFormat) {
        // After a fallback interstitial the next load is rewarded again
        val adFormat = when (adType) {
            1 -> AdFormat.REWARDED
            7 -> AdFormat.INTERSTITIAL
            else -> format
        }
        adType = adFormat.value
        super.load(adFormat)
    }

    override fun notifyError(error: AdError2) {
        val request = state
        // While adType is 1, the error goes out with state.format set to INTERSTITIAL, and the
        // format is then set back to REWARDED.
        if (adType == 1) {
            request.format = AdFormat.INTERSTITIAL
            request.dispatchError(this, error)
            request.format = AdFormat.REWARDED
        } else {
            request.dispatchError(this, error)
        }
    }

    override fun releaseAd(clearAdapter: Boolean) {
        super.releaseAd(clearAdapter)
        rewardListener = null
    }

    override fun onAdClosed2(ad: AdContent) {
        val delegate = impressionTracker
        // When impressionTracker is null nothing is rewarded, but the flag is still cleared and
        // super still runs.
        if (delegate != null) if (rewardGranted.get() || adType == 1) {
            rewardUser(delegate, ad)
        } else if ((ad.extras as? LabeledAdContent)?.source
                        ?.remoteConfig()?.getInt(0, "always_reward_user") == 1) {
            if (AdLog.isLoggable(this, Log.DEBUG)) {
                AdLog.log(this, ad.sourceName + ": Remote config allows rewarding the user", Log.DEBUG)
            }
            rewardUser(delegate, ad)
        }
        // Clearing the flag before super means the next ad starts without a grant left over from
        // this one.
        rewardGranted.set(false)
        super.onAdClosed2(ad)
    }

    fun rewardUser(delegate: ContentDelegate<*>, ad: AdContent) {
        // If the delegate already reports event 4 as tracked, this returns without logging or
        // notifying anyone.
        if (delegate.isEventTracked(4)) return
        if (AdLog.isLoggable(this, Log.VERBOSE)) {
            AdLog.log(this, ad.sourceName + ": User Earned Reward", Log.VERBOSE)
        }
        val event = (delegate.owner.services as ServiceContainer).createEvent(5)
        // A null event from createEvent(5) only skips the event; the listener below is still told.
        if (event != null) {
            event.bind(delegate, null)
            CasSdkBase.execute(event)
        }
        try {
            rewardListener?.onUserEarnedReward(delegate)
        } catch (e: Throwable) {
            AdLog.log(this, "On User earned reward " + Log.getStackTraceString(e), Log.ERROR)
        }
    }

    /**
     * Rewarded callbacks are never delayed, unlike the interval spacing in InterstitialScreenAd.
     */
    override fun getCallbackDelay(): Int = 0

    override fun onShowFailed(error: AdError2) {
        // Error code 9, or any adType other than 2, skips the fallback and goes to super.
        if (adType == 2 && error.code != 9) {
            val needExtraFill = extraFillEnabled ?: AppConfig.rewardedExtraFill
            if (needExtraFill) {
                AdLog.log(this, "Try load Interstitial Ad for Rewarded", Log.INFO)
                // Returning here skips super.onShowFailed. loadMode 3 is also not undone by the
                // reset that DispatchRunnable applies only to mode 5.
                adType = 7
                loadMode = 3
                startShow(3, null)
                return
            }
        }
        super.onShowFailed(error)
    }

    override fun onAdStarted(ad: AdContent) {
        rewardGranted.set(true)
    }
}
