/*
 * Drives one ad load, or one bid-signal collection, for a single format through a SourceAdapter
 * and reports the outcome to weakly held callbacks. startLoad or collectSignals first resolves the
 * adapter and unit id. It then runs loadAd or the adapter's signal collector on the UI thread or a
 * worker, depending on per-source format params. Results come back through onAdLoaded/deliverAd,
 * onSignalsCollected or onError, which clear the matching callback reference (onError keeps it for
 * code 8). Paths that find the callback gone call finishLoadQueue so the shared per-format
 * LoadQueue keeps moving, and every read or write of extraParams happens under the inherited lock.
 */
package com.velvovik.internal.content.nativead

import ads.AdError2
import ads.BannerSize
import android.content.ActivityNotFoundException
import android.util.Log
import com.bytedance.sdk.openadsdk.activity.single.b_2
import com.velvovik.adapters.exchange.api.exceptions.ExchangeException
import com.velvovik.internal.bidding.NetworkBid
import com.velvovik.internal.content.AdException
import com.velvovik.internal.content.AdRequestBase
import com.velvovik.internal.content.AdRequestExtras
import com.velvovik.internal.content.LabeledAdContent
import com.velvovik.internal.content.LoadingManager
import com.velvovik.internal.content.SourceConfig
import com.velvovik.internal.http.BidHttpClient
import com.velvovik.internal.http.LossNoticeTask
import com.velvovik.internal.main.MainAdAdapter
import com.velvovik.internal.main.MainSettings
import com.velvovik.internal.mediation.EmptyAdapter
import com.velvovik.internal.services.ServiceLocator
import com.velvovik.mediation.AdResult
import com.velvovik.mediation.api.AdCallback
import com.velvovik.mediation.core.AdContent
import com.velvovik.mediation.core.AdLoader
import com.velvovik.mediation.core.AdRequest2
import com.velvovik.mediation.core.AdTokenCallback
import com.velvovik.mediation.core.AdViewRequest
import com.velvovik.mediation.core.AppOpenAdRequest
import com.velvovik.mediation.core.BidContent
import com.velvovik.mediation.core.InterstitialAdRequest
import com.velvovik.mediation.core.NativeAdListener2
import com.velvovik.mediation.core.RewardedAdRequest
import com.velvovik.mediation.core.ScreenLoadable
import com.velvovik.mediation.core.SourceAdapter
import com.velvovik.mediation.core.WorkLoadable
import com.velvovik.sdk.AdFormat
import com.velvovik.sdk.base.isMainThread
import com.velvovik.sdk.base.runInBackground
import com.velvovik.sdk.base.runOnUiThread
import com.velvovik.sdk.base.runOnWorker
import logging.AdLog
import lookup.AdErrorMapper
import okhttp3.Request
import org.json.JSONException
import queue.LoadQueue
import ref.WeakRef
import java.lang.ref.WeakReference

/**
 * Concrete subclasses must implement the request interface that createLoader casts to for their
 * format.typeId, otherwise the cast throws and loadAd reports it through onError.
 */
