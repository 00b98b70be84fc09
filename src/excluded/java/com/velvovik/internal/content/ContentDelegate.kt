/*
 * Holds the revenue and source details of one loaded ad and reports them. Construction copies the
 * ad's identifiers and CPM, resolves the mediation source from the ad's extras, registers the ad
 * for expiry and posts a load dispatch with latency and load mode. updateRevenue runs at most once
 * per delegate. It may post a billing notice, write bid CPMs into the weights, refresh CPM and
 * source, add to the session totals, schedule an ImpressionTask and post error flags.
 */
package com.velvovik.internal.content

import W9.r_2
import W9.y_2
import com.velvovik.internal.JsonWriter
import com.velvovik.internal.content.screen.ScreenAdListenerContent
import com.velvovik.internal.main.ImpressionTask
import com.velvovik.internal.main.MainAdConfig
import com.velvovik.internal.main.MainSettings
import com.velvovik.internal.mediation.MediationConfig
import com.velvovik.internal.services.AdapterOptions
import com.velvovik.internal.services.ErrorEvent
import com.velvovik.internal.services.ExpiringAd
import com.velvovik.internal.services.ServiceLocator
import com.velvovik.internal.services.ServiceRegistry
import com.velvovik.mediation.core.AdContent
import com.velvovik.sdk.AdContentInfo
import com.velvovik.sdk.AdFormat
import com.velvovik.sdk.base.CasSdkBase
import logging.AdLog
import mapping.AdErrorMapper
import org.json.JSONArray
import java.util.Locale
import kotlin.math.roundToLong

