/*
 * Runs the load-and-show cycle for full-screen ads, shared by the interstitial and rewarded
 * subclasses. A load enters through startShow, which refuses while this instance is the one on
 * screen, reuses a ready or pending ad, honours the callback delay, or else runs the load task.
 * Results return through onContentReady, which parks content as pendingAd during an impression or
 * attaches it and reports it loaded. show sends an analytics event and posts the display step;
 * onAdShown fills the impression tracker, and onAdClosed2 clears current, releases the ad and
 * reloads when auto-load is on.
 */
package com.velvovik.internal.content.screen

import refs.WeakRef
import queue.BrowserControlsListener
import android.app.Activity
import android.content.Context
import android.util.Log
import com.velvovik.adapters.exchange.rendering.mraid.methods.MraidActionTask
import com.velvovik.internal.JsonWriter
import com.velvovik.internal.content.AdContent
import com.velvovik.internal.content.ReloadTask
import com.velvovik.internal.main.MainSettings
import com.velvovik.internal.services.ServiceContainer
import com.velvovik.internal.services.ServiceLocator
import com.velvovik.mediation.core.AdRequest2
import com.velvovik.mediation.core.BidContent
import com.velvovik.sdk.AdFormat
import com.velvovik.sdk.base.CasSdkBase
import com.velvovik.sdk.base.ScheduledTask
import app.dispatch.FlagDispatchRunnable
import logging.AdLog
import ads.AdError2
import ads.AdType
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicLong

/**
 * The format and casId are wrapped in a ScreenAdListenerContent that is handed to AdContent.
 */
