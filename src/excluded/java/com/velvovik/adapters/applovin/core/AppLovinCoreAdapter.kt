/*
 * Connects one MAX ad unit to the SDK's own ad requests and hands the loaded content to whichever
 * AppLovinBaseBridge is current. loadAd makes the given bridge the current callback. If a request
 * is already in flight or finished, it reuses its result. Otherwise it builds a new request from
 * the MAX parameters, applies banner or native options, registers this object as its callback and
 * starts it. onAdLoaded and onAdLoadError run under the lock: they pass the result to the current
 * bridge, reject content below the bridge price, or start a second content load for bid content.
 * The lock guards callback, nativeContent and loadedAd and is always released before calling a
 * bridge or request. AppLovinAdapterRegistry also reads and clears these fields.
 */
package com.velvovik.adapters.applovin.core

import android.app.Activity
import android.content.Context
import android.util.DisplayMetrics
import android.util.Log
import android.view.WindowManager
import com.applovin.mediation.adapter.MaxAdapterError
import com.applovin.mediation.adapter.parameters.MaxAdapterResponseParameters
import com.velvovik.internal.bidding.BidAdBase
import com.velvovik.internal.content.nativead.NativeAdRequest
import com.velvovik.internal.main.MainSettings
import com.velvovik.internal.services.ServiceLocator
import com.velvovik.mediation.api.AdCallback
import com.velvovik.mediation.core.AdContent
import com.velvovik.mediation.core.AdEventTracker
import com.velvovik.mediation.core.AdRequest2
import com.velvovik.mediation.core.BidContent
import com.velvovik.sdk.AdFormat
import logging.AdLog
import model.AdError2
import model.AdSizeFactory
import model.BannerSize
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import kotlin.math.min
import kotlin.math.roundToInt

internal class AppLovinCoreAdapter : AdCallback {

    /**
     * The in-flight or finished request. While it is non-null, loadAd reuses it instead of
     * starting a new one. It is cleared on load error and by the registry.
     */
    @Volatile
    var nativeContent: NativeAdRequest? = null

    /**
     * The last mapped load error, read through getLastError under the lock.
     */
    @Volatile
    private var lastError: MaxAdapterError? = null

    /**
     * Set as soon as content arrives and cleared once a bridge takes it. It stays set when the
     * content is below the floor or no bridge is attached, so a later loadAd or the registry can
     * use it.
     */
    @Volatile
    var loadedAd: AdContent? = null

    /**
     * Replaced on each loadAd and cleared after a failure is reported.
     */
    @Volatile
    var callback: AppLovinBaseBridge? = null

    /**
     * Toggled by the registry's keep-then-destroy handling of an unused non-bid ad.
     */
    var keepAdForNextRequest = false

    /**
     * loadAd and onAdLoaded lock and unlock by hand. Each branch unlocks exactly once, before
     * calling out.
     */
    val lock = ReentrantLock()

    fun getLastError(): MaxAdapterError? {
        lock.withLock {
            return lastError
        }
    }

    override fun onNativeRequest(request: NativeAdRequest, tracker: AdEventTracker) {
    }

    override fun getLogTag(): String {
        return callback?.logTag ?: "Bridge"
    }

    /**
     * Tries a plain parse first, then swaps a comma for a dot, so "1,5" gives 1.5. If both fail,
     * it logs and returns null.
     */
    fun parseFloor(parameters: MaxAdapterResponseParameters): Double? {
        val thirdPartyAdPlacementId = parameters.thirdPartyAdPlacementId
        return try {
            thirdPartyAdPlacementId.toDouble()
        } catch (_: Throwable) {
            try {
                thirdPartyAdPlacementId.replace(',', '.').toDouble()
            } catch (_: Throwable) {
                AdLog.log(this, "Skip load with invalid floor: " + thirdPartyAdPlacementId, 5)
                null
            }
        }
    }