internal class ContentDelegate(ad: AdContent, request: ScreenAdListenerContent, mode: Int)
    : AdContentInfo {

    /**
     * Throws when no main adapter exists yet for the request's id, so a delegate can only be built
     * after that adapter.
     */
    @JvmField
    val adapterData = MainSettings.findAdapter(request.casId)
        ?.adapterData ?: throw IllegalArgumentException("Required Main ad adapter for CAS Id `"
            + request.casId + "` is not created yet")

    @JvmField val format: AdFormat
    @JvmField val casId: String

    @JvmField var bidToken: String? = null
    @JvmField var revenuePrecision: Int
    @JvmField var unitId: String?
    @JvmField var creativeId: String?

    @JvmField val placement: String?
    @JvmField var source: MediationConfig = MediationConfig.DEFAULT
    /**
     * applyExtras replaces this with the label from the extras, which may be null.
     */
    @JvmField var sourceType: String? = "cas"
    @JvmField var roundedCpm = .0
    @JvmField var costPerMille = .0

    /**
     * A bit set of steps already handled; bit 2 marks revenue as already updated.
     */
    @JvmField var errorFlags = 0
    @JvmField var prefix: String? = null

    init {
        format = request.format
        casId = request.casId
        placement = request.getString("cas_placement")
        source = MediationConfig.DEFAULT
        sourceType = "cas"
        revenuePrecision = ad.revenuePrecision
        unitId = ad.unitId
        creativeId = ad.creativeId

        updateCpm(ad)
        applyExtras(ad)

        // Tracked ad expires after 3 hours
        val timeouts = ServiceLocator.adTimeouts
        val expiring = ExpiringAd(ad, System.currentTimeMillis() + 10800000)
        // The shared expiry list is changed only while its lock is held.
        synchronized(timeouts.lock) {
            (timeouts.items as ArrayList<ExpiringAd>).add(expiring)
        }

        // Service 2 is optional; without it, no load dispatch is written.
        val dispatch = (adapterData.services as ServiceRegistry).getService(2)
        if (dispatch != null) {
            dispatch.logAdData(this, null)
            val latency = request.getElapsedMillis()
            val writer = dispatch.writer as JsonWriter
            writer.name("latency")
            writer.value(latency)
            // Modes 0 to 3 become single letters; any other mode leaves out load_mode.
            val loadMode = when (mode) {
                0 -> "M"
                1 -> "A"
                2 -> "R"
                3 -> "I"
                else -> null
            }
            if (loadMode != null) {
                writer.name("load_mode")
                writer.value(loadMode)
            }
            CasSdkBase.postDispatch(dispatch)
        }
    }

    /**
     * Only LabeledAdContent extras supply a bid token and label. Their source is kept only when
     * its id equals the ad's. Otherwise the mapper's config for the ad's source id is used, and
     * the token and prefix are cleared.
     */
    fun applyExtras(ad: AdContent) {
        val extras = ad.extras
        (extras as? LabeledAdContent)?.let { it ->
            val bid = it.unitLabel
            bidToken = bid
            sourceType = it.extraLabel

            // For source 30, when the check passes, the leading letters of the token become an
            // upper-case prefix. For example, "ab12" gives "AB", and a token that starts with a
            // non-letter gives null.
            if (ad.sourceId == 30 && !r_2.a1(bid, 'x')) {
                val countLetters = bid.length
                var z = 0
                while (z < countLetters) {
                    if (!bid[z].isLetter()) {
                        prefix = if (z == 0) null else bid.substring(0, z)
                            .uppercase(Locale.ROOT)
                        break
                    }
                    z++
                }
            }

            if (ad.sourceId == it.source.sourceId) {
                source = it.source
                return
            }
        }

        source = AdErrorMapper.mediationConfigFor(ad.sourceId)
        bidToken = null
        prefix = null
    }

    fun getDisplayName(): String {
        val myPrefix = prefix
        return if (myPrefix != null)
            source.sourceName + myPrefix
        else source.sourceName
    }

    fun updateRevenue(ad: AdContent, owner: ContentOwner): Boolean {
        // Only the first call continues; later calls return false without side effects.
        if (checkAndSetFlag(2)) return false
        val a = adapterData

        // This local shadows the errorFlags field, and only this local drives the error dispatch
        // below.
        var errorFlags = 0
        val extras = ad.extras
        if (extras != null) {
            val bill = extras.getParameter("cas_bid_bill")
            if (bill != null) {
                (extras as AdRequestExtras).setParameter(null, "cas_bid_bill")
                if (AdLog.isLoggable(owner, 2)) AdLog.log(owner, ad.sourceName + ": Post billing notice", 2)
                CasSdkBase.runAsync(bill as Runnable)
            }
            val unknownRate = extras.getParameter("cas_bid_unknown") == 1
            if (unknownRate) {
                // Store the reported CPM in the weights of matching bid units
                val cpm = ad.costPerMille.toFloat()
                val configId = ad.sourceId
                val f = format
                // Each bid context of the ad's source receives this CPM at its own index in this
                // format's weights array, which BidIterator later reads.
                contexts@ for (indexCnt in 0 until (a.mainConfig as MainAdConfig).mediationContexts.size) {
                    val context = (a.mainConfig as MainAdConfig).mediationContexts[indexCnt]
                    if (context.source.sourceId != configId) continue@contexts
                    if (!y_2.i0(context.label, "Bid", false)) continue@contexts
                    val indexWeight = indexCnt
                    val weights: FloatArray? = (a.mainConfig as MainAdConfig).weights[f.id]
                    if (weights == null || indexWeight >= weights.size) {
                        AdLog.log(ServiceLocator,
                            "Invalid CPM update for $f with index $indexWeight", 6)
                        continue@contexts
                    }
                    weights[indexWeight] = cpm
                }
            }
        }

        val newRate = costPerMille
        val source = source
        val newNetwork = source.networkId
        val ignoreScope_RS_IRLD = (a.settings as AdParameters).getParameter("ignore_fresh_irld_sc") as? JSONArray

        // With a non-empty ignore list, the ad counts as fresh when its network id is in that
        // list. Otherwise only source 30 with a network other than 61 counts as fresh.
        val fresh = if (ignoreScope_RS_IRLD != null && ignoreScope_RS_IRLD.length() > 0) {
            (0 until ignoreScope_RS_IRLD.length()).any { newNetwork == ignoreScope_RS_IRLD.optInt(it, -2) }
        } else source.sourceId == 30 && newNetwork != 61

        if (fresh) {
            // Fresh ads get the CPM and precision stored at load written back.
            ad.costPerMille = newRate
            ad.revenuePrecision = revenuePrecision // Restore original revenue precision
        } else {
            val oldRate = ad.costPerMille
            if (oldRate > 0.0) {
                // CPM fell more than 20% since load
                if (newRate - oldRate > newRate * 0.2) {
                    if (AdLog.isLoggable(owner, 3)) {
                        AdLog.log(owner, "${ad.sourceName}: Revenue fell more than 20%", 3)
                    }
                    errorFlags = 32
                }
            } else if (ad.revenuePrecision == 0) {
                if (AdLog.isLoggable(owner, 5)) {
                    AdLog.log(owner, "${ad.sourceName}: Revenue undisclosed", 5)
                }
                errorFlags = 64
            }

            // Non-fresh ads refresh their identifiers, precision, CPM and source from the ad's
            // current values.
            unitId = ad.unitId
            creativeId = ad.creativeId
            revenuePrecision = ad.revenuePrecision
            updateCpm(ad)
            applyExtras(ad)
        }

        ServiceLocator.sessionCount++

        // Summing session revenue
        val rounded = roundedCpm
        if (rounded > 0.0) {
            // Stored in thousandths; for example, a roundedCpm of 1.235 adds 1235.
            ServiceLocator.revenueSum += (rounded * 1000.0).roundToLong()
        }

        // The impression uses newRate, the CPM captured before any refresh above.
        CasSdkBase.schedule(ImpressionTask(a, this, newRate))

        // Send dispatch of errors
        if (errorFlags != 0) {
            // Uses this.source, which applyExtras may have replaced, not the local captured before
            // the refresh.
            CasSdkBase.postDispatch(ErrorEvent(errorFlags, casId, null, format, this.source.networkId, bidToken, 68))
        }

        // Cancels the expiry entry registered at construction.
        ServiceLocator.adTimeouts.cancel(ad)
        return true
    }

    fun updateCpm(ad: AdContent) {
        costPerMille = ad.costPerMille
        // A negative CPM is clamped to zero in both fields.
        roundedCpm = if (ad.costPerMille < .0) {
            costPerMille = .0
            .0
        } else {
            var currencyRate = 1f
            val adapterOptions = adapterData.options as AdapterOptions
            // When bit 0x200 is set in the options, only the rounded CPM is multiplied by the
            // options' rate. For example, 1.23456 at rate 1 gives rint(1234.56) / 1000 = 1.235.
            if ((adapterOptions.flags and 0x200) == 0x200) {
                currencyRate = adapterOptions.rate
            }
            Math.rint(ad.costPerMille * currencyRate * 1000.0) / 1000.0
        }
    }

    fun checkAndSetFlag(errorBid: Int): Boolean {
        val flags = errorFlags
        // Example: with flags 0, checkAndSetFlag(2) stores 2 and returns false; a second call
        // returns true.
        if ((flags and errorBid) == errorBid) return true
        errorFlags = flags or errorBid
        return false
    }
}
