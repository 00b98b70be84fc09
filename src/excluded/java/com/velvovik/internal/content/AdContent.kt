/*
 * Drives the load and show lifecycle of one ad held in a ScreenAdListenerContent. load records
 * format usage in preferences, picks a mediation source through selectAdapter and queues itself on
 * a per-format LoadDispatcher. Loader callbacks come back through the AdListener2 methods:
 * onAdLoaded either chains a bid into a content request or marks the ad loaded and schedules the
 * loaded callback. onAdFailedToLoad logs an event, then either reports and retries another source
 * or schedules a reload. loadTimer is the one pending timer shared by the loaded callback and
 * automatic reloads, so each path cancels it before setting a new one.
 */
package com.velvovik.internal.content

import com.applovin.impl.H_2
import com.applovin.impl.I0_2
import com.bumptech.glide.d_2
import com.bytedance.sdk.openadsdk.activity.single.b_2
import com.velvovik.adapters.exchange.rendering.mraid.methods.MraidActionTask
import com.velvovik.internal.bidding.BiddingUnit
import com.velvovik.internal.content.banner.BannerAd2
import com.velvovik.internal.content.nativead.NativeAdRequest
import com.velvovik.internal.main.MainAdAdapter
import com.velvovik.internal.main.MainSettings
import com.velvovik.internal.mediation.MediationLoaders
import com.velvovik.internal.services.ServiceLocator
import com.velvovik.internal.services.ReportTask
import com.velvovik.mediation.ContextService
import com.velvovik.mediation.api.AdContentInfo
import com.velvovik.mediation.api.AdListener2
import com.velvovik.mediation.core.AdEventTracker
import com.velvovik.mediation.core.AdRequest
import com.velvovik.mediation.core.BannerRequest
import com.velvovik.mediation.core.BidAd
import com.velvovik.mediation.core.MediationAd
import com.velvovik.sdk.AdFormat
import com.velvovik.sdk.base.CasSdkBase
import com.velvovik.sdk.base.ScheduledTask
import com.velvovik.internal.content.screen.ScreenAdListenerContent
import com.velvovik.internal.content.screen.DispatchRunnable as ScreenDispatchRunnable
import com.velvovik.internal.content.screen.RewardedScreenAd
import com.velvovik.internal.content.screen.ScreenAdContent
import dispatch.LoadDispatcher
import logging.AdLog
import adtypes.AdError2
import settings.AppConfig
import app.util.Utils2
import text.StringUtils2
import android.app.Activity
import android.content.Context
import android.util.Log
import java.lang.ref.WeakReference

/**
 * Base for ad content objects; subclasses supply showing, releasing and the callback delay. state
 * carries the format, CAS ID, source and loader, and most methods here read or rewrite it.
 */
