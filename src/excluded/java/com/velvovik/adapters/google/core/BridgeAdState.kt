/*
 * Tracks one bridged load between the core SDK and a Google Mobile Ads mediation request, and acts
 * as the core request's callback. CASBridge.loadAd stores the GMA load callback and the floor
 * here, then starts a core request whose results arrive in onLoadError or onAdLoaded. Those
 * methods turn the result into a GMA failure or into a MediationAdBridge delivered through the
 * stored callback. GoogleBridgeUtils.applyResponseInfo later reads gadAd and coreAd to learn
 * whether the bridged ad won. The state is shared through lock, and GMA callbacks are invoked
 * after the lock is released.
 */
package com.velvovik.adapters.google.core

import android.util.Log
import com.velvovik.adapters.google.wrapper.MediationAdBridge
import com.velvovik.internal.bidding.BidAdBase
import com.velvovik.internal.content.nativead.NativeAdRequest
import com.velvovik.internal.services.ServiceLocator
import com.velvovik.mediation.api.AdCallback
import com.velvovik.mediation.core.AdContent
import com.velvovik.mediation.core.AdEventTracker
import com.velvovik.mediation.core.AdRequest
import com.velvovik.mediation.core.BidContent
import com.velvovik.sdk.AdFormat
import com.velvovik.sdk.base.CasSdkBase
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.mediation.MediationAdLoadCallback
import p2.log
import y5.AdError2
import y5.BannerSize
import java.io.Serializable
import java.util.concurrent.locks.ReentrantLock

internal class BridgeAdState(
    val requestId: Int,
    val format: AdFormat,
    val adSettings: BannerSize?
) : AdCallback, Serializable {

    /**
     * Pending GMA load callback. It is cleared when a final success or failure is delivered, but
     * kept while a winning bid loads its content so that second load can still report.
     */
    var loadCallback: MediationAdLoadCallback<*, *>? = null

    /**
     * Set by loadAd from the server label. onAdLoaded rejects an ad whose cost per mille is below
     * it, so floor 2.0 with CPM 1.5 fails with internalError; a null floor also fails.
     */
    var floor: Double?= null

    /**
     * Core request currently loading. loadAd treats a non-null value as a load in progress and
     * replays a stored coreAd instead of starting another request.
     */
    var content: NativeAdRequest? = null

    /**
     * Once set, each later loadAd for this state fails at once with this error.
     */
    var loadError: AdError? = null

    /**
     * Loaded core ad not yet handed to GMA. When the bridge did not win, applyResponseInfo
     * notifies it of the loss or destroys it.
     */
    var coreAd: AdContent? = null

    /**
     * Bridge already given to GMA. loadAd refuses new loads while this is set, and
     * applyResponseInfo returns it as the winning ad.
     */
    var gadAd: MediationAdBridge? = null

    /**
     * Guards the fields above across the core SDK callbacks, loadAd and applyResponseInfo.
     */
    val lock = ReentrantLock()

    override fun getLogTag(): String {
        return "${format.label} > Bridge"
    }

    override fun onRequest(request: NativeAdRequest, tracker: AdEventTracker) {
        // Nothing handle
    }

    /**
     * Wraps the core error in a GMA AdError and records it so later loadAd calls fail the same
     * way. It takes and clears the callback, then calls onFailure.
     */
    override fun onLoadError(request: AdRequest, error: AdError2) {
        val e = AdError(error.code, error.message, "com.velvovik")

        // The error is applied even when the lock is held elsewhere
        val locked = lock.tryLock()

        loadError = e
        content = null
        val call = loadCallback
        loadCallback = null

        if (locked) {
            lock.unlock()
        }
        call?.onFailure(e)
    }

    /**
     * Runs twice for a winning bid. The first call gets the bid and starts a content load that
     * calls back here. The second call gets the loaded content, takes the else branch and is
     * delivered to GMA.
     */
    override fun onAdLoaded(request: AdRequest, ad: AdContent) {
        val lock = lock
        lock.lock()
        coreAd = ad
        val call = loadCallback
        // No GMA load is waiting, so the ad stays in coreAd for loadAd to replay later.
        if (call == null) {
            lock.unlock()
            if (ServiceLocator.isDebugMode()) {
                log("(D) Ad loaded but load callback is null", 5)
            }
            return
        }

        val floor = floor
        if (floor == null) {
            loadCallback = null
            lock.unlock()
            call.onFailure(GoogleBridgeUtils.internalError)
            return
        }
        if (ad.getCostPerMille() < floor) {
            loadCallback = null
            lock.unlock()
            if (ServiceLocator.isDebugMode()) {
                log("(D) Skip load ad bellow floor: $floor", 2)
            }
            call.onFailure(GoogleBridgeUtils.internalError)
            return
        }
        if (ad is BidContent) {
            coreAd = null
            if (ServiceLocator.isDebugMode()) {
                log("(D) Select loaded bid and try load ad content", 3)
            }
            // Copies the bid's own request when it is a BidAdBase, otherwise the request passed
            // here. The copy is filled with the bid's source, unit, price and markup, and its
            // callback is this state, so the content load reports back through onAdLoaded.
            val newContent = (if (ad is BidAdBase) ad.request.copy()
            else (request as NativeAdRequest).copy()).also {
                it.setAdapterId(ad.getSourceId())
                it.unitId = ad.getUnitId()
                it.costPerMille = ad.getCostPerMille()
                it.adMarkup = ad.getBidResponse()
                it.setCallback(this)
                content = it
            }
            lock.unlock()
            try {
                ad.loadContent(newContent, 0.001, 0)
            } catch (t: Throwable) {
                log("Load ad content failed ${Log.getStackTraceString(t)}", 5)
                call.onFailure(GoogleBridgeUtils.internalError)
                content = null
                loadCallback = null
            }
        } else {
            // Registers the bridge as the ad's listener and records it in gadAd. The load state is
            // then cleared, so later loadAd calls are refused.
            val bridge = MediationAdBridge(format, ad).also {
                ad.setListener(it)
                gadAd = it
            }
            loadCallback = null
            coreAd = null
            content = null
            lock.unlock()

            // Deliver the loaded ad to the load callback asynchronously
            CasSdkBase.post {
                // The callback's type parameters are erased, so it is cast to accept a
                // MediationAdBridge. onSuccess returns the GMA ad callback that the bridge
                // receives in onAdLoaded.
                @Suppress("UNCHECKED_CAST")
                val adCallback = (call as MediationAdLoadCallback<MediationAdBridge, Any>).onSuccess(bridge)
                bridge.onAdLoaded(this, request, adCallback)
            }
        }
    }
}