    fun loadAd(
        context: Context,
        bridge: AppLovinBaseBridge,
        parameters: MaxAdapterResponseParameters
    ) {
        // Held while the callback is swapped and the branch is chosen, so concurrent loads and
        // results see a consistent callback and request.
        lock.lock()
        val lastCallback = callback
        callback = bridge

        val content = nativeContent
        when {
            content != null -> {
                // The previous bridge's ad is taken and cleared so it is delivered to only one
                // bridge.
                val ad = lastCallback?.currentAd?.also { lastCallback?.currentAd = null }
                when {
                    ad != null -> {
                        lock.unlock()
                        bridge.loadContent(content, ad)
                    }
                    else -> {
                        // Leftover content is replayed through onAdLoaded, which re-checks it
                        // against the new bridge's price. With none, the bridge waits for the
                        // in-flight request to call back.
                        val breakContent = loadedAd
                        lock.unlock()
                        breakContent?.let { onAdLoaded(content, it) }
                    }
                }
            }
            else -> {
                // The request is stored before unlocking, so a concurrent loadAd sees
                // nativeContent and does not start a second request.
                val request = MainSettings.newRequest(
                    bridge.format,
                    MainSettings.shared
                )
                nativeContent = request
                lock.unlock()

                request.adapterId = 33
                // with_waterfall defaults to 1, and any other value marks the request as bid only.
                if (parameters.customParameters.getInt(
                        "with_waterfall",
                        1
                    ) != 1
                ) {
                    request.setParameter(true, "cas_mediation_bid_only")
                }
                // Banner sizing has three cases. With no positive adaptive width, a fixed size
                // comes from cas_banner_size_id (1 banner, 2 leaderboard, otherwise default). With
                // a width and a positive max height, both go to AdSizeFactory. With a width only,
                // the height is computed.
                if (bridge.format.isAdView()) {
                    val adaptiveWidth =
                        parameters.localExtraParameters?.get("adaptive_banner_width") as? Int

                    if (adaptiveWidth == null || adaptiveWidth <= 0) {
                        // No adaptive banners have been requested, fallback
                        val adIdentifier =
                            parameters.localExtraParameters?.get("cas_banner_size_id") as? Int
                                ?: 0

                        request.onConfigChanged(
                            when (adIdentifier) {
                                1 -> BannerSize.BANNER
                                2 -> BannerSize.LEADERBOARD
                                else -> BannerSize.DEFAULT
                            }
                        )
                    } else {
                        val adaptiveHeight =
                            parameters.localExtraParameters
                                ?.get("inline_adaptive_banner_max_height") as? Int
                        if (adaptiveHeight != null && adaptiveHeight > 0) {
                            request.onConfigChanged(AdSizeFactory.create(adaptiveWidth, adaptiveHeight))
                        } else {
                            var width = adaptiveWidth
                            val appContext = context.applicationContext ?: context

                            if (width < 0) {
                                val windowManager = if (appContext is Activity) {
                                    appContext.windowManager
                                } else {
                                    appContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager
                                }
                                val outMetrics = DisplayMetrics()
                                windowManager.defaultDisplay.getMetrics(outMetrics)
                                width = (outMetrics.widthPixels / outMetrics.density).roundToInt()
                            } else width = width.coerceAtLeast(320)

                            val contextRes = (appContext.applicationContext ?: appContext).resources
                            val displayMetrics = contextRes?.displayMetrics
                            val screenHeight =
                                if (contextRes != null && displayMetrics != null && contextRes.configuration != null)
                                    displayMetrics.heightPixels / displayMetrics.density
                                else 0f

                            // With no screen height the banner is 50 tall. Otherwise the height
                            // comes from the width and is capped at 15% of the screen height and
                            // at 90, and 50 is the minimum that applies last. For example, width
                            // 400 on an 800 screen gives a limit of min(90, 120) = 90 and a height
                            // of round(62.5) = 63. On a 300 screen the limit is 45, but the
                            // minimum lifts the result to 50.
                            val height =
                                if (screenHeight == 0f) 50
                                else {
                                    val heightLimit =
                                        min(90, (screenHeight * 0.15f).roundToInt())
                                    // Height taken from the standard ad unit closest to the width
                                    val heightByWidth =
                                        when {
                                            width > 655 ->
                                                (width / 728f * 90).roundToInt()
                                            width > 632 ->
                                                81
                                            width > 526 ->
                                                (width / 468f * 60f).roundToInt()
                                            width > 432 ->
                                                68
                                            else -> (width / 320f * 50).roundToInt()
                                        }

                                    heightByWidth
                                        .coerceAtMost(heightLimit)
                                        .coerceAtLeast(50)
                                }

                            request.onConfigChanged(BannerSize(width, height, 2))
                        }
                    }
                } else if (bridge.format == AdFormat.NATIVE) {
                    // Each native option is copied only when it is present with the expected type.
                    val priority =
                        parameters.localExtraParameters
                            ?.get("admob_ad_choices_placement") as? Int
                    if (priority != null) {
                        request.priority = priority
                    }
                    val enable = parameters.localExtraParameters?.get("cas_mute") as? Boolean
                    if (enable != null) {
                        request.enabled = enable
                    }
                }
                // Results come back to onAdLoaded or onAdLoadError on this object.
                request.setCallback(this)
                request.load()
            }
        }
    }