internal abstract class AdContent(
    @JvmField val state: ScreenAdListenerContent
) : AdListener2, AdContentInfo {

    /**
     * Holds either the delayed LoadedCallbackTask or a ReloadTask; load, onAdLoaded,
     * onAdFailedToLoad and setAutoLoad cancel it before replacing or clearing it.
     */
    @JvmField
    var loadTimer: ScheduledTask? = null

    /**
     * Counts automatic reloads; each attempt multiplies the reload delay, and error codes 1 or 7
     * in onAdFailedToLoad reset it to 0.
     */
    @JvmField
    var reloadAttempts = 0

    /**
     * Set when load queues the request and cleared on failure or success; together with loaded it
     * rejects duplicate load calls, and it makes onAdExpired leave the ad alone.
     */
    @JvmField
    var loadInProgress = false

    /**
     * Set in onAdLoaded for a non-bid ad; while true, load returns early and scheduleReload does
     * nothing.
     */
    @JvmField
    var loaded = false

    /**
     * The ad whose content is being loaded, set by onContentLoading; onAdFailedToLoad destroys it
     * unless the error code is 8.
     */
    @JvmField
    var currentAd: AdEventTracker? = null

    @JvmField
    var loadMode = 0

    /**
     * Set by attachAd; onAdExpired ignores expiry reported by any other ad.
     */
    @JvmField
    var ad: MediationAd? = null

    /**
     * Created in attachAd; click, impression and show-failure handling skip their tracking while
     * it is null.
     */
    @JvmField
    var impressionTracker: ContentDelegate? = null

    abstract fun startShow(flags: Int, context: Context?)

    abstract fun showAd(ad: MediationAd)

    abstract fun releaseAd(force: Boolean)

    /**
     * Milliseconds onAdLoaded waits before running LoadedCallbackTask; the wait is logged only
     * when it is above 0.
     */
    abstract fun getCallbackDelay(): Int

    abstract fun onShowFailed(error: AdError2)

    /**
     * On the next load this is passed to ServiceLocator.attachContext while still waiting for
     * initialization, and load clears it every time.
     */
    @JvmField
    var context: Context? = null

    /**
     * On by default only for ad view formats when AppConfig.loadingMode is not 5; it enables
     * reloads after failures and after expiry.
     */
    @JvmField
    var autoLoadEnabled = state.format.isAdView() && AppConfig.loadingMode != 5

    /**
     * Starts true so the first load records usage and runs selectAdapter; selectAdapter then sets
     * it from the adapter's initialized state.
     */
    @JvmField
    var waitingForInit = true

    // Listener Content
    final override val format: AdFormat
        get() = state.format

    final override val logTag: String
        get() = state.format.label

    final override val contextService: ContextService
        get() = ServiceLocator.contextService

    /**
     * Taken from the cas_placement extra of the request state.
     */
    final override val placement: String?
        get() = state.getExtraString("cas_placement")

    /**
     * Before the adapter is initialized, or once no core source remains for the format, the main
     * source and the adapter itself are used with label Main. Otherwise the first core source with
     * an integrated loader wins, and that loader gets the format enabled.
     */
    open fun selectAdapter(adapter: MainAdAdapter) {
        // Recomputed on each call, so a later load after initialization can move off the Main
        // fallback.
        waitingForInit = !adapter.isInitialized
        if (waitingForInit) {
            AdLog.log(this, "Ads has not been initialized yet", 3)
            state.source = MainSettings.mainSource
            state.loader = adapter
            state.sourceLabel = "Main"
            return
        }

        // Sources without an integrated adapter are dropped and the next core source is tried
        while (true) {
            val mediationContext = adapter.sourceManager.nextCoreSource(state.format) ?: run {
                state.source = MainSettings.mainSource
                state.loader = adapter
                state.sourceLabel = "Main"
                return
            }

            val loader = mediationContext.info.getLoader(true)
            if (loader === MediationLoaders.NOT_INTEGRATED) {
                val entityInfo = mediationContext.info
                AdLog.log(this, "Ads configuration requires integration of " + entityInfo.network + " adapter version " + entityInfo.version + ". Please contact your account manager for support.", 5)
                adapter.sourceManager.removeSource(state.format, mediationContext)
                continue
            }

            AdLog.log(this, "Select core ${mediationContext.info.network} loader", 3)
            // Records this CAS ID as active only when a core loader is picked.
            MainSettings.activeCasId = state.casId
            state.source = mediationContext
            state.loader = loader
            state.sourceLabel = ""
            loader.config.enableFormat(state.format, true)
            return
        }
    }

    /**
     * Rejects the call while a load is pending or an ad is loaded, and fails fast on an empty CAS
     * ID or a missing application context. It then queues this object on the dispatcher shared by
     * its format.
     */
    open fun load(format: AdFormat) {
        if (loadInProgress || loaded) {
            AdLog.log(this, "Loading Ad in progress, please wait for the load response", 3)
            return
        }

        if (state.casId.isEmpty()) {
            onAdFailedToLoad(state, AdError2(10, "The CAS ID cannot be empty. You can use `BuildConfig.APPLICATION_ID`" +
                    " to set CAS ID for your application or `CAS.TEST_ID` to test integration."))
            return
        }

        loadTimer?.cancel()
        loadTimer = null
        loadInProgress = true
        // Switching format drops the chosen source, which forces the usage update and
        // selectAdapter below.
        if (state.format != format) {
            state.source = null
            state.sourceLabel = ""
            state.format = format
        }

        if (waitingForInit) {
            context?.let { context ->
                ServiceLocator.attachContext(context)
            }
        }
        context = null

        val serviceLocator = ServiceLocator
        val applicationContext = serviceLocator.contextService.application
        if (applicationContext == null) {
            onAdFailedToLoad(state, AdError2("Application context not found"))
            return
        }

        val adapter = MainSettings.getAdapter(state.casId)
        val dispatchers = adapter.dispatchers

        // Usage recording and source selection run only before initialization or after the source
        // was cleared, for example by a format change or a failed source.
        if (waitingForInit || state.source == null) {
            if (format.isAdView() && state is BannerRequest) {
                val preferences = ServiceLocator.getPreferences()
                val banner = state as BannerAd2
                val size = banner.size
                val sizeMode = banner.sizeMode
                // Combines a size bit with a mode bit: a smart size in sizeMode 1 gives 8 or 2 =
                // 10, an adaptive size in sizeMode 3 gives 48 or 0 = 48, and a fixed size in
                // sizeMode 0 gives 1.
                val bannerSize = when {
                    size.isSmart() -> 8
                    size.isAdaptive() -> if (sizeMode == 3) 48 else 32
                    else -> 0
                } or when (sizeMode) {
                    0 -> 1
                    1 -> 2
                    2 -> 4
                    else -> 0
                }
                val key = state.casId
                try {
                    val preferenceKey = Utils2.prefixLengthAndLowercase(key)
                    val bannersUsage = preferences.getInt("using_banner_size" + preferenceKey, 0)
                    val formatsUsage = preferences.getInt("using_ad_formats" + preferenceKey, 0)
                    // Gives 32 only when bannerSize is exactly 2, which needs a fixed size in
                    // sizeMode 1; every other banner marks bit 1.
                    val bannersFlag = if (bannerSize == 2) 32 else 1

                    // Preferences are written only when a bit is missing, so repeated loads with
                    // the same size only read them.
                    if ((bannersUsage and bannerSize) != bannerSize || (formatsUsage and bannersFlag) != bannersFlag) {
                        val updatedBanners = bannersUsage or bannerSize
                        val editor = preferences.edit()
                            .putInt("using_banner_size" + preferenceKey, updatedBanners)
                            .putInt("using_ad_formats" + preferenceKey, formatsUsage or bannersFlag)
                        // Every usage change also removes adsremotelasttime under the same key.
                        editor.remove("adsremotelasttime" + preferenceKey)
                        d_2.C0(editor, preferences, preferenceKey)
                        editor.apply()

                        AdLog.log(serviceLocator, "Update banner usage $updatedBanners", 2)
                    }
                } catch (t: Throwable) {
                    b_2.u("Save banner size usage ", t, serviceLocator, 6)
                }
            } else {
                val preferences = ServiceLocator.getPreferences()
                val formatFlag: Int = format.flag
                val key = state.casId

                try {
                    val preferenceKey = Utils2.prefixLengthAndLowercase(key)
                    val usedFlags = preferences.getInt("using_ad_formats" + preferenceKey, 0)

                    // Example: stored flags 3 and a format flag of 4 fail this check, so 7 is
                    // saved; with a flag of 1 the bit is already set and nothing is written.
                    if ((usedFlags and formatFlag) != formatFlag) {
                        val newFlags = usedFlags or formatFlag
                        preferences.edit()
                            .putInt("using_ad_formats" + preferenceKey, newFlags).apply {
                                remove("adsremotelasttime" + preferenceKey)
                                d_2.C0(this, preferences, preferenceKey)
                            }
                            .apply()
                        AdLog.log(serviceLocator, "Update format usage $newFlags", 2)
                    }
                } catch (t: Throwable) {
                    b_2.u("Save used formats ", t, serviceLocator, 6)
                }
            }

            selectAdapter(adapter)
        }

        // Loading still goes ahead without an init task; only a warning is logged.
        if (adapter.initTask == null) {
            AdLog.log(serviceLocator, "Ad load was called before CAS SDK initialization started", 5)
        }

        // All ad view formats share slot 0, other formats use their own index, and each dispatcher
        // is created the first time its slot is needed.
        val index = if (format.isAdView()) 0 else format.index
        var dispatcher = dispatchers[index]
        if (dispatcher == null) {
            dispatcher = LoadDispatcher(6)
            dispatchers[index] = dispatcher
        }
        dispatcher.enqueue(this, adapter)
    }

    open fun notifyError(error: AdError2?) {
        state.notifyLoadResult(this, error)
    }

    /**
     * A BidAd is only a bid: its content is requested through a new request carrying the bid's
     * source, unit, price and response, with this object as listener, so that second load reports
     * back here. Other ads complete the load.
     */
    fun onAdLoaded(request: AdRequest, ad: MediationAd) {
        loadTimer?.cancel()
        if (ad is BidAd) {
            if (AdLog.isLoggable(this, 2)) {
                AdLog.log(this, ad.sourceName + ": Loaded bid, init load ad content", 2)
            }
            val bidRequest = request as NativeAdRequest
            bidRequest.bindState(state)
            val contentRequest = if (ad is BiddingUnit) {
                ad.request.newRequest()
            } else {
                bidRequest.newRequest()
            }
            contentRequest.updateSourceId(ad.sourceId)
            contentRequest.unitId = ad.unitId
            contentRequest.costPerMille = ad.costPerMille
            contentRequest.bidResponse = ad.bidResponse
            contentRequest.attachListener(this)
            try {
                ad.loadContent(contentRequest, 0.0, 33)
            } catch (t: Throwable) {
                onAdFailedToLoad(contentRequest, AdException("Load ad content", t))
            }
            return
        }

        // Success is reported to state first, then LoadedCallbackTask runs after the delay; it
        // holds this object only through a WeakReference.
        currentAd = null
        loaded = true
        loadInProgress = false
        notifyError(null)
        val delay = getCallbackDelay()
        if (delay > 0) {
            AdLog.log(this, "Wait of loaded callback after $delay ms", 3)
        }
        loadTimer = CasSdkBase.mainHandler.schedule(delay, LoadedCallbackTask(WeakReference(this), ad))
    }

    /**
     * Event type 4 is sent in the background only while the tracker lacks flag 8; the click is
     * still forwarded on the main thread when no tracker exists.
     */
    final override fun onAdClicked(ad: MediationAd) {
        val tracker = impressionTracker
        if (tracker != null) {
            if (AdLog.isLoggable(this, 3)) {
                AdLog.log(this, ad.sourceName + ": Click", 3)
            }

            if (!tracker.hasFlag(8)) {
                tracker.sourceManager.events.createEvent(4)?.let { event ->
                    event.bind(tracker, null)
                    CasSdkBase.runInBackground(event)
                }
            }
        }

        CasSdkBase.runOnMainThread(SourceAdapter(this, ad, 0))
    }

    /**
     * Forwarding happens only when trackImpression accepts the ad, and bit 1 in the tracker flags
     * skips onImpressionReported.
     */
    final override fun onAdImpression(ad: MediationAd) {
        val tracker = impressionTracker ?: return
        if (tracker.trackImpression(ad, this)) {
            if ((tracker.flags and 1) != 1) {
                (this as ScreenAdContent).onImpressionReported(ad)
            }
            CasSdkBase.runOnMainThread(ScreenDispatchRunnable(4, this, tracker))
        }
    }

    final override fun onContentLoading(request: NativeAdRequest, loadingAd: AdEventTracker) {
        currentAd = loadingAd
    }

    /**
     * Clears the pending state and destroys the loading ad except on code 8, then sends a type 1
     * event with error code, latency and load mode. It finally either hands off to another source,
     * or schedules a reload and notifies listeners.
     */
    final override fun onAdFailedToLoad(request: AdRequest, error: AdError2) {
        AdLog.log(this, "Failed: $error", 5)
        loadInProgress = false
        val errorCode = error.code
        if (errorCode != 8) {
            try { // Force cleanup resource
                (currentAd as? MediationAd)?.destroy()
            } catch (t: Throwable) {
                AdLog.log(this, "On Destroy ad " + Log.getStackTraceString(t), 6)
            }
            currentAd = null
        }

        loadTimer?.cancel()
        loadTimer = null

        val adapter = MainSettings.findAdapter((request as BaseAdRequest).casId)
        val contentState = this.state
        if (adapter != null) {
            adapter.sourceManager.events.createEvent(1)?.let { tracker ->
                tracker.setFormat(contentState.format)
                val writer = tracker.writer
                writer.name("error_code")
                writer.value(errorCode)
                val latencyTime = contentState.getLatencyMillis()
                writer.name("latency")
                writer.value(latencyTime)
                // Load modes outside 0 to 3 leave load_mode out of the event.
                when (loadMode) {
                    0 -> {
                        writer.name("load_mode")
                        writer.value("M")
                    }

                    1 -> {
                        writer.name("load_mode")
                        writer.value("A")
                    }

                    2 -> {
                        writer.name("load_mode")
                        writer.value("R")
                    }

                    3 -> {
                        writer.name("load_mode")
                        writer.value("I")
                    }
                }
                CasSdkBase.runInBackground(tracker)
            }
        }

        // A reportMode of 0 means no report. Codes 2 and 6 with a source clear it and hand off on
        // the main thread without notifying; code 10 gives 4 for a Core unit; other codes give 8
        // for a bid response, or 16 for an AdException.
        val reportMode = when (errorCode) {
            1, 7 -> {
                reloadAttempts = 0
                0
            }

            2, 6 -> {
                val remoteBody = (request as NativeAdRequest).source
                if (remoteBody != null) {
                    contentState.source = null
                    contentState.loader = null
                    contentState.cachedUnit = null
                    CasSdkBase.postOnMainThread(H_2(remoteBody, adapter, contentState.format, error, this, 5))
                    return
                }
                0
            }

            8, 9 -> 0

            10 -> {
                if (StringUtils2.matches((request as BaseAdRequest).unitLabel, "Core", false)) 4 else 0
            }

            else -> {
                if ((request as NativeAdRequest).bidResponse != null) {
                    8
                } else {
                    if (error is AdException) 16 else 0
                }
            }
        }

        // A non-zero mode with a source sends a ReportTask and clears the source so the next load
        // reselects. It also sets loadMode to 3 and posts a task, returning before listeners hear
        // of the error.
        if (reportMode != 0) {
            val remoteBody = (request as NativeAdRequest).source
            if (remoteBody != null) {
                CasSdkBase.runInBackground(ReportTask(
                    reportMode,
                    (request as NativeAdRequest).casId,
                    contentState.format,
                    remoteBody,
                    error
                ))

                contentState.source = null
                contentState.loader = null
                contentState.cachedUnit = null
                loadMode = 3
                CasSdkBase.postOnMainThread(MraidActionTask(this, 18))
                return
            }
        }

        // The reload is scheduled before listeners are told of the failure.
        if (autoLoadEnabled) {
            scheduleReload()
        }

        notifyError(error)
        CasSdkBase.runOnMainThread(ScreenDispatchRunnable(3, this, error))
    }

    override fun onAdCompleted(ad: MediationAd) {
        // Nothing
    }

    final override fun onAdDismissed(ad: MediationAd) {
        CasSdkBase.runOnMainThread(SourceAdapter(this, ad, 1))
    }

    /**
     * Turning auto load off cancels whichever timer is pending, reload or loaded callback. Turning
     * it on with no attached ad calls startShow with flag 1.
     */
    fun setAutoLoad(value: Boolean) {
        if (autoLoadEnabled != value) {
            autoLoadEnabled = value
            if (!value) {
                loadTimer?.cancel()
                loadTimer = null
            }
            if (value && ad == null) startShow(1, null)
        }
    }

    /**
     * Linear backoff: reload_delay_sec times 1000 times the attempt number, using 6 seconds when
     * no adapter is found, so a third attempt at 6 seconds waits 18000 ms. Up to 51 attempts can
     * be scheduled, because the check allows reloadAttempts up to 50 before incrementing.
     */
    fun scheduleReload() {
        if (reloadAttempts <= 50 && !loaded) {
            reloadAttempts++
            val startDelay = (MainSettings.findAdapter(state.casId)?.config?.optInt(6, "reload_delay_sec") ?: 6) * 1000

            val delay = startDelay * reloadAttempts
            if (!loaded) {
                AdLog.log(this, "Wait of automatic load ad after $delay ms", 3)
                loadTimer?.cancel()
                loadTimer = CasSdkBase.schedule(delay, ReloadTask(WeakReference(this)))
            }
        }
    }

    /**
     * Makes this object the ad's listener and builds a fresh ContentDelegate with the current
     * loadMode; rewarded content forces its format to REWARDED.
     */
    fun attachAd(ad: MediationAd) {
        this.ad = ad
        ad.listener = this
        if (this is RewardedScreenAd) (this as ScreenAdContent).state.format = AdFormat.REWARDED
        impressionTracker = ContentDelegate(ad, state, loadMode)
    }

    /**
     * A missing, finishing or destroyed activity reports a show failure with code 13 and returns
     * null.
     */
    final override fun getTopActivity(ad: MediationAd): Activity? {
        var activity = ServiceLocator.contextService.findActivity()
        if (activity == null || activity.isFinishing || activity.isDestroyed) {
            onAdFailedToShow(ad, AdError2(13, null))
            activity = null
        }
        return activity
    }

    /**
     * Sets the tracker flags to 19 and sends a report in the background only for error code 0;
     * listeners are told on the main thread either way.
     */
    final override fun onAdFailedToShow(ad: MediationAd, error: AdError2) {
        val tracker = impressionTracker
        if (tracker != null) {
            tracker.flags = 19
            if (error.code == 0) {
                CasSdkBase.runInBackground(ReportTask(128, tracker.casId, error, tracker.format, tracker.adInfo.source, tracker.loadMode, 64))
            }
        }
        CasSdkBase.runOnMainThread(I0_2(this, ad, error, 16))
    }

    /**
     * Ignores expiry from other ads and during a pending load. Otherwise it releases the ad, then
     * reloads through startShow when auto load is on, or notifies EXPIRED.
     */
    fun onAdExpired(ad: MediationAd) {
        if (this.ad != ad) return
        if (AdLog.isLoggable(this, 5)) {
            AdLog.log(this, ad.sourceName + ": Ad Expired", 5)
        }
        if (loadInProgress) return

        releaseAd(true)

        if (autoLoadEnabled) {
            startShow(1, null)
        } else {
            CasSdkBase.runOnMainThread(ScreenDispatchRunnable(3, this, AdError2.EXPIRED))
        }
    }

}
