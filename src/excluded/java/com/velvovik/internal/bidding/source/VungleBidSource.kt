/*
 * Builds bid requests for this source's OpenRTB endpoint, choosing the URL from settings before
 * the base class is constructed. It also tags the request with a mediation version at
 * construction. The impression gets the display manager, the bid token taken from signalData, and
 * an empty video object for ad-view formats. The user gets TCF and flag-based consent, the app
 * gets the source and publisher ids, and native impressions get a fixed native request string.
 */
package com.velvovik.internal.bidding.source

import com.velvovik.internal.JsonWriter
import com.velvovik.internal.bidding.OpenRtbRequest
import com.velvovik.internal.content.AdSettings
import com.velvovik.internal.content.nativead.NativeAdRequest
import com.velvovik.internal.mediation.MediationContext
import com.velvovik.internal.services.ServiceLocator
import com.velvovik.mediation.core.NativeAdListener2
import networks.NetworkRegistry

internal class VungleBidSource(
    bidContext: MediationContext,
    request: NativeAdRequest,
    settings: AdSettings
) : OpenRtbRequest(bidContext, request, endpointFor(settings), 5) {

    private val sourceId = settings.id
    /**
     * A missing AccountID becomes empty, and writeApp omits the publisher object in that case.
     */
    private val accountId = settings.optString("AccountID").orEmpty()

    init {
        // Runs at construction, so the value is on the request before any write hook runs.
        request.setExtra("16.0.0", "cas_mediation_ver")
    }

    override fun writeImp(writer: JsonWriter) {
        super.writeImp(writer)
        writer.name("displaymanager")
        writer.stringValue("Vungle")
        writer.name("displaymanagerver")
        val version = NetworkRegistry.getNetwork(1)
            .getAdapter(true).getSDKVersion()
        writer.stringValue(version)
        writer.name("ext")
        writer.begin(3, "{")
        writer.name("vungle")
        writer.begin(3, "{")
        writer.name("bid_token")
        writer.stringValue(signalData)
        writer.end(3, 5, "}")
        writer.end(3, 5, "}")

        // Ad-view formats also declare an empty video object alongside their banner.
        if (adRequest.format.isAdView()) {
            writer.name("video")
            writer.begin(3, "{")
            writer.end(3, 5, "}")
        }
    }

    override fun writeUser(writer: JsonWriter) {
        super.writeUser(writer)

        // The top-level consent field carries the TCF string, and ext.consent carries the flag as
        // "1" or "0". Both require consent to be required, while ext itself is always written,
        // even if empty.
        val ci = ServiceLocator.consentInfo
        val hasConsent = ci.isConsentRequired()
        if (hasConsent) {
            val consent = ServiceLocator.consent.tcfConsentString
            if (consent != null) {
                writer.name("consent")
                writer.stringValue(consent)
            }
        }
        writer.name("ext")
        writer.begin(3, "{")
        if (hasConsent) {
            val consent = ci.getConsentFlag(33)
            if (consent != null) {
                writer.name("consent")
                writer.stringValue(if (consent) "1" else "0")
            }
        }
        writer.end(3, 5, "}")
    }

    override fun writeApp(writer: JsonWriter) {
        super.writeApp(writer)

        sourceId?.let {
            writer.name("id")
            writer.stringValue(it)
        }
        if (accountId.isNotEmpty()) {
            writer.name("publisher")
            writer.begin(3, "{")
            writer.name("id")
            writer.stringValue(accountId)
            ServiceLocator.appInfo.name?.let {
                writer.name("name")
                writer.stringValue(it)
            }
            writer.end(3, 5, "}")
        }
    }

    override fun writeNativeImp(request: NativeAdListener2, imp: JsonWriter) {
        imp.name("native")
        imp.begin(3, "{")
        imp.name("request")
        // The native request is a fixed JSON text sent as a string value, so it does not vary with
        // the request or the ad format.
        imp.stringValue("{\"native\":{\"ver\":\"1.2\",\"context\":1,\"privacy\":1,\"eventtrackers\":[{\"event\":1,\"methods\":[1,2]}]," +
                "\"assets\":[{\"id\":1,\"title\":{\"len\":140}},{\"id\":2,\"img\":{\"type\":1,\"hmin\":50,\"wmin\":50}}," +
                "{\"id\":3,\"img\":{\"type\":3,\"hmin\":200,\"wmin\":200}},{\"id\":4,\"data\":{\"type\":1,\"len\":25}}," +
                "{\"id\":5,\"data\":{\"type\":2,\"len\":140}},{\"id\":6,\"data\":{\"type\":3}}," +
                "{\"id\":7,\"data\":{\"type\":4}},{\"id\":8,\"data\":{\"type\":6}},{\"id\":9,\"data\":{\"type\":11,\"len\":25}},{\"id\":10,\"data\":{\"type\":12,\"len\":25}}," +
                "{\"id\":11,\"video\":{\"mimes\":[\"video\\/mp4\"],\"minduration\":0,\"maxduration\":60,\"protocols\":[2,3]}}]}}")
        imp.name("ver")
        imp.stringValue("1.2")
        imp.name("api")
        imp.begin(1, "[")
        imp.intValue(5)
        imp.end(1, 2, "]")
        imp.name("battr")
        imp.begin(1, "[")
        imp.intValue(5)
        imp.end(1, 2, "]")
        imp.end(3, 5, "}")
    }

    companion object {

        /**
         * Precedence is the "endpoint" setting as a full URL, then "EndPointID" appended to the
         * bid path, then the fixed default path.
         */
        private fun endpointFor(settings: AdSettings): String {
            return settings.optString("endpoint")?: settings.optString("EndPointID")?.let {
                    "https://rtb.ads.vungle.com/bid/t/$it"
                } ?: "https://rtb.ads.vungle.com/bid/t/e4ac799"
        }
    }
}
