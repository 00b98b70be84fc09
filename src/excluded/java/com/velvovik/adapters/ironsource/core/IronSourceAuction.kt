/*
 * Holds one core auction's outcome together with the bridge loads waiting on it. As an AdCallback,
 * it receives selectWinner or onLoadFailed. selectWinner hands the ad to the first queued load
 * whose floor it meets and sends no-fill to the loads it skips. A winning bid is not handed out
 * directly: it loads its content through a copied request whose callback is this auction, so the
 * result returns through the same two methods. lock guards the queue together with the fields
 * changed alongside it, and listeners are called after the lock is released.
 */
package com.velvovik.adapters.ironsource.core

import android.util.Log
import collections.ArrayQueue
import com.velvovik.internal.bidding.BidAdBase
import com.velvovik.internal.content.nativead.NativeAdRequest
import com.velvovik.internal.services.ServiceLocator
import com.velvovik.mediation.api.AdCallback
import com.velvovik.mediation.core.AdContent
import com.velvovik.mediation.core.AdEventTracker
import com.velvovik.mediation.core.AdRequest
import com.velvovik.mediation.core.AdRequest3
import com.velvovik.mediation.core.BannerViewProvider
import com.velvovik.mediation.core.BidContent
import com.velvovik.sdk.AdFormat
import com.velvovik.sdk.base.CasSdkBase
import com.ironsource.mediationsdk.adunit.adapter.listener.BannerAdListener
import com.ironsource.mediationsdk.adunit.adapter.utility.AdapterErrorType
import logging.AdLog
import model.AdError2
import model.BannerSize
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