    override fun onAdLoadError(request: AdRequest2, error: AdError2) {
        // Known error codes map to fixed MAX errors. Code 10 and unknown codes keep the original
        // code and message.
        val maxError = when (error.code) {
            1 ->
                MaxAdapterError.AD_EXPIRED
            3 ->
                MaxAdapterError.NO_FILL
            8 ->
                MaxAdapterError.TIMEOUT
            9 ->
                MaxAdapterError.NO_CONNECTION
            10 ->
                MaxAdapterError(MaxAdapterError.INVALID_CONFIGURATION, error.code, error.message)
            else -> MaxAdapterError(MaxAdapterError.INTERNAL_ERROR, error.code, error.message)
        }
        // Under the lock, it records the error, drops the request so the next loadAd starts fresh,
        // and takes the callback while clearing it. onLoadFailed then runs outside the lock, and
        // not at all if no bridge was attached.
        lock.withLock {
            lastError = maxError
            nativeContent = null
            callback.also { callback = null }
        }?.onLoadFailed(maxError)
    }

    override fun onAdLoaded(request: AdRequest2, ad: AdContent) {
        lock.lock()
        // Stored first, so the content stays reachable through loadedAd if it is not delivered.
        loadedAd = ad
        val lastCallback = callback
        if (lastCallback != null) {
            // Content below the bridge price fails that bridge with NO_FILL but stays in loadedAd.
            // For example, a CPM of 1.2 against a price of 1.5 is rejected.
            if (ad.costPerMille < lastCallback.price) {
                lock.unlock()
                if (ServiceLocator.isDebugMode())
                    AdLog.log(
                        lastCallback,
                        "(D) Skip load ad bellow floor: " + lastCallback.price,
                        2
                    )
                lastCallback.onLoadFailed(MaxAdapterError.NO_FILL)
                this.callback = null
                return
            }
            // A bid only carries a price, so a copy of the bid's own request (or of the current
            // request) is filled with the bid's source, unit, price and markup. It becomes
            // nativeContent, and its real content arrives here later.
            if (ad is BidContent) {
                loadedAd = null
                val nativeRequest = if (ad is BidAdBase)
                    ad.adRequest.copy()
                else
                    (request as NativeAdRequest)
                        .copy()

                nativeRequest.adapterId = ad.sourceId
                nativeRequest.unitId = ad.unitId
                nativeRequest.costPerMille = ad.costPerMille
                nativeRequest.adMarkup = ad.bidResponse
                nativeRequest.setCallback(this)
                nativeContent = nativeRequest
                lock.unlock()

                if (ServiceLocator.isDebugMode())
                    AdLog.log(
                        lastCallback,
                        "(D) Select loaded bid and try load ad content",
                        3
                    )
                try {
                    ad.loadAdContent(nativeRequest, 0.001, 5)
                } catch (e: Throwable) {
                    // If no bridge is attached any more, the failure is dropped silently.
                    val latestCallback = this.callback ?: return
                    AdLog.log(latestCallback, "Load ad content failed " + Log.getStackTraceString(e), 5)
                    latestCallback.onLoadFailed(MaxAdapterError.INTERNAL_ERROR)
                    this.nativeContent = null
                    this.callback = null
                }
                return
            }
            // Non-bid content is parked on the bridge, where the registry's releaseLoadedAd and
            // the next loadAd can find it.
            lastCallback.currentAd = ad
            loadedAd = null
            lock.unlock()
            if (ServiceLocator.isDebugMode() && AdLog.isLoggable(lastCallback, 3)) {
                AdLog.log(
                    lastCallback,
                    ad.sourceName + ": (D) Loaded ad content",
                    3
                )
            }
            lastCallback.loadContent(request, ad)
            return
        }
        // With no bridge, the content stays in loadedAd for the next loadAd to replay.
        lock.unlock()
        if (ServiceLocator.isDebugMode()) {
            AdLog.log(this, "(D) Ad loaded but translator is null", 5)
        }
    }
}