abstract class ScreenAdContent(format: AdFormat, casId: String) :
    AdContent(ScreenAdListenerContent(format, casId)) {

    companion object {
        @JvmField
        val loadCounter = AtomicLong()
        @JvmField
        var current: ScreenAdContent? = null
        @JvmField
        var timer: ScheduledTask? = null
    }

    @JvmField
    var pendingAd: com.velvovik.mediation.core.AdContent? = null
    @JvmField
    var lastShowTime: Long = 0L
    @JvmField
    var autoShowMode = false

    @JvmField
    var firstClass: Class<*>? = null
    @JvmField
    var secondClass: Class<*>? = null

    @JvmField
    val eventQueue = BrowserControlsListener(25, false)
    @JvmField
    var pendingEvents: BrowserControlsListener? = null

    final override fun startShow(mode: Int, activity: Context?) {
        // A new load would replace the ad on screen, so the request is refused and error 12 is
        // posted through dispatch type 3.
        if (current == this) {
            AdLog.log(this, "Ad load requested, " +
                        "but a screen ad is still being displayed. " +
                        "Please wait for the screen ad to be dismissed before loading a new one.",
                Log.WARN
            )
            CasSdkBase.post(
                DispatchRunnable(
                    3,
                    this, AdError2(12, "Ad load requested, but a screen ad is still being displayed")
                )
            )
            return
        }

        val readyAd = currentAd
        if (readyAd != null && !readyAd.isExpired) {
            AdLog.log(this, "Ad load requested, but an ad is already ready to be shown.",
                Log.DEBUG
            )
            showAd(readyAd)
            return
        }

        // The field is cleared before onContentReady runs, so the ad is not restored twice. Since
        // current is not this here, onContentReady attaches the ad instead of parking it again.
        pendingAd?.let { pendingAd ->
            this.pendingAd = null
            if (AdLog.isLoggable(this, Log.VERBOSE)) {
                AdLog.log(this, "${pendingAd.sourceName}: Restore as pending content",
                    Log.VERBOSE
                )
            }
            onContentReady(state, pendingAd)
            return
        }

        // Mode 5 marks a load made from the failure callback; such a request is dropped and only
        // logged.
        if (loadMode == 5) {
            AdLog.log(this, "Loading a new ad directly from the onAdFailedToLoad() callback " +
                        "is not supported. Please implement controlled retry logic to prevent " +
                        "continuous failed ad requests, especially in cases of poor or " +
                        "limited network connectivity.",
                Log.ERROR
            )
            return
        }

        loadMode = mode
        val delay = getCallbackDelay()
        // Only the part of the delay beyond one minute is waited out. For a delay of 150000 ms,
        // waitLoad is 90000 ms, and with auto-load off the message reports 90000 / 60000 = 1
        // minute, because the division is on integers.
        if (delay > 60000) {
            if (autoLoadEnabled) {
                val waitLoad = delay - 60000
                if (!loaded) {
                    AdLog.log(this, "Wait of automatic load ad after $waitLoad ms",
                        Log.DEBUG
                    )
                    // Cancelling first leaves a single pending ReloadTask. The weak reference
                    // keeps the scheduled task from holding this ad in memory.
                    loadTimer?.cancel()
                    loadTimer = CasSdkBase.schedule(waitLoad, ReloadTask(WeakReference(this)))
                }
            } else {
                AdLog.log(
                    this,
                    "Load ad will be available in ${(delay - 60000) / 60000} minutes",
                    Log.DEBUG
                )
                CasSdkBase.post(
                    DispatchRunnable(
                        3,
                        this, AdError2(11, null)
                    )
                )
            }
            return
        }
        // A null activity keeps the context already stored.
        if (activity != null) {
            context = activity
        }
        AdLog.log(this, "Load ad instance [Mode $mode]", Log.DEBUG)
        CasSdkBase.execute(MraidActionTask(this, 18))
    }

    final override fun showAd(ad: com.velvovik.mediation.core.AdContent) {
        // With an app listener, the impression tracker is reported as loaded, or nothing happens
        // if there is no tracker; returning early skips pendingEvents.
        state.listener?.let {
            it.onAdLoaded(impressionTracker ?: return)
            return
        }
        pendingEvents?.let {
            val type = when (this) {
                is InterstitialScreenAd -> AdType.Interstitial
                is RewardedScreenAd -> AdType.Rewarded
                else -> return
            }
            var cursor = it.head
            while (cursor != null) {
                cursor = cursor.next
                // Queued events cannot be delivered here and are reported as errors
                try {
                    throw ClassCastException()
                } catch (e: Throwable) {
                    Log.e("CAS.AI", "From event", e)
                }
            }
            return
        }
    }

    override fun releaseAd(retained: Boolean) {
        timer?.cancel()
        timer = null
        // currentAd is cleared before AdCallbackRunnable with code 1 is posted, so later readiness
        // checks already see no ad.
        activeRequest = null
        currentAd?.let {
            currentAd = null
            CasSdkBase.post(AdCallbackRunnable(this, it, 1))
        }
        if (!retained && current == null
            && eventQueue.head != null
        ) {
            CasSdkBase.execute(MraidActionTask(this, 15))
        }
    }

    open fun onAdClosed2(content: com.velvovik.mediation.core.AdContent) {
        // Blocks showing another ad for the next 10 seconds.
        ServiceLocator.session.showBlockedUntil = System.currentTimeMillis() + 10000L
        // current is cleared before releaseAd so that its check for current == null can pass and
        // the reload in startShow is not refused.
        current = null
        if (AdLog.isLoggable(this, Log.DEBUG)) {
            AdLog.log(this, "${content.sourceName}: Closed", Log.DEBUG)
        }
        releaseAd(false)
        // An exception from the app's dismiss callback is logged, so the auto-reload below still
        // runs.
        try {
            impressionTracker?.let { tracker ->
                state.listener?.onAdDismissed(tracker)
            }
        } catch (e: Throwable) {
            AdLog.log(this, "On Ad Dismissed " + Log.getStackTraceString(e), Log.ERROR)
        }
        if (autoLoadEnabled) {
            startShow(1, null)
        }
    }

    val isReadyToShow: Boolean
        get() = current != this && currentAd?.isExpired == false
                && getCallbackDelay() < 1

    fun show(activity: Activity?, auto: Boolean) {
        val renderingSdk = ServiceLocator.renderingSdk
        if (activity != null) {
            (renderingSdk.weakRef as WeakRef).ref = WeakReference(activity)
        }

        autoShowMode = auto
        val listener = state
        // Event 7 is sent before the delay check, so throttled show attempts are counted too.
        MainSettings.createEvent(7, listener.casId)?.let { event ->
            event.setFormat(listener.format)
            val json = event.json as JsonWriter
            val showMode = if (autoShowMode) "A" else "M"
            json.name("show_mode")
            json.stringValue(showMode)
            CasSdkBase.sendEvent(event)
        }

        val lastFromNow = getCallbackDelay()
        // Any positive delay fails the show with code 11. The log gives whole seconds, so 4500 ms
        // reads as 4.
        if (lastFromNow > 0) {
            AdLog.log(this,
                "Ad will be available in ${lastFromNow / 1000} seconds",
                Log.DEBUG
            )
            onShowFailed(null, AdError2(11, null))
            return
        }

        // The display step runs on the main handler through flag runnable 6.
        CasSdkBase.mainHandler.postDelayed(0, FlagDispatchRunnable(6, this, true))
    }

    fun onShowFailed(ad: com.velvovik.mediation.core.AdContent?, error: AdError2) {
        val code = error.code
        val errorMessage = "Show Failed: $error"
        if (ad != null) {
            if (AdLog.isLoggable(this, Log.ERROR)) {
                AdLog.log(this, "${ad.sourceName}: $errorMessage", Log.ERROR)
            }
        } else AdLog.log(this, errorMessage, Log.ERROR)

        val listener = state

        // Create SDK Callback on Show Fail
        val skipSdkCallback = autoShowMode && when (code) {
            1, 11, 12, 13 -> true

            else -> false
        }
        if (!skipSdkCallback) {
            try {
                listener.listener?.onAdFailedToShow(listener.format, error)
            } catch (e: Throwable) {
                AdLog.log(this, "On Ad Failed To Show " + Log.getStackTraceString(e), Log.ERROR)
            }
        }

        // Analyze
        MainSettings.createEvent(8, listener.casId)?.let { event ->
            val json = event.json as JsonWriter
            json.name("error_code")
            json.intValue(code)
            val showMode = if (autoShowMode) "A" else "M"
            json.name("show_mode")
            json.stringValue(showMode)
            val tracker = impressionTracker
            // Impression data is attached only when both an ad and a tracker exist; otherwise only
            // the format is recorded.
            if (ad != null && tracker != null) {
                event.setImpression(tracker, null)
            } else {
                event.setFormat(listener.format)
            }
            CasSdkBase.sendEvent(event)
        }
    }

    final override fun onAdShown(content: com.velvovik.mediation.core.AdContent) {
        // Callbacks for an instance that is not on screen are ignored.
        if (this != current) return

        // Validate manager state
        val manager = impressionTracker ?: return
        timer?.cancel()
        timer = null
        // Flag 1 marks an impression already handled. The timer is still cancelled before this
        // return.
        if (manager.hasFlag(1)) return

        // Read Ad data
        if (manager.constantsFlag and 2 != 2) {
            manager.unitId = content.unitId
            manager.creativeId = content.creativeId
            manager.revenuePrecision = content.revenuePrecision
            manager.readRevenue(content)
            manager.readSource(content)
        }

        val shownMessage = "Shown creative ${content.creativeId} "
        if (AdLog.isLoggable(this, Log.DEBUG)) {
            AdLog.log(this, "${content.sourceName}: $shownMessage", Log.DEBUG)
        }

        // When the config flag irld_on_show is 1, revenue is sent at show time.
        if (manager.config.getFlags().getInt(0, "irld_on_show") == 1) {
            manager.sendRevenue(content, this)
        }

        // Create SDK Impression Callback
        if (state.listener != null) {
            CasSdkBase.post(DispatchRunnable(0, this, manager))
            (manager.owner.services as ServiceContainer).createEvent(9)?.let { event ->
                val json = event.json as JsonWriter
                val showMode = if (autoShowMode) "A" else "M"
                json.name("show_mode")
                json.stringValue(showMode)
                event.setImpression(manager, null)
                CasSdkBase.sendEvent(event)
            }
        }
    }

    override fun onAdFailedToLoad(error: AdError2) {
        // The app listener takes precedence; pendingEvents is used only without one.
        state.listener?.let {
            it.onAdFailedToLoad(state.format, error)
            return
        }
        pendingEvents?.let {
            val type = when (this) {
                is InterstitialScreenAd -> AdType.Interstitial
                is RewardedScreenAd -> AdType.Rewarded
                else -> return
            }
            var cursor = it.head
            if (cursor == null) return
            while (cursor != null) {
                cursor = cursor.next
                // Queued events cannot be delivered here and are reported as errors
                try {
                    throw ClassCastException()
                } catch (e: Throwable) {
                    Log.e("CAS.AI", "From event", e)
                }
            }
            return
        }
    }

    final override fun onContentReady(
        request: AdRequest2,
        content: com.velvovik.mediation.core.AdContent
    ) {
        // While the ad is on screen, new content replaces any earlier pending content instead of
        // being attached.
        if (current == this) {
            pendingAd = content
            if (AdLog.isLoggable(this, Log.VERBOSE)) {
                AdLog.log(this, "${content.sourceName}: " +
                            "Saved as pending content during impression",
                    Log.VERBOSE
                )
            }
        } else if (content is BidContent) {
            // Bid content is reported as loaded without being attached or releasing the current ad
            // here.
            onAdLoaded(request, content)
        } else {
            val readyAd = currentAd
            // A backfill with negative CPM does not displace a ready ad with positive CPM; for
            // example, a new ad at -1.0 against a ready one at 2.5 keeps the ready ad. A ready ad
            // at exactly 0.0 is replaced.
            if (readyAd != null && content.costPerMille < 0.0 && readyAd.costPerMille > 0.0) {
                if (AdLog.isLoggable(this, Log.DEBUG)) {
                    AdLog.log(this, "${content.sourceName}: " +
                                "Skip back fill ad as live ad is applied",
                        Log.DEBUG
                    )
                }
                onAdLoaded(request, readyAd)
            } else {
                // If the same content is already attached, it is not released, so no release
                // callback is posted for it.
                if (currentAd != content) {
                    releaseAd(false)
                    attachAd(content)
                }
                onAdLoaded(request, content)
            }
        }
    }

    final override fun onAdCompleted2(content: com.velvovik.mediation.core.AdContent) {
        if (this != current) return
        val tracker = impressionTracker
        // If tracker flag 16 is set, completion is not reported; otherwise AdCallbackRunnable code
        // 0 is posted after 100 ms.
        if (tracker == null || !tracker.hasFlag(16)) {
            CasSdkBase.mainHandler.postDelayed(100, AdCallbackRunnable(this, content, 0))
        }
    }
}
