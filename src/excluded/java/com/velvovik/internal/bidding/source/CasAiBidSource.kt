/*
 * Builds an OpenRTB bid request for one native ad request by extending OpenRtbRequest and adding
 * fields in its write hooks. The impression gets display manager fields and the extensions get
 * consent fields. The user gets a data segment carrying the collected signal, and the app gets
 * publisher and installed SDK details. applySignalData must run before writeUser, because it
 * captures the elapsed time that writeUser reports beside the signal. Each begin call on the
 * JsonWriter is paired with an end call in the same method, so every hook leaves the writer at the
 * depth it found it.
 */
package com.velvovik.internal.bidding.source

import com.velvovik.internal.JsonWriter
import com.velvovik.internal.bidding.OpenRtbRequest
import com.velvovik.internal.content.nativead.NativeAdRequest
import com.velvovik.internal.mediation.MediationContext
import com.velvovik.internal.services.ServiceLocator
import networks.NetworkRegistry

internal class CasAiBidSource(
    bidContext: MediationContext,
    request: NativeAdRequest,
    endpoint: String,
    priority: Int
) : OpenRtbRequest(bidContext, request, endpoint, priority) {

    /**
     * Elapsed request time captured when signals arrive; it stays 0 if applySignalData never runs,
     * and writeUser then reports 0.
     */
    private var signalCollectionTime = 0

    override val isBidSource: Boolean get() = false

    override fun applySignalData(signalData: String) {
        // Captured before delegating, so the value reflects the moment the signal data reached
        // this source.
        signalCollectionTime = adRequest.elapsedTime().toInt()
        super.applySignalData(signalData)
    }

    override fun writeImp(writer: JsonWriter) {
        super.writeImp(writer)
        writer.name("displaymanager")
        writer.stringValue("cas_ai_mediation")
        writer.name("displaymanagerver")
        writer.stringValue("4.7.1")
    }

    override fun writeExtensions(writer: JsonWriter) {
        val ci = ServiceLocator.consentInfo
        // The consent flag is written only when consent is required and the flag is known, and a
        // null flag omits the field. The TCF string below is written whenever present, regardless
        // of this check.
        if (ci.isConsentRequired()) {
            val consent = ci.getConsentFlag(33)
            if (consent != null) {
                writer.name("consent")
                writer.intValue(if (consent) 1 else 0)
            }
        }
        ServiceLocator.consent.tcfConsentString?.let {
            writer.name("tcf_consent_string")
            writer.stringValue(it)
        }
    }

    override fun writeUser(writer: JsonWriter) {
        super.writeUser(writer)
        writer.name("data")
        writer.begin(1, "[")
        writer.begin(3, "{")
        writer.name("id")
        writer.stringValue("1")
        writer.name("name")
        writer.stringValue("Publisher Passed")
        writer.name("segment")
        writer.begin(1, "[")
        writer.begin(3, "{")
        // is_cached and the collection time are written as JSON strings, not as a boolean and a
        // number.
        writer.name("is_cached")
        writer.stringValue("false")
        writer.name("signal")
        writer.stringValue(signalData)
        writer.name("signal_collection_time_ms")
        writer.stringValue("$signalCollectionTime")
        // These four end calls close, in order, the segment object, the segment array, the data
        // object and the data array.
        writer.end(3, 5, "}")
        writer.end(1, 2, "]")
        writer.end(3, 5, "}")
        writer.end(1, 2, "]")
    }

    override fun writeApp(writer: JsonWriter) {
        super.writeApp(writer)
        writer.name("publisher")
        writer.begin(3, "{")
        ServiceLocator.appInfo.let { info ->
            info.id?.let {
                writer.name("id")
                writer.stringValue(it)
            }
            info.name?.let {
                writer.name("name")
                writer.stringValue(it)
            }
        }
        // publisher.ext.installed_sdk nests three objects, which the three end calls at the bottom
        // close.
        writer.name("ext")
        writer.begin(3, "{")
        writer.name("installed_sdk")
        writer.begin(3, "{")
        writer.name("id")
        writer.stringValue("YSO_BIDDING")
        val sdk = NetworkRegistry.getNetwork(25).getAdapter(true)
        writer.name("sdk_version")
        writeVersion(writer, sdk.getSDKVersion())
        writer.name("adapter_version")
        writeVersion(writer, sdk.getAdapterVersion())
        writer.end(3, 5, "}")
        writer.end(3, 5, "}")
        writer.end(3, 5, "}")
    }

    companion object {

        fun writeVersion(writer: JsonWriter, version: String) {
            writer.begin(3, "{")
            val parts = version.split('.')
            for (i in 0..2) {
                writer.name(arrayOf("major", "minor", "micro")[i])
                // Missing or non-numeric parts are written as 0
                writer.intValue(try {
                    parts[i].toInt()
                } catch (_: Throwable) {
                    0
                })
            }
            writer.end(3, 5, "}")
        }
    }
}
