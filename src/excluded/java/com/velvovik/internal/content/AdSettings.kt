/*
 * Tracks the initialization of one mediation adapter, which is held only through a weak reference.
 * It also queues native ad requests that arrive before the adapter is ready. requestLoad decides
 * for each request whether to collect signals at once, fail it, or queue it, and it returns this
 * object when the caller should start initialization. startInit uses the in_ui_init parameter to
 * pick a thread for initAdapter, which calls initAds and arms a timeout. onInitSuccess and onError
 * then drain the queue, and onError schedules a delayed retry task for error codes 0 and 9.
 */
package com.velvovik.internal.content

import android.content.ActivityNotFoundException
import com.velvovik.internal.content.nativead.NativeAdRequest
import com.velvovik.internal.main.MainAdAdapter
import com.velvovik.internal.main.MainAdConfig
import com.velvovik.internal.main.MainSettings
import com.velvovik.internal.mediation.MediationContext
import com.velvovik.internal.services.ServiceLocator
import com.velvovik.mediation.core.AdapterInitContext
import com.velvovik.mediation.core.MediationAdapter
import com.velvovik.sdk.AdFormat
import com.velvovik.sdk.base.CasSdkBase
import errors.AdError
import logging.AdLog
import networks.AdNetworks
import app.ads.video.WeakRef

internal class AdSettings : AdRequestBase(""), AdapterInitContext, Iterable<Any> {

    /**
     * Holds the adapter only weakly; once it is collected, adapter reads null and the init paths
     * treat the adapter as lost.
     */
    val adapterRef = WeakRef(null)

    val adapter: MediationAdapter?
        get() = adapterRef.ref?.get() as MediationAdapter?

    var adFormat = 33
    /**
     * Bit set of AdFormat values built up by addFormatFlag.
     */
    var formatFlags = 0
    /**
     * Native requests waiting for init to finish; created lazily, and set to null before it is
     * drained so a queued request is notified once per drain.
     */
    var pendingNatives: ArrayList<NativeAdRequest>? = null
    /**
     * Last init error; while it is set, requestLoad fails new requests at once instead of queuing
     * them. Cleared by startInit and onInitSuccess.
     */
    var error: AdError? = null

    /**
     * Written from both main-thread and background init paths, so it is volatile to let each
     * thread see the latest value.
     */
    @Volatile
    var state = STATE_READY

    /**
     * Returns this when the caller should start init, or null when the request was already handled
     * or init is already running. The order matters: an initialized adapter serves the request at
     * once, and a stored error fails it. Otherwise the request is queued, and only then is the
     * state checked. This way, a request arriving during STATE_INITIALIZATION is queued but does
     * not trigger a second init.
     */
    fun requestLoad(casId: String, c: NativeAdRequest?): AdSettings? {
        val adapter = adapter
        if (adapter == null) {
            if (c != null) {
                com.bytedance.sdk.openadsdk.activity.single.b_2.n(0, "Weak adapter lost", c)
            }
            return null
        }
        if (adapter.isInitialized) {
            c?.collectSignals()
            return null
        }
        val error = error
        if (error != null) {
            c?.onError(error)
            return null
        }
        if (c != null) {
            if (pendingNatives == null) {
                pendingNatives = ArrayList()
            }
            pendingNatives!!.add(c)
        }
        if (state != STATE_INITIALIZATION) {
            // casId is stored here so that startInit and iterator can look up the main adapter.
            this.casId = casId
            return this
        }
        return null
    }

    /**
     * Reverts to STATE_READY so that a later requestLoad can trigger a new init, stores the error,
     * and fails every queued native request with it.
     */
    override fun onError(error: AdError) {
        super.onError(error)
        if (adapter == null) return

        state = STATE_READY
        this.error = error

        if (pendingNatives != null) {
            val pendingNatives = pendingNatives
            this.pendingNatives = null
            for (item in pendingNatives!!) {
                item.onError(error)
            }
        }
        // Only codes 0 and 9 schedule the retry task with mode 1, after 60 s and 10 s
        // respectively; any other code returns without scheduling one.
        val delayMillis = when (error.code) {
            0 -> 60_000
            9 -> 10_000
            else -> return
        }
        CasSdkBase.postDelayed(delayMillis, EmptyAdapter(this, 1))
    }

