/*
 * Keeps one AppLovinCoreAdapter per MAX ad unit id in a concurrent map and decides what happens to
 * its content when MAX settles a load. getOrCreateAdapter hands a shared adapter to the bridge
 * code when a load starts. releaseLoadedAd takes the adapter back out, returns the ad a bridge
 * received, reports a loss for unused bid content, or keeps or destroys unused non-bid content.
 * applyRevenueInfo copies price, precision, source and unit id from a MaxAd onto a
 * MediationAdapter. destroyAd runs the release, destroys the result and passes the error to the
 * request.
 */
package com.velvovik.adapters.applovin.core

import android.util.Log
import com.applovin.impl.mediation.MaxRewardImpl
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxReward
import com.applovin.mediation.adapter.parameters.MaxAdapterResponseParameters
import com.applovin.sdk.AppLovinSdk
import com.velvovik.adapters.applovin.getNetworkId
import com.velvovik.internal.content.LabeledAdContent
import com.velvovik.internal.content.AdRequestBase
import com.velvovik.internal.content.nativead.NativeAdRequest
import com.velvovik.internal.mediation.MediationConfig
import com.velvovik.internal.services.ServiceLocator
import com.velvovik.mediation.core.AdContent
import com.velvovik.mediation.core.AdRequest2
import com.velvovik.mediation.core.BidContent
import com.velvovik.mediation.core.MediationAdapter
import logging.AdLog
import model.AdError2
import java.util.concurrent.ConcurrentHashMap

object AppLovinAdapterRegistry {

    /**
     * Keyed by MAX ad unit id. releaseLoadedAd removes the entry, and it puts the same adapter
     * back when an unused non-bid ad is kept for the next request.
     */
    val adapters = ConcurrentHashMap<String, AppLovinCoreAdapter>()
    var tag: String? = null
    var appLovinSdk: AppLovinSdk? = null
    /**
     * One shared default reward, created when the object is first used.
     */
    val defaultReward: MaxReward = MaxRewardImpl.createDefault()

    /**
     * Several threads may create an adapter for the same unit id at once, but putIfAbsent makes
     * every caller get the instance that won, and the extra ones are dropped.
     */
    fun getOrCreateAdapter(parameters: MaxAdapterResponseParameters): AppLovinCoreAdapter {
        val adUnitId = parameters.adUnitId
        var adapter = adapters[adUnitId]
        if (adapter == null) {
            if (ServiceLocator.isDebugMode()) {
                Log.i("CAS.AI_C", "(D) Core adapter create new for $adUnitId")
            }
            adapter = AppLovinCoreAdapter()
            val existing = adapters.putIfAbsent(adUnitId, adapter)
            if (existing != null) {
                adapter = existing
            }
        }
        return adapter
    }

    /**
     * Returns content only when a bridge already received it. For leftover content, and for a
     * missing adapter, it returns null after handling the leftover ad.
     */
    fun releaseLoadedAd(ad: MaxAd): AdContent? {
        val adUnitId = ad.adUnitId
        val adapter = adapters.remove(adUnitId)
        if (adapter == null) {
            if (ServiceLocator.isDebugMode()) {
                Log.w("CAS.AI_C", "(D) Core adapter not found for $adUnitId")
            }
            return null
        }

        // currentAd is set by AppLovinCoreAdapter.onAdLoaded for delivered non-bid content.
        // Clearing callback and nativeContent makes the next loadAd build a new request.
        val loaded = adapter.callback?.currentAd
        adapter.callback = null
        adapter.nativeContent = null

        if (loaded != null) {
            if (ServiceLocator.isDebugMode()) {
                AdLog.log(
                    adapter,
                    "(D) Core adapter applied loaded ad to MAX for $adUnitId",
                    3
                )
            }
            return loaded
        }
        // loadedAd is content that reached the adapter but was not handed to a bridge, for example
        // because it was below the floor or no bridge was attached.
        val breakAd = adapter.loadedAd
        if (breakAd != null) {
            if (breakAd is BidContent) {
                adapter.loadedAd = null
                try {
                    // Revenue per impression times 1000 gives the loss price, for example 0.0025
                    // becomes 2.5, and a negative revenue becomes 0.
                    val price = (ad.revenue * 1000.0).coerceAtLeast(0.0)
                    breakAd.notifyLoss(
                        price,
                        102,
                        ad.getNetworkId()
                    )
                } catch (e: Throwable) {
                    AdLog.log(adapter, "Notice loss " + Log.getStackTraceString(e), 6)
                }
            } else {
                // Works in two steps. The first release keeps the ad and puts the adapter back so
                // the next getOrCreateAdapter reuses it. A second release that finds the flag
                // still set destroys the ad.
                if (adapter.keepAdForNextRequest) {
                    adapter.loadedAd = null
                    adapter.keepAdForNextRequest = false
                    try {
                        breakAd.destroy()
                    } catch (e: Throwable) {
                        AdLog.log(adapter, "Destroy ad " + Log.getStackTraceString(e), 6)
                    }
                } else {
                    adapter.keepAdForNextRequest = true
                    if (ServiceLocator.isDebugMode()) {
                        Log.i(
                            "CAS.AI_C",
                            "(D) Core adapter keep loaded ad for next request in MAX for $adUnitId"
                        )
                    }
                    // If another adapter was registered for this unit id in the meantime, this one
                    // cannot go back into the map, so its kept ad is destroyed.
                    if (adapters.putIfAbsent(adUnitId, adapter) != null) {
                        try {
                            breakAd.destroy()
                        } catch (_: Throwable) {
                        }
                    }
                }
            }
            if (ServiceLocator.isDebugMode()) {
                AdLog.log(
                    adapter,
                    "(D) Core adapter loss in MAX for $adUnitId",
                    3
                )
            }
            adapter.callback = null
            return null
        }
        if (ServiceLocator.isDebugMode()) {
            AdLog.log(
                adapter,
                "(D) Core adapter have no loaded ad for $adUnitId",
                3
            )
        }
        return null
    }