internal abstract class NativeAdRequest(
    var format: AdFormat,
    casId: String
) : AdRequestBase(casId), NativeAdListener2, AdRequest2, AdTokenCallback {

    /**
     * Weak references keep the request from holding its callback alive; once it is collected,
     * getCallback returns null and the lost-callback paths release the load queue.
     */
    val callbackRef = WeakRef<AdCallback>(null)
    /**
     * A live bid callback puts the request in signal-collection mode, and onError routes failures
     * to it instead of to the ad callback.
     */
    val bidCallbackRef = WeakRef<NetworkBid>(null)

    /**
     * Null or non-null decides the revenuePrecision (2 or 1) that deliverAd assigns to ads without
     * revenue; only the first 40 characters are logged.
     */
    var adMarkup: String? = null
    /**
     * Copied into a delivered ad that arrives with a zero costPerMille.
     */
    var costPerMille = 0.0
    var adapter: SourceAdapter? = null
    var unitId: String = ""
    var priority = 1

    /**
     * An unset value counts as disabled.
     */
    fun isEnabled(): Boolean {
        return enabled ?: false
    }

    var enabled: Boolean? = null

    /**
     * Source id 33 binds the MainSettings default context and the adapter found by casId, with the
     * fixed unit id "Core". Other ids replace the adapter only when its config has a different
     * sourceId, so a matching adapter is kept. Clearing mediationContext makes getParameter fall
     * back to the base class.
     */
    fun setAdapterId(sourceId: Int) {
        if (sourceId == 33) {
            mediationContext = MainSettings.defaultContext
            adapter = MainSettings.findAdapter(casId)
            unitId = "Core"
            return
        }
        val currentConfig = adapter?.config
        if (currentConfig == null || currentConfig.sourceId != sourceId) {
            mediationContext = null
            adapter = AdErrorMapper.findConfig(sourceId).getAdapter(true)
        }
    }

    /**
     * With no callback the request cannot report anything, so it only releases its slot in the
     * load queue.
     */
    fun startLoad() {
        val callb = getCallback()
        if (callb == null) {
            AdLog.log(this, "Callback lost due loading process", Log.ERROR)
            finishLoadQueue(null, null)
            return
        }
        val adapter = resolveAdapter()
        if (adapter != null && ensureUnitId(adapter.config)) {
            // While a LoadingManager waits for init, the whole load goes back to the
            // MainAdAdapter's loadContent on a background thread instead of loadAd.
            if (adapter is MainAdAdapter && callb is LoadingManager &&
                callb.waitingForInit
            ) {
                AdLog.log(
                    callb,
                    "Restart load process after Main adapter initialized",
                    Log.VERBOSE
                )
                runInBackground {
                    adapter.loadContent(
                        this,
                        callb
                    )
                }
                return
            }
            val request = Runnable {
                loadAd()
            }
            val sourceConfig = adapter.config
            val mask = format.sourceMask
            // Default of the "in_ui_load" option for the source network
            val defaultInUI = when (sourceConfig.sourceId) {
                // Example: source 2 with a non-fullscreen format gets defaultInUI equal to the
                // mask, so unless the config overrides "in_ui_load" the load runs on the UI
                // thread.
                0 -> if (format != AdFormat.NATIVE) mask else 0
                2, 26 -> if (!format.isFullscreen) mask else 0
                10 -> mask
                28 -> if (format == AdFormat.NATIVE) 0 else mask
                else -> 0
            }
            val loadInUI = sourceConfig.getFormatParam(defaultInUI, "in_ui_load")
            // Every bit of the format mask must be set. With mask 0b0100, a value of 0b0110
            // selects the UI thread, while 0b0010 selects the worker.
            if ((loadInUI and mask) == mask) {
                runOnUiThread(request)
            } else {
                runOnWorker(request)
            }
        }
    }

    /**
     * Without a bid callback this falls back to a normal startLoad. The bid is stored again from a
     * local strong reference before collection starts.
     */
    fun collectSignals() {
        val callback = bidCallbackRef.reference?.get()
        if (callback == null) {
            startLoad()
            return
        }

        setBidCallback(callback)
        val adapter = resolveAdapter() ?: return

        val collector = Runnable {
            adapter.collectSignal(this, callback)
        }
        val sourceConfig = adapter.config
        // Only the exact value 1 moves collection to the UI thread, and that is the default only
        // for source 10.
        val loadInUI = sourceConfig.getFormatParam(
            if (sourceConfig.sourceId == 10) 1 else 0,
            "in_ui_signals"
        )

        if (loadInUI == 1) {
            runOnUiThread(collector)
        } else {
            runInBackground(collector)
        }
    }

    override fun onAdLoaded(ad: AdResult) {
        deliverAd(ad, null)
    }

    /**
     * The bid callback is cleared before applySignalData, so a later onError no longer takes the
     * bid path. Exceptions from the bid are logged, not rethrown.
     */
    override fun onSignalsCollected(signal: String) {
        cancelTimeout()
        val callback = bidCallbackRef.reference?.get()

        if (callback != null) {
            setBidCallback(null)
            if (AdLog.isEnabled(this, Log.DEBUG)) {
                AdLog.log(
                    this,
                    "Signals [${elapsedTime()} ms]: ${signal.replace('\n', ' ')}",
                    Log.DEBUG
                )
            }
            try {
                callback.applySignalData(signal)
            } catch (e: Throwable) {
                AdLog.log(this, "Signal success " + Log.getStackTraceString(e), Log.ERROR)
            }
        } else {
            AdLog.log(this, "Collect signals success but callback is lost", Log.WARN)
        }
    }

    override fun onConfigChanged(value: BannerSize) {
        // Optional method
    }

    /**
     * Accepts every request unless a subclass overrides it.
     */
    open fun isCompatible(request: NativeAdRequest): Boolean = true

    /**
     * Builds a fresh request through MainSettings. copyFrom carries priority and enabled, and the
     * fields below carry the adapter, context, markup and price. extraParams is read under this
     * request's lock.
     */
    fun copy() = MainSettings.createRequest(format, casId).also {
        it.copyFrom(this)
        it.unitId = unitId
        it.mediationContext = mediationContext
        it.adapter = adapter
        it.adMarkup = adMarkup
        it.costPerMille = costPerMille
        synchronized(lock) {
            it.extraParams = extraParams
        }
    }

    fun getCallback(): AdCallback? {
        return callbackRef.reference?.get()
    }

    /**
     * A null result from prepareInit means nothing is initialized. The adapter config receives
     * this request's mediationContext only if it has none, and any exception is reported through
     * onError.
     */
    fun initAdapter() {
        val adapter = resolveAdapter()
        if (adapter != null && ensureUnitId(adapter.config)) {
            try {
                val initConfig = adapter.config.prepareInit(casId, this)
                if (initConfig != null) {
                    if (adapter.config.mediationContext == null) {
                        adapter.config.mediationContext = mediationContext
                    }
                    synchronized(lock) {
                        // Each entry is passed as value first, then key, matching setParameter's
                        // argument order.
                        extraParams?.forEach { (key, value) ->
                            initConfig.setParameter(value, key)
                        }
                    }
                    initConfig.initialize()
                }
            } catch (e: Throwable) {
                onError(AdException("Initialize adapter exception", e))
            }
        }
    }

    fun reportNotImplemented() {
        b_2.n(10, "Format not implemented", this)
    }

    /**
     * Returns the cached adapter first, otherwise the one from the mediation context's config. A
     * missing adapter is reported through onError. EmptyAdapter yields null without being cached,
     * so the next call looks it up again.
     */
    fun resolveAdapter(): SourceAdapter? {
        adapter?.let { return it }
        val found = mediationContext?.config?.getAdapter(true)
        if (found == null) {
            onError(AdException("Not set required info to load ad", Error()))
            return null
        }
        if (found === EmptyAdapter) {
            b_2.n(7, null, this)
            return null
        }
        adapter = found
        return found
    }

    @Throws(ExchangeException::class, JSONException::class)
    open fun createLoader(adapter: SourceAdapter): AdLoader? {
        return when (format.typeId) {
            // Type ids 0, 5 and 6 share the view request overload; 4 uses the overload for this
            // class itself, and unknown ids return null.
            0, 5, 6 -> adapter.loadAd(this as AdViewRequest)
            1 -> adapter.loadAd(this as InterstitialAdRequest)
            2 -> adapter.loadAd(this as RewardedAdRequest)
            3 -> adapter.loadAd(this as AppOpenAdRequest)
            4 -> adapter.loadAd(this)
            else -> {
                reportNotImplemented()
                null
            }
        }
    }

    fun setBidCallback(bid: NetworkBid?) {
        bidCallbackRef.reference = if (bid != null) {
            WeakReference(bid)
        } else null
    }

    open fun copyFrom(request: NativeAdRequest) {
        priority = request.priority
        enabled = request.enabled
    }

    /**
     * Fullscreen formats share queue slot 0, and other formats use their typeId. A banner-like
     * format with typeId 0 therefore shares slot 0 with interstitials (typeId 1 mapped to 0).
     * Queues are created lazily.
     */
    fun finishLoadQueue(
        loader: LoadingManager?,
        withError: AdError2?
    ) {
        val config = MainSettings.findAdapter(casId) ?: return
        val qIndex = if (format.isFullscreen) 0 else format.typeId
        val queue = config.loadQueues[qIndex] ?: LoadQueue().also {
            config.loadQueues[qIndex] = it
        }

        // On error the pending and loader collections are swapped out under the lock, and every
        // pending request is failed outside it.
        if (withError != null) {
            val pending: ArrayDeque<*>
            val loaders: MutableList<*>
            synchronized(queue.lock) {
                pending = queue.pending
                queue.pending = ArrayDeque()
                loaders = queue.loaders
                queue.loaders = ArrayList()
                queue.active = null
            }
            pending.forEach { request ->
                (request as NativeAdRequest).onError(withError)
            }
            loaders.clear()
            return
        }

        synchronized(queue.lock) {
            if (loader != null) {
                queue.loaders.remove(loader)
            }
            val activeRequest = queue.active as NativeAdRequest?
            if (activeRequest == null || this === activeRequest) {
                queue.active = null
                var nextLoader: LoadingManager? = null
                var next: NativeAdRequest? = null
                // Pending requests whose callback is gone or is not a LoadingManager are dropped
                // without being notified.
                while (queue.pending.isNotEmpty() && nextLoader == null) {
                    next = queue.pending.removeFirst() as NativeAdRequest
                    nextLoader = next.getCallback() as? LoadingManager
                }
                val found = nextLoader
                if (found != null) {
                    queue.active = next
                    AdLog.log(found, "Load queue continue, left ${queue.pending.size}",
                        Log.VERBOSE)
                    // continueQueue is posted to a background thread rather than called while
                    // queue.lock is held.
                    runInBackground {
                        nextLoader?.continueQueue(queue)
                    }
                } else {
                    AdLog.log(this, "Load queue done", Log.VERBOSE)
                    // No runnable request remains, so the queue's loaders are released.
                    queue.loaders.clear()
                }
            } else {
                AdLog.log(this, "Load queue completed not active request", Log.VERBOSE)
                queue.pending.remove(this)
            }
        }
    }

    fun setCallback(callback: AdCallback?) {
        callbackRef.reference = if (callback != null) WeakReference(callback) else null
    }

    /**
     * Fills an empty unitId. An ad reporting source 33 is relabeled with the context's source id,
     * or the adapter's when there is no context.
     */
    fun applyDefaults(ad: AdContent) {
        if (ad.unitId.isEmpty()) {
            ad.unitId = unitId
        }
        if (ad.sourceId == 33) {
            val context = mediationContext
            if (context != null) {
                ad.sourceId = context.config.sourceId
            } else {
                adapter?.let {
                    ad.sourceId = it.config.sourceId
                }
            }
        }
    }

    /**
     * wrapper lets a wrapping request be reported to the callback in place of this one.
     */
    fun deliverAd(ad: AdContent, wrapper: NativeAdRequest?) {
        cancelTimeout()
        applyDefaults(ad)
        val callback = getCallback() ?: run {
            // An empty unitId marks the loss as expected and logs it at DEBUG; otherwise it logs
            // at ERROR.
            val (message, logLevel) = if (unitId == "") {
                "The request was successful, but the loader has already been destroyed." to
                        Log.DEBUG
            } else {
                ("The ad content has been loaded, but the ad instance has been lost. " +
                        "Please make sure that destroy() is called for each created ad instance." to
                        Log.ERROR)
            }
            if (AdLog.isEnabled(this, logLevel)) {
                AdLog.log(this, "${ad.sourceName}: $message", logLevel)
            }
            try {
                // The orphaned ad is destroyed because no callback will ever own it; then the
                // queue is released.
                ad.destroy()
            } catch (e: Throwable) {
                AdLog.log(this, "On Destroy ad " + Log.getStackTraceString(e), Log.ERROR)
            }
            finishLoadQueue(null, null)
            return
        }
        // The bid creative id is consumed once and applied only when the ad has no creative id of
        // its own.
        val bidNetworkCRID = synchronized(lock) {
            extraParams?.remove("cas_bid_crid") as? String
        }
        if (bidNetworkCRID != null && ad.creativeId == null) {
            ad.creativeId = bidNetworkCRID
        }
        synchronized(lock) {
            if (extraParams?.isNotEmpty() == true) {
                ad.extras?.let {
                    extraParams?.forEach { (key, value) ->
                        (it as AdRequestExtras).setParameter(value, key)
                    }
                }
            }

            val context = mediationContext

            // Extras are built only for non-bid ads that have none, from a HashMap copy of
            // extraParams. The context label is used when the source ids match; otherwise the
            // label is "Lost" with the ad's own source config.
            if (context != null && ad.extras == null && ad !is BidContent) {
                val current = extraParams
                val params = if (!current.isNullOrEmpty()) HashMap(current) else null
                ad.extras = if (context.config.sourceId == ad.sourceId) {
                    LabeledAdContent(
                        params,
                        context.label,
                        "cas",
                        context.config
                    )
                } else {
                    LabeledAdContent(
                        params,
                        "Lost",
                        "cas",
                        AdErrorMapper.findConfig(ad.sourceId)
                    )
                }
            }
        }
        // Example: an ad with cpm 0.0 and precision 1, delivered to a request with cpm 1.5 and no
        // markup, ends with cpm 1.5 and precision 2.
        if (ad.costPerMille == 0.0 && ad.revenuePrecision != 0 &&
            ad !is BidContent
        ) {
            // Apply request params if ad was received without revenue data.
            ad.costPerMille = costPerMille
            ad.revenuePrecision = if (adMarkup == null) 2 else 1
        }
        if (AdLog.isEnabled(this, Log.DEBUG)) {
            val time = elapsedTime()
            AdLog.log(
                this,
                "${ad.sourceName}: ${
                    "${if (ad is BidContent) "Bid " else "Content loaded "}${
                        "$" + ServiceLocator.decimalFormat.format(ad.costPerMille)
                    }"} [${if (time < 0) "After timeout" else "$time ms"}]",
                Log.DEBUG
            )
        }
        // The callback is cleared before onAdLoaded, so any repeat delivery takes the
        // lost-callback path.
        setCallback(null)
        callback.onAdLoaded(wrapper ?: this, ad)
    }

    /**
     * Example: source 1 tries "PlacementID" and then "id", and source 7 takes getDefaultId without
     * a lookup. The error text depends on whether the default id starts with "Bid".
     */
    fun ensureUnitId(config: SourceConfig): Boolean {
        if (unitId.length <= 0) {
            val sourceId = config.sourceId
            val standardKey = when (sourceId) {
                2, 7, 13, 26, 31, 33 -> null
                else -> "id"
            }
            // Sources without a unit key use the default identifier
            if (standardKey == null) {
                unitId = getDefaultId()
                return true
            }
            val aliasUnitId = when (sourceId) {
                0 -> "AdUnit"
                1, 4, 10 -> "PlacementID"
                5 -> "zoneID"
                else -> null
            }
            if ((aliasUnitId == null || !resolveUnitId(config, aliasUnitId)) &&
                !resolveUnitId(config, standardKey)
            ) {
                // The reported key is the alias when one exists, because that is the first key
                // tried.
                val missedKey = aliasUnitId ?: standardKey
                val errorMessage =
                    if (getDefaultId().startsWith("Bid")) {
                        "${format.displayName} Unit for Bidding Ad not supported"
                    } else {
                        "Required ${format.displayName} Unit Id not set " +
                                "for key '$missedKey'"
                    }
                b_2.n(10, errorMessage, this)
                return false
            }
        }
        return true
    }

    /**
     * With format key K, native key N and unit key "id", the lookups are "K_N_id", then "K_Nid"
     * for fullscreen formats, then "K_id", plus "mrec" when unique MREC ids apply.
     */
    fun resolveUnitId(sourceConfig: SourceConfig, unitKey: String): Boolean {
        var response = AdFormat.NATIVE
        var resultId: Any? = null

        if (format != response) {
            val prefix = "${format.keyName}_${response.keyName}"
            val responseKey = "${prefix}_$unitKey"

            resultId = getParameter(responseKey)

            if (resultId == null && format.isFullscreen && unitKey == "id") {
                resultId = getParameter("$prefix$unitKey")
            }

            if (resultId != null) {
                // A native-style id switches this request to NATIVE, which changes its
                // createLoader branch and queue slot afterwards.
                format = response
            }
        }

        if (resultId == null) {
            // The "uniq_mrec" default is 1 only for the listed sources and applies only while
            // MainSettings.mrecSuffixDisabled is false.
            val isUnique = if (!MainSettings.mrecSuffixDisabled &&
                format == AdFormat.MEDIUM_RECTANGLE
            ) {
                val formatCode = when (sourceConfig.sourceId) {
                    1, 5,
                    11, 14, 16,
                    24, 73,
                    19, 20,
                    27, 28, 29 -> 1
                    else -> 0
                }
                sourceConfig.getFormatParam(
                    formatCode,
                    "uniq_mrec"
                ) == 1
            } else false
            val suffix = if (isUnique) "mrec" else ""

            resultId = getParameter("${format.keyName}_$unitKey$suffix")
        }

        return if (resultId != null) {
            unitId = resultId.toString()
            true
        } else
            false
    }

    fun loadAd() {
        // Returns silently when ensureUnitId never resolved an id.
        if (unitId.isEmpty()) return
        if (getCallback() == null) {
            AdLog.log(this, "Callback lost due loading process", Log.ERROR)
            finishLoadQueue(null, null)
            return
        }
        val adapter = resolveAdapter() ?: return
        if (AdLog.isEnabled(this, Log.DEBUG)) {
            val markup = adMarkup?.take(40)?.replace("\n", "")?.plus("...") ?: ""
            AdLog.log(
                this,
                "Load Ad [$unitId; ${"$" + ServiceLocator.decimalFormat.format(costPerMille)}; " +
                        "${if (isMainThread()) "UI" else "BG"}; $markup]",
                Log.DEBUG
            )
        }
        // startTime is set before the loader is created, so elapsedTime covers loader
        // construction.
        startTime = System.currentTimeMillis()
        val loader = try {
            createLoader(adapter)
        } catch (e: ActivityNotFoundException) {
            b_2.n(0, "Required context (Activity) not found", this)
            return
        } catch (e: Throwable) {
            onError(AdException("Adapter loader exception", e))
            return
        }
        // onLoaderCreated runs even when createLoader returned null.
        getCallback()?.onLoaderCreated(this, loader)
        if (loader != null) {
            if (loader is AdContent) {
                applyDefaults(loader)
            }
            // A loader can be both WorkLoadable and ScreenLoadable, in which case work starts
            // first and the UI load is posted afterwards.
            if (loader is WorkLoadable) {
                try {
                    loader.startWork(this)
                } catch (e: ActivityNotFoundException) {
                    b_2.n(0, "Required context (Activity) not found", this)
                    return
                } catch (e: Throwable) {
                    onError(AdException("Loader Work exception", e))
                    return
                }
            }
            if (loader is ScreenLoadable) {
                runOnUiThread {
                    loader.loadOnUiThread(this)
                }
            }
        }
    }

    // Keeps the base class finalizer from running for requests
    final override fun finalize() {}

    /**
     * The callback's tag wins; otherwise the tag combines the format name with the adapter tag.
     */
    final override fun getLogTag(): String {
        getCallback()?.logTag?.let { return it }
        return format.displayName + " > " + (adapter?.logTag ?: "(Adapter not set)")
    }

    /**
     * Mediation-context parameters shadow the base class parameters.
     */
    final override fun getParameter(key: String): Any? {
        mediationContext?.getParameter(key)?.let { return it }
        return super.getParameter(key)
    }

    /**
     * In bid mode the failure goes only to the bid and the ad callback is left untouched.
     */
    final override fun onError(error: AdError2) {
        val code = error.code
        val bid = bidCallbackRef.reference?.get()
        if (bid != null) {
            super.onError(error)
            setBidCallback(null)
            try {
                bid.onSignalError(error)
            } catch (e: Throwable) {
                AdLog.log(this, "Signal failure " + Log.getStackTraceString(e), Log.ERROR)
            }
            return
        }
        super.onError(error)
        val callback = getCallback()
        if (callback == null) {
            AdLog.log(this, "Ad load failure after request completed", Log.ERROR)
            finishLoadQueue(null, null)
            return
        }
        // Code 8 keeps the callback registered so it can still receive a later result.
        if (code != 8) {
            setCallback(null)
        }
        // The loss URL is consumed once. It is skipped while it still contains the literal
        // "${AUCTION_LOSS}" macro, and LossNoticeTask is invoked directly through run().
        val lossUrl = synchronized(lock) {
            extraParams?.remove("cas_loss_url")
        }
        if (lossUrl != null) {
            val url = lossUrl.toString()
            if (!url.contains("\${AUCTION_LOSS}")) {
                AdLog.log(this, "Loss notice on load content failed", Log.VERBOSE)
                val builder = Request.Builder().url(url)
                BidHttpClient.prepareRequest(builder)
                LossNoticeTask(builder, this).run()
            }
        }
        try {
            var result = error
            val context = mediationContext
            if (context != null) {
                val config = context.config
                // Code 10 is rewritten with the config name unless the source is 33 or the context
                // label starts with "Core".
                if (code == 10 && config.sourceId != 33 && !context.label.startsWith("Core")) {
                    result = AdError2(
                        10,
                        "Invalid configuration ${config.name}: ${error.message}" +
                                " Please contact support with CAS ID for assistance."
                    )
                }
            }
            callback.onAdFailed(this, result)
        } catch (e: Throwable) {
            AdLog.log(this, "Load failure " + Log.getStackTraceString(e), Log.ERROR)
        }
    }
}
