/*
 * Links LevelPlay load results to per-unit core auctions. createAdapter registers an
 * IronSourceAuction under the request's unit id, but only when the source name contains "Core".
 * applyCoreAd later removes that entry and takes one of two paths. When the ad network is CAS or
 * null, it applies the auction's core ad. Otherwise it reports the core ad's loss to the auction.
 */
package com.velvovik.adapters.ironsource.core

import android.util.Log
import com.velvovik.internal.content.AdRequestBase
import com.velvovik.internal.content.banner.BannerAd2
import com.velvovik.internal.content.nativead.NativeAdRequest
import com.velvovik.internal.services.ServiceLocator
import com.velvovik.mediation.core.AdContent
import com.velvovik.mediation.core.AdRequest
import com.velvovik.mediation.core.AdRequest3
import com.velvovik.mediation.core.MediationAdapter
import com.velvovik.sdk.base.CasSdkBase
import com.ironsource.mediationsdk.adunit.adapter.internal.listener.AdapterAdListener
import com.ironsource.mediationsdk.adunit.adapter.utility.AdData
import com.unity3d.mediation.LevelPlayAdInfo
import logging.AdLog
import reporting.AdReporter
import text.NumberUtils2
import text.StringUtils2
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap

object IronSourceAdapterUtils {

    /**
     * Keyed by unit id. createAdapter puts entries and applyCoreAd removes them, so each
     * registered auction is consumed at most once.
     */
    @JvmField
    val adapters = ConcurrentHashMap<String, IronSourceAuction>()

    @JvmStatic
    fun isCasNetwork(network: String?): Boolean {
        // A null network counts as CAS. Lowercasing with Locale.ROOT makes "CAS.AI" match
        // regardless of the device locale.
        return network == null || network.lowercase(Locale.ROOT) == "cas.ai"
    }

    @JvmStatic
    fun applyCoreAd(base: MediationAdapter, request: AdRequest, info: LevelPlayAdInfo): AdContent? {
        // Removing instead of reading means a second call for the same unit finds no auction. The
        // request must be a NativeAdRequest or this cast throws.
        val auction = adapters.remove((request as NativeAdRequest).unitId)

        val network = info.adNetwork
        if (isCasNetwork(network)) {
            val core = auction?.coreAd
            if (core != null) {
                base.setInformation(core)
                if (ServiceLocator.isDebug()) {
                    if (AdLog.isLoggable(request, Log.VERBOSE)) {
                        AdLog.log(request, "${base.sourceName}: (D) Applied Core Ad", Log.VERBOSE)
                    }
                    // Debug-only check that reads the instance name as a floor price. For example,
                    // instanceName "1.5" with costPerMille 1.2 logs an error.
                    val floor = NumberUtils2.parseNumber(info.instanceName)
                    if (floor != null) {
                        val floorValue = floor.toDouble()
                        if (base.costPerMille < floorValue) AdLog.log(request, "(D) Invalid Mediation logic. Ad loaded price ${base.costPerMille} bellow the floor $floorValue", Log.ERROR)
                    }
                }
                return core
            }
            // With no core ad, control falls through to reporting and the loss path below.
            AdLog.log(request, "Invalid state. Loaded Core ad without Core adapter", Log.ERROR)
        }

        AdReporter.reportApplied(base, info, network, (request as AdRequestBase).getSourceName())
        if (auction != null) {
            auction.reportCoreLoss(base.costPerMille, base.sourceId)
            // reportCoreLoss clears coreAd unless coreApplied is already set. So this returns the
            // core ad only in that case and null otherwise.
            return auction.coreAd
        }
        return null
    }

    @JvmStatic
    fun createAdapter(request: AdRequest) {
        // Requests whose source name lacks "Core" get no auction.
        if (!StringUtils2.contains((request as AdRequestBase).getSourceName(), "Core", false)) return
        if (ServiceLocator.isDebug()) Log.d("CAS.AI_C", "(D) Created adapter ${(request as NativeAdRequest).unitId}")
        val adRequest = request as NativeAdRequest
        // Size is only read for banner formats. A banner request must also be a BannerAd2, or the
        // cast throws.
        val size = if (adRequest.format.isBanner()) ((adRequest as AdRequest3) as BannerAd2).size else null
        val auction = IronSourceAuction(adRequest.format, size)
        // Replaces any earlier auction registered for the same unit.
        adapters[adRequest.unitId] = auction
    }

    @JvmStatic
    fun postAdData(data: AdData, adapter: CoreAdapter, listener: AdapterAdListener) {
        // The load is wrapped in a block for CasSdkBase.execute, so when it runs depends on that
        // executor.
        CasSdkBase.execute {
            adapter.loadAd(data, listener)
        }
    }
}
