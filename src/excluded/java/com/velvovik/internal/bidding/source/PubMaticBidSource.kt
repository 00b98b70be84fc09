/*
 * Builds bid requests for this source's OpenRTB endpoint on top of OpenRtbRequest, overriding its
 * write hooks. The impression gets display manager fields and format-dependent extensions, and
 * full-screen formats get banner and video objects. The request also gains source and wrapper
 * extensions, session and consent data for the user, the publisher id and native asset requests.
 * The profile id is resolved once at construction and reused by writeBlockLists. Each hook pairs
 * every begin on the JsonWriter with an end, so the base class gets the writer back at the depth
 * it handed over.
 */
package com.velvovik.internal.bidding.source

import android.os.SystemClock
import com.velvovik.internal.JsonWriter
import com.velvovik.internal.bidding.OpenRtbRequest
import com.velvovik.internal.content.AdSettings
import com.velvovik.internal.content.nativead.NativeAdRequest
import com.velvovik.internal.mediation.MediationContext
import com.velvovik.internal.services.ServiceLocator
import com.velvovik.mediation.bidding.BidResponse
import com.velvovik.mediation.core.AdRequest3
import com.velvovik.mediation.core.NativeAdListener2
import com.velvovik.sdk.AdFormat
import networks.NetworkRegistry

/**
 * The endpoint comes from the "endpoint" setting when present and falls back to the fixed default
 * URL otherwise.
 */
