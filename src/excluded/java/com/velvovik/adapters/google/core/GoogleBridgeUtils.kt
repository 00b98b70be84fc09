/*
 * Shared state and the response step of the bridge. pendingLoads maps a request id to its
 * BridgeAdState so loadAd can resolve rebuilt parcels, and applyResponseInfo removes the entry
 * once GMA has answered. applyResponseInfo fills the core MediationAdapter from a GMA
 * ResponseInfo. For a direct load it records the creative, unit and precision. For a bridged load
 * it checks under the state's lock whether the bridge won and returns the MediationAdBridge if so.
 * Otherwise it disposes of the losing core ad and records the winning network with an estimated
 * price.
 */
package com.velvovik.adapters.google.core

import android.util.Log
import com.velvovik.adapters.google.wrapper.MediationAdBridge
import com.velvovik.internal.content.AdRequestBase
import com.velvovik.internal.content.nativead.NativeAdRequest
import com.velvovik.internal.content.LabeledAdContent
import com.velvovik.internal.mediation.MediationConfig
import com.velvovik.internal.services.ServiceLocator
import com.velvovik.mediation.core.AdRequest
import com.velvovik.mediation.core.BidContent
import com.velvovik.mediation.core.MediationAdapter
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.ResponseInfo
import p2.log
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger

internal object GoogleBridgeUtils {

    val requestCounter = AtomicInteger()
    val pendingLoads = ConcurrentHashMap<Int, BridgeAdState>()

    /**
     * Shared generic failure returned to GMA when a load is refused or fails internally.
     */
    val internalError = AdError(0, "Internal", "com.velvovik")

    var defaultLimit = 1000

    /**
     * Reduces a class name to its simple name without a trailing Adapter or Mediation, so
     * "a.b.FooMediationAdapter" becomes "Foo".
     */
    fun String.toCoreName(): String {
        return substringAfterLast('.')
            .removeSuffix("Adapter")
            .removeSuffix("Mediation")
    }

    fun applyResponseInfo(
        adapter: MediationAdapter,
        nativeAdapter: GoogleNativeAdapter,
        info: ResponseInfo,
        request: AdRequest
    ): MediationAdBridge? {
        // A missing listener means GMA loaded without this bridge. Only the creative, source, unit
        // and precision are recorded, with precision 2 without markup and 1 with it.
        val listener = nativeAdapter.getListener()
        if (listener == null) {
            adapter.setCreativeId(info.responseId)
            val adRequest = request as NativeAdRequest
            adapter.setSourceId(
                if ('/' in adRequest.unitId) 30 else 0
            )
            adapter.setUnitId(adRequest.unitId)
            adapter.setRevenuePrecision(
                if (adRequest.adMarkup == null) 2
                else 1
            )
            return null
        }
        // The listener is detached, so a later call for this native adapter takes the direct-load
        // branch.
        nativeAdapter.setListener(null)
        // 0: no mediation adapter, 33: this bridge, 32: adapter not matched
        val adapterClass = try {
            info.mediationAdapterClassName?.let { className ->
                when (className) {
                    CASBridge::class.java.name -> 33
                    else -> {
                        // Names not known to MediationConfig fall back to 32, and one name is
                        // mapped directly to 11. Any exception while mapping also yields 32.
                        val id = className.toCoreName()
                            .let {
                                if (it == "Fyber") 11
                                else MediationConfig.fromName(it)?.id
                            } ?: 32
                        if (id == 32) {
                            Log.e("", "Loaded ad with no match name: $className")
                        }
                        id
                    }
                }
            } ?: 0
        } catch (_: Throwable) {
            32
        }
        adapter.setSourceId(adapterClass)

        // Once GMA has answered, loadAd can no longer resolve this id from a rebuilt parcel.
        pendingLoads.remove(listener.requestId)

        val lock = listener.lock
        var loaded: MediationAdBridge?
        lock.lock()
        // A set gadAd means GMA chose the bridged ad. Otherwise any stored core ad lost and is
        // released.
        loaded = listener.gadAd
        if (loaded != null) {
            lock.unlock()
            if (ServiceLocator.isDebugMode()) {
                Log.i("", "(D) Core adapter applied ad to GAD")
            }
        } else {
            val ad = listener.coreAd
            if (ad == null) {
                lock.unlock()
                if (ServiceLocator.isDebugMode()) {
                    Log.d("", "(D) Core adapter no fill")
                }
            } else {
                // A bid is told it lost at the bridge floor, or at 0.0 without one, and other ads
                // are destroyed. In both cases coreAd is cleared under the lock first, and the
                // call runs outside it.
                if (ad is BidContent) {
                    listener.coreAd = null
                    lock.unlock()
                    try {
                        ad.notifyLoss(listener.floor?.toDouble() ?: 0.0, 102, adapterClass)
                    } catch (t: Throwable) {
                        listener.log("Notice loss ${Log.getStackTraceString(t)}", 6)
                    }
                } else {
                    listener.coreAd = null
                    lock.unlock()
                    try {
                        ad.destroy()
                    } catch (t: Throwable) {
                        Log.w("", "Destroy ad failed", t)
                    }
                }

                if (ServiceLocator.isDebugMode()) {
                    Log.d("", "(D) Core adapter loss in GAD")
                }
            }
            loaded = null
        }
        if (loaded != null) {
            adapter.setInformation(loaded.format)

            // Debug-only check of the bridged ad's price against the floor in the winning
            // credentials.
            if (ServiceLocator.isDebugMode()) {
                val floor = info.loadedAdapterResponseInfo?.credentials
                    ?.getString("label")?.toDoubleOrNull()
                if (floor != null && adapter.costPerMille < floor) {
                    Log.e("", "Invalid Mediation logic. Ad loaded price ${adapter.costPerMille} bellow the floor $floor")
                }
            }
            return loaded
        }
        // For a win by another network, the price is estimated as the floor minus 0.5, at least
        // 0.01. Floor 2.0 gives 1.5, floor 0.3 gives 0.01, and no floor gives 0.0.
        adapter.costPerMille = listener.floor?.run {
            toDouble() - 0.5
        }?.coerceAtLeast(0.01) ?: 0.0
        adapter.setRevenuePrecision(3)

        // With no mediation adapter, the request's own unit id is kept. Otherwise the unit id is
        // read from the winner's credentials under a key chosen by its id, or is the string "null"
        // if absent.
        val unitId = if (adapterClass == 0) {
            (request as NativeAdRequest).unitId.also {
                adapter.setCreativeId(info.responseId)
            }
        } else {
            info.loadedAdapterResponseInfo
                ?.credentials
                ?.run {
                    when(adapterClass) {
                        1 -> getString("placementID")
                        14 -> getString("instanceId")
                        3 -> getString("adLocation")
                        4 -> getString("zoneId")
                        5 -> getString("zone_id")
                        23 -> getString("ad_unit_id")
                        24 -> getString("placementid")
                        9 -> getString("placement_id") ?: getString("pubid")
                        10 -> getString("placementid")
                        11 -> getString("spotId")
                        else -> null
                    }
                }
                ?: "null"
        }
        adapter.setUnitId(unitId)
        // Extras are filled only when empty. They name the request for a direct fill and "Lost"
        // otherwise, together with the config for adapterClass.
        if (adapter.extras == null) {
            adapter.setExtras(
                LabeledAdContent(
                    null,
                    if (adapterClass == 0) {
                        (request as AdRequestBase).getName()
                    } else "Lost",
                    "",
                    MediationConfig.fromId(adapterClass)
                )
            )
        }
        return null
    }
}