    /**
     * True only when ServiceLocator is initialized and its initStatus is below 4.
     */
    fun isReadyToInit(): Boolean {
        return ServiceLocator.isInitialized() && ServiceLocator.initStatus < 4
    }

    /**
     * If the adapter is gone, queued natives fail with a lost-adapter error and the method stops
     * before changing state.
     */
    fun startInit() {
        if (adapter == null) {
            val lostError = AdError(0, "Adapter instance is lost")
            if (pendingNatives != null) {
                val pendingNatives = pendingNatives
                this.pendingNatives = null
                for (item in pendingNatives!!) {
                    item.onError(lostError)
                }
            }
        }
        val adapter = adapter ?: return
        state = STATE_INITIALIZATION
        error = null

        // Adapters other than MainAdAdapter take their app id and mediation ad from the main
        // adapter's config, found by casId.
        if (adapter !is MainAdAdapter) {
            val res = MainSettings.findAdapter(casId)
            resolveAppId(res?.configHolder?.value as MainAdConfig?, null)
        }

        // A value of 1 for in_ui_init means initAdapter must run on the main thread. The default
        // is 1 for adFormat 4, 10 or 15 and 0 otherwise. For example, adFormat 4 called on a
        // background thread is reposted to the main thread, while adFormat 0 called on the main
        // thread moves to the background.
        if (CasSdkBase.isMainThread()) {
            if (getInt(if (adFormat == 4 || adFormat == 10 || adFormat == 15) 1 else 0, "in_ui_init") == 1) {
                initAdapter()
            } else {
                CasSdkBase.runInBackground(EmptyAdapter(this, 0))
            }
        } else {
            if (getInt(if (adFormat == 4 || adFormat == 10 || adFormat == 15) 1 else 0, "in_ui_init") == 1) {
                CasSdkBase.runOnMainThread(EmptyAdapter(this, 0))
            } else {
                initAdapter()
            }
        }
    }

    /**
     * Cancels the pending timeout, marks the adapter initialized and releases queued natives. If
     * adapter.isInitialized is still false at this point, the call turns into
     * onError(AdError.Unexpected) instead.
     */
    fun onInitSuccess() {
        val adapter = adapter ?: return

        if (AdLog.isLoggable(this, 3)) {
            AdLog.log(this, "Successes [${getElapsedMillis()} ms]", 3)
        }

        cancelTimeout()
        state = STATE_INITIALIZED
        error = null

        if (!adapter.isInitialized) {
            onError(AdError.Unexpected)
            return
        }

        if (pendingNatives != null) {
            val pendingNatives = pendingNatives
            this.pendingNatives = null
            // after_init_ms delays collectSignals for the queued natives. Its default is 500 ms
            // for adFormat 5 and 0 otherwise, and a value of 0 or less collects the signals right
            // away.
            val delay = getInt(if (adFormat == 5) 500 else 0, "after_init_ms")
            if (delay > 0) {
                CasSdkBase.postDelayed(delay, Runnable {
                    for (item in pendingNatives!!) {
                        item.collectSignals()
                    }
                })
                return
            }
            for (item in pendingNatives!!) {
                item.collectSignals()
            }
        }
    }