internal class PubMaticBidSource(
    bidContext: MediationContext,
    request: NativeAdRequest,
    settings: AdSettings
) : OpenRtbRequest(
    bidContext,
    request,
    settings.optString("endpoint") ?: "https://ow.pubmatic.com/openrtb/2.5",
    5
) {

    /**
     * Looks for a non-zero profile id in three places: the request key made of the format label
     * plus "_profileid", then the request's plain "profileid", then the settings' "profileid". A
     * result of 0 counts as missing and moves on to the next source, so if all three yield 0 the
     * wrapper extension carries profileid 0.
     */
    private val profileId = run {
        var id = request.optInt(0, request.format.label() + "_profileid")
        if (id == 0) id = request.optInt(0, "profileid")
        if (id == 0) id = settings.optInt(0, "profileid")
        id
    }

    /**
     * Null when the settings have no id; writeApp then writes an empty publisher object.
     */
    private val publisherId: String? = settings.id

    /**
     * Returns the bid's content exactly as received instead of applying the base class's handling.
     */
    override fun prepareContent(bid: BidResponse, content: String): String = content

    override fun writeImp(writer: JsonWriter) {
        super.writeImp(writer)

        writer.name("clickbrowser")
        writer.intValue(1)
        writer.name("displaymanager")
        writer.stringValue("PubMatic_OpenWrap_SDK")
        // A null SDK version leaves displaymanagerver out rather than writing a null value.
        val version = NetworkRegistry.getNetwork(28)
            .getAdapter(true)
            .getSDKVersion()
        if (version != null) {
            writer.name("displaymanagerver")
            writer.stringValue(version)
        }

        // Impression extensions
        writer.name("ext")
        writer.begin(3, "{")
        val request = adRequest
        val unit = request.unitId
        if (unit != null) {
            writer.name("gpid")
            writer.stringValue(unit)
        }
        // Only formats that are neither ad-view nor native get the owsdk block, and among them
        // only REWARDED also gets reward 1. The ext object is written in every case, empty when
        // there is no unit id and no owsdk block.
        if (!(request.format.isAdView())
            && request.format !== AdFormat.NATIVE
        ) {
            writer.name("owsdk")
            writer.begin(3, "{")
            writer.name("ctaoverlay")
            writer.intValue(1)
            writer.end(3, 5, "}")
            if (request.format === AdFormat.REWARDED) {
                writer.name("reward")
                writer.intValue(1)
            }
        }
        writer.end(3, 5, "}")

        // Video companion banner
        if (request.format === AdFormat.MEDIUM_RECTANGLE) {
            // A medium rectangle also offers a 300x250 video with a 300x250 companion, so the
            // banner slot can be filled by video. This video object differs from the full-screen
            // one in writeImpressions in its placement and plcmt values, its lack of pos, and a
            // companion without an api list.
            writer.name("video")
            writer.begin(3, "{")
            writer.name("w")
            writer.intValue(300)
            writer.name("h")
            writer.intValue(250)
            writer.name("protocols")
            writer.begin(1, "[")
            writer.intValue(2)
            writer.intValue(3)
            writer.intValue(5)
            writer.intValue(6)
            writer.intValue(7)
            writer.intValue(8)
            writer.intValue(11)
            writer.intValue(12)
            writer.intValue(13)
            writer.intValue(14)
            writer.end(1, 2, "]")
            writer.name("mimes")
            writer.begin(1, "[")
            writer.stringValue("video/3gpp")
            writer.stringValue("video/mp4")
            writer.stringValue("video/webm")
            writer.end(1, 2, "]")
            writer.name("linearity")
            writer.intValue(1)
            writer.name("boxingallowed")
            writer.intValue(1)
            writer.name("delivery")
            writer.begin(1, "[")
            writer.intValue(2)
            writer.end(1, 2, "]")
            writer.name("companiontype")
            writer.begin(1, "[")
            writer.intValue(1)
            writer.intValue(2)
            writer.intValue(3)
            writer.end(1, 2, "]")
            writer.name("placement")
            writer.intValue(2)
            writer.name("plcmt")
            writer.intValue(4)
            writer.name("minbitrate")
            writer.intValue(250)
            writer.name("maxbitrate")
            writer.intValue(5000)
            writer.name("playbackend")
            writer.intValue(1)
            writer.name("startdelay")
            writer.intValue(0)
            writer.name("api")
            writer.begin(1, "[")
            writer.intValue(7)
            writer.end(1, 2, "]")
            writer.name("companionad")
            writer.begin(1, "[")
            writer.begin(3, "{")
            writer.name("format")
            writer.begin(1, "[")
            writer.begin(3, "{")
            writer.name("w")
            writer.intValue(300)
            writer.name("h")
            writer.intValue(250)
            writer.end(3, 5, "}")
            writer.end(1, 2, "]")
            writer.name("vcm")
            writer.intValue(1)
            writer.end(3, 5, "}")
            writer.end(1, 2, "]")
            writer.end(3, 5, "}")
        }
    }

    /**
     * Writes the full-screen impression. instl is always 1, and a banner object is added only for
     * INTERSTITIAL. A video object is always written, so any other format reaching this method
     * offers video only.
     */
    override fun writeImpressions(imp: JsonWriter) {
        imp.name("instl")
        imp.intValue(1)
        // One orientation reading feeds every putScreenSize call below, so the banner, video and
        // companion sizes all come from the same portrait value.
        val portrait = isPortrait()
        if (adRequest.format === AdFormat.INTERSTITIAL) {
            imp.name("banner")
            imp.begin(3, "{")
            imp.name("pos")
            imp.intValue(7)
            imp.name("format")
            imp.begin(1, "[")
            imp.begin(3, "{")
            putScreenSize(portrait, imp)
            imp.end(3, 5, "}")
            imp.end(1, 2, "]")
            imp.name("api")
            imp.begin(1, "[")
            imp.intValue(5)
            imp.intValue(6)
            imp.intValue(7)
            imp.end(1, 2, "]")
            imp.end(3, 5, "}")
        }
        imp.name("video")
        imp.begin(3, "{")
        putScreenSize(portrait, imp)
        imp.name("pos")
        imp.intValue(7)
        imp.name("protocols")
        imp.begin(1, "[")
        imp.intValue(2)
        imp.intValue(3)
        imp.intValue(5)
        imp.intValue(6)
        imp.intValue(7)
        imp.intValue(8)
        imp.intValue(11)
        imp.intValue(12)
        imp.intValue(13)
        imp.intValue(14)
        imp.end(1, 2, "]")
        imp.name("mimes")
        imp.begin(1, "[")
        imp.stringValue("video/3gpp")
        imp.stringValue("video/mp4")
        imp.stringValue("video/webm")
        imp.end(1, 2, "]")
        imp.name("linearity")
        imp.intValue(1)
        imp.name("boxingallowed")
        imp.intValue(1)
        imp.name("delivery")
        imp.begin(1, "[")
        imp.intValue(2)
        imp.end(1, 2, "]")
        imp.name("companiontype")
        imp.begin(1, "[")
        imp.intValue(1)
        imp.intValue(2)
        imp.intValue(3)
        imp.end(1, 2, "]")
        imp.name("placement")
        imp.intValue(5)
        imp.name("plcmt")
        imp.intValue(3)
        imp.name("minbitrate")
        imp.intValue(250)
        imp.name("maxbitrate")
        imp.intValue(5000)
        imp.name("playbackend")
        imp.intValue(1)
        imp.name("startdelay")
        imp.intValue(0)
        imp.name("api")
        imp.begin(1, "[")
        imp.intValue(7)
        imp.end(1, 2, "]")
        // The companion reuses the screen size and adds vcm and its own api list, separate from
        // the video's api list.
        imp.name("companionad")
        imp.begin(1, "[")
        imp.begin(3, "{")
        imp.name("pos")
        imp.intValue(7)
        imp.name("format")
        imp.begin(1, "[")
        imp.begin(3, "{")
        putScreenSize(portrait, imp)
        imp.end(3, 5, "}")
        imp.end(1, 2, "]")
        imp.name("vcm")
        imp.intValue(1)
        imp.name("api")
        imp.begin(1, "[")
        imp.intValue(5)
        imp.intValue(6)
        imp.end(1, 2, "]")
        imp.end(3, 5, "}")
        imp.end(1, 2, "]")
        imp.end(3, 5, "}")
    }

    /**
     * After the base block lists, appends two objects at the same level. source.ext gets omidpn
     * and, when known, omidpv, and ext.wrapper gets the resolved profileId with clientconfig 1.
     */
    override fun writeBlockLists(writer: JsonWriter) {
        super.writeBlockLists(writer)

        writer.name("source")
        writer.begin(3, "{")
        writer.name("ext")
        writer.begin(3, "{")
        writer.name("omidpn")
        writer.stringValue("Pubmatic")
        val version = NetworkRegistry.getNetwork(28)
            .getAdapter(true)
            .getSDKVersion()
        if (version != null) {
            writer.name("omidpv")
            writer.stringValue(version)
        }
        writer.end(3, 5, "}")
        writer.end(3, 5, "}")
        writer.name("ext")
        writer.begin(3, "{")
        writer.name("wrapper")
        writer.begin(3, "{")
        writer.name("profileid")
        writer.intValue(profileId)
        writer.name("clientconfig")
        writer.intValue(1)
        writer.end(3, 5, "}")
        writer.end(3, 5, "}")
    }

    override fun writeUser(writer: JsonWriter) {
        super.writeUser(writer)

        writer.name("ext")
        writer.begin(3, "{")

        val impressionDepth = ServiceLocator.impressionDepth
        writer.name("impdepth")
        writer.intValue(impressionDepth)
        val requestListener = ServiceLocator.requestListener
        // Session duration in seconds is the accumulated totalDuration plus, when startTime is
        // non-zero, the time since startTime, divided by 1000 with truncation. For example,
        // totalDuration 90000 and 30500 ms since start give 120500 / 1000 = 120. With no listener
        // it is 0.
        val sessionDuration = if (requestListener == null) 0L
        else {
            (requestListener.totalDuration + if (requestListener.startTime == 0L) 0L
            else SystemClock.elapsedRealtime() - requestListener.startTime) / 1000
        }
        writer.name("sessionduration")
        writer.longValue(sessionDuration)

        val consentManager = ServiceLocator.consentInfo
        // Consent is written only when it is required, and the TCF string is preferred. Without
        // the TCF string, the value is "1" only when the flag is true, so a false or unknown flag
        // gives "0".
        if (consentManager.isConsentRequired()) {
            val consent = ServiceLocator.consent.tcfConsentString
                ?: if (consentManager.getConsentFlag(28) == true) "1" else "0"
            writer.name("consent")
            writer.stringValue(consent)
        }
        writer.end(3, 5, "}")
    }

    override fun writeApp(writer: JsonWriter) {
        super.writeApp(writer)
        // The publisher object is always written and stays empty when the settings have no id.
        writer.name("publisher")
        writer.begin(3, "{")
        publisherId?.let {
            writer.name("id")
            writer.stringValue(it)
        }
        writer.end(3, 5, "}")
    }

    /**
     * Wraps whatever the base writeBanner writes in one object inside a single-element format
     * array, then adds an api list at the banner level.
     */
    override fun writeBanner(request: AdRequest3, banner: JsonWriter) {
        banner.name("format")
        banner.begin(1, "[")

        banner.begin(3, "{")
        super.writeBanner(request, banner)
        banner.end(3, 5, "}")

        banner.end(1, 2, "]")
        banner.name("api")
        banner.begin(1, "[")
        banner.intValue(5)
        banner.intValue(6)
        banner.intValue(7)
        banner.end(1, 2, "]")
    }

    /**
     * Builds the native request in a separate JsonWriter and embeds its text as a string value
     * under native.request. The asset JSON is therefore sent escaped inside a string rather than
     * as nested objects.
     */
    override fun writeNativeImp(request: NativeAdListener2, imp: JsonWriter) {
        imp.name("native")
        imp.begin(3, "{")
        imp.name("ver")
        imp.stringValue("1.2")
        imp.name("api")
        imp.begin(1, "[")
        imp.intValue(7)
        imp.end(1, 2, "]")

        val assets = JsonWriter()
        assets.begin(3, "{")
        assets.name("ver")
        assets.stringValue("1.2")
        assets.name("assets")
        assets.begin(1, "[")

        // Asset ids run from 0 to 7, each with required 0, so the bidder may leave any of them
        // out. Ids 0 to 4 ask for data types, 5 for a title with len 25, and 6 and 7 for images
        // with minimum sizes and allowed mimes.
        assets.begin(3, "{")
        assets.name("id")
        assets.intValue(0)
        assets.name("required")
        assets.intValue(0)
        assets.name("data")
        assets.begin(3, "{")
        assets.name("type")
        assets.intValue(12)
        assets.end(3, 5, "}")
        assets.end(3, 5, "}")

        assets.begin(3, "{")
        assets.name("id")
        assets.intValue(1)
        assets.name("required")
        assets.intValue(0)
        assets.name("data")
        assets.begin(3, "{")
        assets.name("type")
        assets.intValue(1)
        assets.end(3, 5, "}")
        assets.end(3, 5, "}")

        assets.begin(3, "{")
        assets.name("id")
        assets.intValue(2)
        assets.name("required")
        assets.intValue(0)
        assets.name("data")
        assets.begin(3, "{")
        assets.name("type")
        assets.intValue(2)
        assets.end(3, 5, "}")
        assets.end(3, 5, "}")

        assets.begin(3, "{")
        assets.name("id")
        assets.intValue(3)
        assets.name("required")
        assets.intValue(0)
        assets.name("data")
        assets.begin(3, "{")
        assets.name("type")
        assets.intValue(3)
        assets.end(3, 5, "}")
        assets.end(3, 5, "}")

        assets.begin(3, "{")
        assets.name("id")
        assets.intValue(4)
        assets.name("required")
        assets.intValue(0)
        assets.name("data")
        assets.begin(3, "{")
        assets.name("type")
        assets.intValue(6)
        assets.end(3, 5, "}")
        assets.end(3, 5, "}")

        assets.begin(3, "{")
        assets.name("id")
        assets.intValue(5)
        assets.name("required")
        assets.intValue(0)
        assets.name("title")
        assets.begin(3, "{")
        assets.name("len")
        assets.intValue(25)
        assets.end(3, 5, "}")
        assets.end(3, 5, "}")

        assets.begin(3, "{")
        assets.name("id")
        assets.intValue(6)
        assets.name("required")
        assets.intValue(0)
        assets.name("img")
        assets.begin(3, "{")
        assets.name("type")
        assets.intValue(1)
        assets.name("wmin")
        assets.intValue(50)
        assets.name("hmin")
        assets.intValue(50)
        assets.name("mimes")
        assets.begin(1, "[")
        assets.stringValue("image/jpg")
        assets.stringValue("image/jpeg")
        assets.stringValue("image/png")
        assets.end(1, 2, "]")
        assets.end(3, 5, "}")
        assets.end(3, 5, "}")

        assets.begin(3, "{")
        assets.name("id")
        assets.intValue(7)
        assets.name("required")
        assets.intValue(0)
        assets.name("img")
        assets.begin(3, "{")
        assets.name("type")
        assets.intValue(3)
        assets.name("wmin")
        assets.intValue(284)
        assets.name("hmin")
        assets.intValue(144)
        assets.name("mimes")
        assets.begin(1, "[")
        assets.stringValue("image/jpg")
        assets.stringValue("image/jpeg")
        assets.stringValue("image/png")
        assets.end(1, 2, "]")
        assets.end(3, 5, "}")
        assets.end(3, 5, "}")

        assets.end(1, 2, "]")
        assets.name("eventtrackers")
        assets.begin(1, "[")
        assets.begin(3, "{")
        assets.name("event")
        assets.intValue(1)
        assets.name("methods")
        assets.begin(1, "[")
        assets.intValue(1)
        assets.intValue(2)
        assets.end(1, 2, "]")
        assets.end(3, 5, "}")
        assets.end(1, 2, "]")
        assets.name("privacy")
        assets.intValue(1)
        // This closes the root object, and buffer is read only after it, so the embedded string
        // holds a complete JSON document.
        assets.end(3, 5, "}")

        val content = assets.buffer.toString()
        imp.name("request")
        imp.stringValue(content)
        imp.end(3, 5, "}")
    }
}