    /**
     * With content, it copies that content and, in debug mode, parses networkPlacement as a number
     * to log an error if the copied price is below it. Without content, it derives the fields from
     * the MaxAd.
     */
    fun applyRevenueInfo(target: MediationAdapter, ad: MaxAd, content: AdContent?, request: AdRequest2?) {
        if (content != null) {
            target.setInformation(content)
            if (ServiceLocator.isDebugMode()) {
                val networkPlacement = ad.networkPlacement.toDoubleOrNull()
                if (networkPlacement != null) {
                    if (target.costPerMille < networkPlacement) {
                        Log.e(
                            "CAS.AI_C",
                            "(D) Invalid Mediation logic. Ad loaded price ${target.costPerMille} bellow the floor $networkPlacement"
                        )
                    }
                }
            }
            return
        }

        // An unknown precision string is logged and stored as 0.
        val precision = when (ad.revenuePrecision) {
            "publisher_defined" -> 2
            "exact" -> 1
            "estimated" -> 3
            else -> {
                Log.w("CAS.AI_C", "Undefined revenue: " + ad.revenuePrecision)
                0
            }
        }
        target.setRevenuePrecision(precision)

        val sourceId = ad.getNetworkId()
        // Fields are only overwritten when a request is given or the network id still matches the
        // target's source. Otherwise the target is left unchanged and an error is logged.
        if (request != null || sourceId == target.sourceId) {
            target.setSourceId(sourceId)
            // Revenue per impression scaled to a thousand impressions, for example 0.0015 becomes
            // 1.5. A negative result is clamped to 0.
            target.setCostPerMille(ad.revenue * 1000.0)
            if (target.costPerMille < 0.0) {
                target.setCostPerMille(0.0)
            }
            target.setCreativeId(ad.creativeId)
            val alternativeUnitId: String
            // For source 5, the label comes from the request and the MAX ad unit id becomes the
            // unit id. For any other source, the label is "Lost" and networkPlacement becomes the
            // unit id. In both cases extras are only set when they are still null.
            if (target.sourceId == 5) {
                if (request != null && target.extras == null) {
                    val currentSourceId = target.sourceId
                    val label = (request as AdRequestBase).getLabel()
                    target.setExtras(
                        LabeledAdContent(null, label, "max", MediationConfig.forSourceId(currentSourceId))
                    )
                }
                alternativeUnitId = ad.adUnitId
            } else {
                if (target.extras == null) {
                    val currentSourceId = target.sourceId
                    target.setExtras(
                        LabeledAdContent(null, "Lost", "max", MediationConfig.forSourceId(currentSourceId))
                    )
                }
                alternativeUnitId = ad.networkPlacement
            }
            target.setUnitId(alternativeUnitId)
        } else Log.e(
            "CAS.AI_C",
            "(D) Invalid Mediation logic. Ad impression source changed to " + ad.networkName
        )
    }

    /**
     * Destroy failures are logged and do not stop the error report. A non-null request must be a
     * NativeAdRequest, or the cast throws ClassCastException.
     */
    fun destroyAd(request: AdRequest2?, ad: MaxAd, error: AdError2) {
        try {
            releaseLoadedAd(ad)?.destroy()
        } catch (e: Throwable) {
            Log.w("CAS.AI_C", "Destroy ad failed", e)
        }
        request?.run {
            ad.waterfall
            (this as NativeAdRequest).onError(error)
        }
    }
}