    /**
     * Calls the adapter's initAds with this object as its context, on whichever thread startInit
     * chose.
     */
    fun initAdapter() {
        if (adapter == null) {
            val lostError = AdError(0, "Adapter instance is lost")
            if (pendingNatives != null) {
                val pendingNatives = pendingNatives
                this.pendingNatives = null
                for (item in pendingNatives!!) {
                    item.onError(lostError)
                }
            }
        }
        val adapter = adapter ?: return
        state = STATE_INITIALIZATION
        startTime = System.currentTimeMillis()

        if (AdLog.isLoggable(this, 3)) AdLog.log(
            this, "Begin [${adapter.adapterVersion}; ${
                if (CasSdkBase.isMainThread()) "UI" else "BG"
            }; $appId]", 3
        )
        try {
            adapter.initAds(this)
            // The timeout is armed only if initAds returned with the state still
            // STATE_INITIALIZATION, the adapter is not a MainAdAdapter, and the further check on
            // getIdentifier() is false. init_timeout is in seconds with a default of 5, giving
            // 5000 ms. Any earlier timer is cancelled first, and this object itself is posted as
            // the timeout task.
            if (state == STATE_INITIALIZATION
                && adapter !is MainAdAdapter
                && !W9.y_2.t0(getIdentifier(), "Core", false)
            ) {
                val timeoutMillis = getInt(5, "init_timeout") * 1000

                cancelTimeout()
                CasSdkBase.postDelayed(timeoutMillis, this)
            }
        } catch (e: ActivityNotFoundException) {
            AdLog.log(this, "Delayed to wait Activity", 3)
            val task = EmptyAdapter(this, 2)
            if (!ServiceLocator.awaitActivity(task)) {
                CasSdkBase.postDelayed(1000, task)
            }
        } catch (e: Throwable) {
            // Missing SDK classes become error code 10, which onError does not retry; any other
            // failure is wrapped in AdException.
            val error = if (e is NoClassDefFoundError || e is ClassNotFoundException) {
                AdError(10, "SDK Not Found")
            } else {
                AdException("Initialize exception", e)
            }
            onError(error)
        }
    }

    var appId = ""

    /**
     * Sets mediationAd and appId only when they are still unset, so the first resolution wins.
     * appId first tries a key chosen by adFormat (for example, adFormat 4 reads GameID), then
     * falls back to appid, then to an empty string.
     */
    fun resolveAppId(mainConfig: MainAdConfig?, mediationContext: MediationContext?) {
        if (mediationAd == null) {
            mediationAd = mediationContext ?: BidIterator(mainConfig, adFormat).nextAd
        }
        if (appId.isEmpty()) {
            appId = when (adFormat) {
                0 -> mainConfig?.primaryAppId
                1 -> getString("ApplicationID")
                4 -> getString("GameID")
                5 -> mainConfig?.secondaryAppId
                10 -> getString("AccountID")
                28 -> getString("publisherId")
                else -> null
            } ?: getString("appid") ?: ""
        }
    }

    /**
     * For an empty appId, returns null and reports AdError code 10 through onError, so reading
     * this property can change state.
     */
    val appIdOrNull: String?
        get() = if (appId.isEmpty()) {
            onError(AdError(10, "App ID not configured"))
            null
        } else {
            appId
        }

    /**
     * Does nothing if the flag is already set. Without force, a hybrid_flow value of 1 blocks the
     * flag. Its default is 1 for the listed adFormat values, so for those the flag is added only
     * when forced or when hybrid_flow is configured to another value.
     */
    fun addFormatFlag(format: AdFormat, force: Boolean) {
        val flag = format.value
        if (formatFlags and flag != flag) {
            val isHybrid = adFormat.let {
                it == 0 || it == 1 || it == 3 || it == 19 || it == 24 || it == 27 ||
                        it == 10 || it == 11 || it == 14 || it == 15
            }
            if (force || getInt(if (isHybrid) 1 else 0, "hybrid_flow") != 1) {
                formatFlags = formatFlags or flag
            }
        }
    }

    override val logTag: String
        get() {
            val name = if (adFormat == 33) {
                "Main"
            } else {
                AdNetworks.get(adFormat).title + "Adapter"
            }
            // While init is running the tag gains " > Initialization", e.g. a network titled X
            // logs as "XAdapter > Initialization".
            return name + if (state == STATE_INITIALIZATION) " > Initialization" else ""
        }

    override fun getParameter(key: String): Any? {
        // Own extras take priority; keys missing there are looked up on mediationAd.
        return super.getParameter(key) ?: mediationAd?.getParameter(key)
    }

    /**
     * Iterates a BidIterator over the main config for casId, using the mediation ad source's
     * network when it is known and adFormat otherwise.
     */
    override fun iterator(): Iterator<Any> {
        val main = MainSettings.findAdapter(casId)
        val mainConfig = main?.configHolder?.value as MainAdConfig?
        val settings = mediationAd?.source
        return BidIterator(
            mainConfig,
            settings?.network ?: adFormat
        )
    }

    companion object {
        private const val STATE_READY = 1
        private const val STATE_INITIALIZATION = 10
        private const val STATE_INITIALIZED = 2
    }
}
