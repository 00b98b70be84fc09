/*
 * Extends OpenRtbRequest with the fields one bidder expects: request headers, impression
 * extensions, interstitial banner and video objects, banner formats, a native request, user
 * consent, app and publisher ids, and block-list entries. The constructor reads the endpoint, app
 * id, token and an adx id from AdSettings. It falls back to a built-in endpoint when none is set
 * and to 296 for the adx id, recording that default on the request. Each write override adds its
 * keys to the JsonWriter it receives, several after first calling the parent's version.
 * reportResult remaps one cause code before passing the result up.
 */
package com.velvovik.internal.bidding.source

import com.bytedance.sdk.openadsdk.activity.single.b_2
import com.velvovik.internal.JsonWriter
import com.velvovik.internal.bidding.OpenRtbRequest
import com.velvovik.internal.content.AdSettings
import com.velvovik.internal.content.banner.BannerAd2
import com.velvovik.internal.content.nativead.NativeAdRequest
import com.velvovik.internal.mediation.MediationContext
import com.velvovik.internal.services.ServiceLocator
import com.velvovik.mediation.core.AdRequest3
import com.velvovik.mediation.core.NativeAdListener2
import com.velvovik.sdk.AdFormat
import okhttp3.Request

internal class PangleBidSource(
    context: MediationContext,
    request: NativeAdRequest,
    settings: AdSettings
) : OpenRtbRequest(
    context, request, settings.getString("endpoint")
        ?: "https://api-access-lb-med-sg.pangle.io/api/ad/union/s2s_bidding/get_ads/",
    5
) {

    private val appId = settings.appId
    private val token = settings.getString("token")
    private val adxId =
        settings.getInt(0, "pag_adx_id").let { id ->
            if (id == 0) {
                // A pag_adx_id of 0 is replaced by 296, and the replacement is also recorded on
                // the request under "pag_adx_id".
                request.setParameter(296, "pag_adx_id")
                296
            } else {
                id
            }
        }

    override fun buildRequest(url: String): Request.Builder {
        return super.buildRequest(url).run {
            // When settings hold no token, a fixed literal header value is sent instead.
            addHeader(
                "Token",
                token
                    ?: "YOUR_PANGLE_TOKEN"
            )
            // signalData!! throws NullPointerException if no signal data was applied before the
            // request is built. For signal text containing "target_region": "abc", the header
            // value is abc, and without a match the header is left out.
            val region =
                REGION_REGEX.find(signalData!!)?.groupValues?.getOrNull(1)
            if (region != null) {
                addHeader("x-pangle-target-idc", region)
            }
            this
        }
    }

    override fun writeImp(json: JsonWriter) {
        super.writeImp(json)
        json.name("ext")
        json.open(3, "{")
        val r = adRequest
        // Banner formats keep adtype 1. Other formats map value 1→8, 2→7, 3→3, 4→5 and anything
        // else to 0.
        var adType = 1
        if (!r.format.isBanner()) {
            adType = when (r.format.value) {
                1 -> 8
                2 -> 7
                3 -> 3
                4 -> 5
                else -> 0
            }
        }
        json.name("adtype")
        json.intValue(adType)

        json.name("networkids")
        json.open(3, "{")
        if (appId != null) {
            json.name("appid")
            json.stringValue(appId)
        }
        if (r.unitId != null) {
            json.name("placementid")
            json.stringValue(r.unitId)
        }
        // The first close ends networkids and the second ends ext.
        json.close(3, 5, "}")
        json.close(3, 5, "}")

        json.name("displaymanager")
        json.stringValue("casai_mediation")
        json.name("displaymanagerver")
        json.stringValue("4.7.1")
    }

    override fun writeImpFields(imp: JsonWriter) {
        imp.name("instl")
        imp.intValue(1)
        // Orientation is read once, so all three putScreenSize calls below use the same portrait
        // flag.
        val portrait = OpenRtbRequest.isPortrait()

        imp.name("banner")
        imp.open(3, "{")

        imp.name("battr")
        imp.open(1, "[")
        for (value in intArrayOf(1, 2, 5, 8, 9, 14, 17)) {
            imp.intValue(value)
        }
        imp.close(1, 2, "]")
        // btype is sent as an empty array.
        imp.name("btype")
        imp.open(1, "[")
        imp.close(1, 2, "]")

        imp.name("pos")
        imp.intValue(7)
        OpenRtbRequest.putScreenSize(portrait, imp)

        imp.name("format")
        imp.open(1, "[")
        imp.open(3, "{")
        OpenRtbRequest.putScreenSize(portrait, imp)
        imp.close(3, 5, "}")
        imp.close(1, 2, "]")

        imp.close(3, 5, "}")

        // Video
        imp.name("video")
        imp.open(3, "{")

        imp.name("mimes")
        imp.open(1, "[")
        for (mime in arrayOf("video/mp4", "video/3gpp", "video/3gpp2", "video/x-m4v")) {
            imp.stringValue(mime)
        }
        imp.close(1, 2, "]")

        b_2.p(imp, "minduration", 5, "maxduration", 60)
        OpenRtbRequest.putScreenSize(portrait, imp)
        imp.name("companiontype")
        imp.open(1, "[")
        for (value in intArrayOf(1)) {
            imp.intValue(value)
        }
        imp.close(1, 2, "]")
        imp.name("battr")
        imp.open(1, "[")
        for (value in intArrayOf(1, 2, 5, 8, 9, 14, 17)) {
            imp.intValue(value)
        }
        imp.close(1, 2, "]")

        b_2.p(imp, "pos", 7, "placement", 5)

        b_2.p(imp, "linearity", 1, "startdelay", 0)
        imp.name("playbackmethod")
        imp.open(1, "[")
        for (value in intArrayOf(1)) {
            imp.intValue(value)
        }
        imp.close(1, 2, "]")

        val format = adRequest.format
        // The skipmin/skipafter call is made only for formats other than AdFormat.REWARDED.
        if (format != AdFormat.REWARDED) {
            b_2.p(imp, "skipmin", 1, "skipafter", 5)
        }
        imp.close(3, 5, "}")
    }

    override fun writeExtensions(writer: JsonWriter) {
        writer.name("ccpa")
        // ccpa is 1 only when privacyRegulation equals "ccpa" exactly, and 0 otherwise.
        writer.intValue(if (ServiceLocator.regulations.privacyRegulation == "ccpa") 1 else 0)
    }

    override fun writeBlockLists(writer: JsonWriter) {
        super.writeBlockLists(writer)
        writer.name("adx")
        writer.stringValue("CLEARINVEST-SDK")
        writer.name("adx_id")
        // adxId comes from the constructor and is 296 when the setting was 0.
        writer.intValue(adxId)
    }

    override fun writeUser(writer: JsonWriter) {
        super.writeUser(writer)
        // buyeruid carries the raw signal data and is omitted when that is null.
        signalData?.let { token ->
            writer.name("buyeruid")
            writer.stringValue(token)
        }
        writer.name("ext")
        writer.open(3, "{")

        val consent = ServiceLocator.regulations
        // consent is written only under GDPR. getConsent(33) must return true to give "1", so
        // false or null both give "0".
        if (consent.isGdprApplied()) {
            writer.name("consent")
            writer.stringValue(if (consent.getConsent(33) == true) "1" else "0")
        }
        writer.close(3, 5, "}")
    }

    override fun writeApp(writer: JsonWriter) {
        super.writeApp(writer)
        if (appId != null) {
            writer.name("id")
            writer.stringValue(appId)
        }

        writer.name("publisher")
        // The publisher object is always written, even when both id and name are null and it ends
        // up empty.
        writer.open(3, "{")
        val info = ServiceLocator.environment
        if (info.publisherId != null) {
            writer.name("id")
            writer.stringValue(info.publisherId)
        }
        if (info.publisherName != null) {
            writer.name("name")
            writer.stringValue(info.publisherName)
        }
        writer.close(3, 5, "}")
    }

    override fun writeBanner(request: AdRequest3, banner: JsonWriter) {
        super.writeBanner(request, banner)
        banner.name("format")
        banner.open(1, "[")
        banner.open(3, "{")
        super.writeBanner(request, banner)
        banner.close(3, 5, "}")

        // Throws ClassCastException unless the request is a BannerAd2.
        val size = (request as BannerAd2).size

        // Only adaptive or inline sizes get further format entries, and the last of these carries
        // the banner's own width and height.
        if (size.isAdaptive() || size.isInline()) {
            b_2.o(banner, 3, "{", "w", 300)
            banner.name("h")
            banner.intValue(50)
            banner.close(3, 5, "}")
            banner.open(3, "{")
            banner.name("w")
            banner.intValue(size.width)
            banner.name("h")
            banner.intValue(size.height)
            banner.close(3, 5, "}")
        }
        banner.close(1, 2, "]")

        banner.name("pos")
        banner.intValue(1)
        banner.name("battr")
        banner.open(1, "[")
        for (value in intArrayOf(1, 2, 5, 8, 9, 14, 17)) {
            banner.intValue(value)
        }
        banner.close(1, 2, "]")
        banner.name("btype")
        banner.open(1, "[")
        banner.close(1, 2, "]")
    }

    override fun writeNativeImp(request: NativeAdListener2, imp: JsonWriter) {
        imp.name("native")
        imp.open(3, "{")
        imp.name("ver")
        imp.stringValue("pangle")
        imp.name("request")
        // The native request is sent as a JSON-encoded string, not as a nested object.
        imp.stringValue(NATIVE_REQ_JSON)
        imp.name("battr")
        imp.open(1, "[")
        imp.close(1, 2, "]")
        imp.close(3, 5, "}")
    }

    override fun reportResult(price: Double, cause: Int, requestId: Int) {
        var errCode = cause
        // Cause 103 is reported upward as MEDIATION_FAILED (102), and every other cause passes
        // unchanged.
        if (errCode == 103) {
            errCode = MEDIATION_FAILED
        }
        super.reportResult(price, errCode, requestId)
    }

    companion object {
        /**
         * The lazy capture stops at the first following quote, and whitespace is allowed around
         * the colon.
         */
        private val REGION_REGEX = Regex("\"target_region\"\\s*:\\s*\"(.*?)\"")
        private const val MEDIATION_FAILED = 102

        private const val NATIVE_REQ_JSON = "{\"assetType\":3,\"w\":320,\"h\":50}"
    }

}