class IronSourceAuction(
    val adFormat: AdFormat,
    val adConfig: BannerSize?
) : AdCallback {

    /**
     * selectWinner locks and unlocks manually so that each exit path can release the lock before
     * any listener is called.
     */
    val lock = ReentrantLock()

    // Bridge loads waiting for the result of the core auction
    var pending = ArrayQueue<PendingLoad>(2)

    /**
     * The request copy loading a winning bid's content. It is cleared on failure and when a
     * non-bid ad is applied.
     */
    @Volatile
    var pendingContent: NativeAdRequest? = null

    @Volatile
    var lastError: AdError2? = null

    /**
     * Once a non-bid ad has been dispatched, reportCoreLoss leaves coreAd in place.
     */
    @Volatile
    var coreApplied = false

    /**
     * The winning ad. It is nulled when a bid wins and by reportCoreLoss.
     */
    @Volatile
    var coreAd: AdContent? = null

    /**
     * Takes and clears coreAd. A bid is sent its loss with the winner's price and source id, while
     * other content is destroyed. Exceptions are logged so the caller's reporting continues.
     */
    fun reportCoreLoss(price: Double, sourceId: Int) {
        if (coreApplied) {
            AdLog.log(this, "Loaded not core ad, but core applied to second place", Log.DEBUG)
            return
        }
        val loss = coreAd
        coreAd = null
        if (loss == null) {
            if (ServiceLocator.isDebug()) {
                AdLog.log(this, "(D) Core adapter failed ${lastError?.message}", Log.DEBUG)
            }
            return
        }
        try {
            if (loss is BidContent) {
                loss.sendLoss(price, 102, sourceId)
            } else {
                loss.destroy()
            }
        } catch (e: Throwable) {
            AdLog.log(this, "Notice loss " + Log.getStackTraceString(e), Log.ERROR)
        }
        if (ServiceLocator.isDebug()) {
            AdLog.log(this, "(D) Core adapter loss", Log.VERBOSE)
        }
    }

    fun dispatchLoaded(load: PendingLoad, content: AdContent, fallback: Boolean, request: AdRequest) {
        if (ServiceLocator.isDebug() && AdLog.isLoggable(load, Log.DEBUG)) {
            AdLog.log(load, "${content.sourceName}: (D) Loaded ad content", Log.DEBUG)
        }
        // False for the first load served and true for the loads that reuse the same ad after it.
        load.fallback = fallback

        // A banner needs both a BannerAdListener and BannerViewProvider content. View preparation
        // and success are posted through CasSdkBase.post. If the listener is not a
        // BannerAdListener, nothing is reported.
        if (adFormat.isBanner()) {
            val adRequest = (request as NativeAdRequest) as AdRequest3
            val listener = load.listener
            val bannerListener = listener as? BannerAdListener
            if (bannerListener != null) {
                val view = content as? BannerViewProvider
                if (view != null) {
                    load.content = content
                    CasSdkBase.post {
                        view.preparePresentation(load, adRequest.getLoadedAdViewBounds())
                        bannerListener.onAdLoadSuccess()
                    }
                    return
                }
                listener?.onAdLoadFailed(
                    AdapterErrorType.ADAPTER_ERROR_TYPE_INTERNAL,
                    0,
                    "Loaded ad but not implement Banner Ad"
                )
            }
        } else {
            load.content = content
            // The load is set as the content's listener before success is signalled.
            content.setListener(load)
            load.listener?.onAdLoadSuccess()
        }
    }

    override val logTag: String
        get() = "${adFormat.tag} > Bridge"

    override fun prepareAd(request: NativeAdRequest, tracker: AdEventTracker) {}

    override fun onLoadFailed(request: AdRequest, error: AdError2) {
        val notify: ArrayQueue<PendingLoad>
        // The queue is swapped for a fresh one under the lock. Loads queued afterwards wait for a
        // later result, and only the old queue is failed.
        lock.withLock {
            lastError = error
            pendingContent = null
            notify = pending
            pending = ArrayQueue(2)
        }
        notifyLoadFailed(notify)
    }

    override fun selectWinner(request: AdRequest, ad: AdContent) {
        lock.lock()
        coreAd = ad
        val notify = ArrayList<PendingLoad>(pending.size)

        var showLoad: PendingLoad?
        while (true) {
            if (pending.isEmpty()) {
                showLoad = null
                break
            }
            showLoad = pending.removeFirst()
            if (showLoad.listener == null) continue
            // Loads are taken until one has a floor at or below the ad's price. For example, with
            // price 1.5 and floors 2.0 then 1.0, the first load is skipped and the second wins.
            if (!(ad.costPerMille < showLoad.floor)) break
            if (ServiceLocator.isDebug()) {
                AdLog.log(showLoad, "(D) Skip load ad bellow floor", Log.VERBOSE)
            }
            notify.add(showLoad)
        }
        // No eligible load: every skipped load gets no-fill and coreAd stays set.
        if (showLoad == null) {
            lock.unlock()
            notifyLoadFailed(notify)
            return
        }
        if (ad is BidContent) {
            coreAd = null
            // The chosen load goes back to the front of the queue so the content result can serve
            // it.
            pending.addFirst(showLoad)

            // The winning bid loads its ad content through a copy of the request
            val nextRequest = if (ad is BidAdBase) ad.adRequest.copy()
            else (request as NativeAdRequest).copy()

            nextRequest.setAdapterId(ad.sourceId)
            nextRequest.unitId = ad.unitId
            nextRequest.costPerMille = ad.costPerMille
            nextRequest.adMarkup = ad.bidResponse
            // Routes the content result back to selectWinner or onLoadFailed on this auction.
            nextRequest.setCallback(this)
            pendingContent = nextRequest
            lock.unlock()
            if (ServiceLocator.isDebug() && AdLog.isLoggable(showLoad, Log.DEBUG)) {
                AdLog.log(
                    showLoad,
                    "${ad.sourceName}: (D) Select loaded bid and try load ad content",
                    Log.DEBUG
                )
            }
            try {
                ad.loadContent(nextRequest, 0.001, 14)
            } catch (e: Throwable) {
                // A throwing loadContent fails every queued load, including the chosen one.
                onLoadFailed(request, AdError2(e.message))
            }
            notifyLoadFailed(notify)
            return
        }

        coreApplied = true
        pendingContent = null
        lock.unlock()
        dispatchLoaded(showLoad, ad, false, request)
        // The remaining loads are drained without the lock and each is given the same ad as a
        // fallback.
        while (!pending.isEmpty()) {
            val next = pending.removeFirst()
            if (next.listener == null) continue
            dispatchLoaded(next, ad, true, request)
        }
        notifyLoadFailed(notify)
    }

    companion object {
        @JvmStatic
        fun notifyLoadFailed(list: List<PendingLoad>) {
            for (load in list) {
                val error = AdError2.NO_FILL
                load.listener?.onAdLoadFailed(
                    AdapterErrorType.ADAPTER_ERROR_TYPE_NO_FILL,
                    error.code,
                    error.message
                )
            }
        }
    }
}
