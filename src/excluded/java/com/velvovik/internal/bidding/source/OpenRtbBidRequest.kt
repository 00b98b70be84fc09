/*
 * Builds a bidding request body on top of OpenRtbRequest, adding network-specific keys to each
 * section the base class writes. Most overrides let the superclass write its part first, then
 * append keys to the same JsonWriter, opening and closing nested objects and arrays in matched
 * pairs so the output stays well-formed. The target URL is chosen once by getUrl when the
 * constructor hands it to the superclass. The appId read from settings is shared by the impression
 * extension and the app section, and option key 103 is rewritten to 102 before the superclass sees
 * it.
 */
package com.velvovik.internal.bidding.source

import adapters.AdapterLookup
import com.velvovik.internal.JsonWriter
import com.velvovik.internal.bidding.OpenRtbRequest
import com.velvovik.internal.content.AdSettings
import com.velvovik.internal.content.banner.BannerAdRequest
import com.velvovik.internal.content.nativead.NativeAdRequest
import com.velvovik.internal.mediation.MediationContext
import com.velvovik.internal.services.ServiceLocator
import com.velvovik.mediation.core.AdRequest
import com.velvovik.mediation.core.NativeRequest
import com.velvovik.sdk.AdFormat

class OpenRtbBidRequest(
    context: MediationContext,
    request: NativeAdRequest,
    settings: AdSettings
) : OpenRtbRequest(context, request, getUrl(settings), 5) {

    /**
     * Read once at construction; when it is null, both the appid key in the impression extension
     * and the id key in the app section are left out.
     */
    val appId: String? = settings.appId

    override fun writeImp(writer: JsonWriter) {
        super.writeImp(writer)

        writer.name("displaymanager")
        writer.value("bigo.sg")

        // The display manager version key is written only when the adapter reports a non-null SDK
        // version.
        val sdkVersion = AdapterLookup.getWrapper(19).getAdapter(true).getSDKVersion()
        if (sdkVersion != null) {
            writer.name("displaymanagerver")
            writer.value(sdkVersion)
        }

        writer.name("ext")
        writer.open(3, "{")
        // Bigo ad type
        writer.name("adtype")
        // Native formats always map to 2; other formats map by format code, so code 2 gives 4 and
        // any code not listed gives 0.
        writer.number(when {
            adRequest.format.isNative() -> 2
            else -> when (adRequest.format.code) {
                1 -> 3
                2 -> 4
                3 -> 12
                4 -> 1
                else -> 0
            }
        })
        // The networkids object is always written, and stays empty when neither appId nor the unit
        // id is present.
        writer.name("networkids")
        writer.open(3, "{")
        appId?.let {
            writer.name("appid")
            writer.value(it)
        }
        adRequest.unitId?.let {
            writer.name("placementid")
            writer.value(it)
        }
        // Two closes in a row: the first ends networkids, the second ends the ext object opened
        // above it.
        writer.close(3, 5, "}")
        writer.close(3, 5, "}")
    }

    override fun writeFullscreenImp(imp: JsonWriter) {
        val nativeRequest = adRequest
        // Only format code 1 counts as interstitial, so instl is written as 1 for that code and 0
        // for every other full-screen format.
        val interstitial = nativeRequest.format.code == 1
        // Orientation is read once and reused by every putScreenSize call below, so the banner,
        // its format entry and the video object all carry the same screen size.
        val portrait = OpenRtbRequest.isPortrait()

        imp.name("instl")
        imp.number(if (interstitial) 1 else 0)

        imp.name("banner")
        imp.open(3, "{")
        imp.name("battr")
        imp.open(1, "[")
        imp.number(1)
        imp.number(2)
        imp.number(5)
        imp.number(8)
        imp.number(9)
        imp.number(14)
        imp.number(17)
        imp.close(1, 2, "]")
        imp.name("btype")
        imp.open(1, "[")
        imp.close(1, 2, "]")
        imp.name("pos")
        imp.number(7)
        OpenRtbRequest.putScreenSize(portrait, imp)

        // The format array holds one object whose size matches the banner's own size written just
        // above.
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
        val mimes = arrayOf(
            "video/mp4",
            "video/3gpp",
            "video/3gpp2",
            "video/x-m4v"
        )
        imp.name("mimes")
        imp.open(1, "[")
        for (i in mimes.indices) {
            imp.value(mimes[i])
        }
        imp.close(1, 2, "]")

        com.bytedance.sdk.openadsdk.activity.single.b_2.p(imp, "minduration", 5, "maxduration", 60)
        OpenRtbRequest.putScreenSize(portrait, imp)

        val cTypes = intArrayOf(1)
        imp.name("companiontype")
        imp.open(1, "[")
        for (i in cTypes.indices) {
            imp.number(cTypes[i])
        }
        imp.close(1, 2, "]")

        val bAttr = intArrayOf(1, 2, 5, 8, 9, 14, 17)
        imp.name("battr")
        imp.open(1, "[")
        for (i in bAttr.indices) {
            imp.number(bAttr[i])
        }
        imp.close(1, 2, "]")

        // Full screen position, interstitial placement
        com.bytedance.sdk.openadsdk.activity.single.b_2.p(imp, "pos", 7, "placement", 5)

        // Linear, pre-roll
        com.bytedance.sdk.openadsdk.activity.single.b_2.p(imp, "linearity", 1, "startdelay", 0)
        imp.name("playbackmethod")
        imp.open(1, "[")
        imp.number(1) // Initiates on page load
        imp.close(1, 2, "]")

        // Skip keys are written for every format except REWARDED, so rewarded video requests carry
        // no skip settings.
        if (nativeRequest.format != AdFormat.REWARDED) {
            com.bytedance.sdk.openadsdk.activity.single.b_2.p(imp, "skipmin", 1, "skipafter", 5)
        }
        imp.close(3, 5, "}")
    }

    override fun writeUser(writer: JsonWriter) {
        super.writeUser(writer)
        buyerUid?.let {
            writer.name("buyeruid")
            writer.value(it)
        }

        // The ext object is always written, but holds a consent key only when GDPR applies;
        // otherwise it stays empty.
        writer.name("ext")
        writer.open(3, "{")
        with(ServiceLocator.consent) {
            if (isGdpr()) {
                // Only a true answer from getVendorConsent gives "1"; false and null both give
                // "0".
                val consent = if (getVendorConsent(33) == true) "1" else "0"
                writer.name("consent")
                writer.value(consent)
            }
        }
        writer.close(3, 5, "}")
    }

    override fun writeApp(writer: JsonWriter) {
        super.writeApp(writer)
        appId?.let {
            writer.name("id")
            writer.value(it)
        }
        // The publisher object is always written, and stays empty when both publisherId and
        // publisherName are null.
        writer.name("publisher")
        writer.open(3, "{")
        with(ServiceLocator.app) {
            publisherId?.let {
                writer.name("id")
                writer.value(it)
            }
            publisherName?.let {
                writer.name("name")
                writer.value(it)
            }
        }
        writer.close(3, 5, "}")
    }

    override fun writeBanner(request: AdRequest, banner: JsonWriter) {
        super.writeBanner(request, banner)
        banner.name("format")
        banner.open(1, "[")
        banner.open(3, "{")
        super.writeBanner(request, banner)
        banner.close(3, 5, "}")
        // The cast assumes every banner request here is a BannerAdRequest; any other type throws
        // ClassCastException before the format array is closed.
        request as BannerAdRequest
        // Adaptive and inline sizes get two more format entries after the first one: a fixed entry
        // with height 50, then one with the request's own width and height.
        if (request.size.isAdaptive() || request.size.isInline()) {
            com.bytedance.sdk.openadsdk.activity.single.b_2.o(banner, 3, "{", "w", 300)
            banner.name("h")
            banner.number(50)
            banner.close(3, 5, "}")
            banner.open(3, "{")
            banner.name("w")
            banner.number(request.size.width)
            banner.name("h")
            banner.number(request.size.height)
            banner.close(3, 5, "}")
        }
        banner.close(1, 2, "]")

        // Additional parameters
        banner.name("pos")
        banner.number(5)
        val api = intArrayOf(3, 5, 7)
        banner.name("api")
        banner.open(1, "[")
        for (i in api.indices) {
            banner.number(api[i])
        }
        banner.close(1, 2, "]")
        val bAttr = intArrayOf(1, 2, 5, 8, 9, 14, 17)
        banner.name("battr")
        banner.open(1, "[")
        for (i in bAttr.indices) {
            banner.number(bAttr[i])
        }
        banner.close(1, 2, "]")
    }

    override fun writeNativeImp(request: NativeRequest, imp: JsonWriter) {
        imp.name("native")
        imp.open(3, "{")
        imp.name("ver")
        imp.value("1.2")
        imp.name("request")
        // The native request is a ready-made JSON document written as a string value, not a nested
        // object, so any edit must keep its quotes and the escaped slash in the video mime type
        // valid.
        imp.value("{\"native\":{\"ver\":\"1.2\",\"context\":1,\"privacy\":1,\"eventtrackers\":[{\"event\":1,\"methods\":[1,2]}],\"assets\":[{\"id\":1,\"title\":{\"len\":140}},{\"id\":2,\"img\":{\"type\":1,\"hmin\":50,\"wmin\":50}},{\"id\":3,\"img\":{\"type\":3,\"hmin\":200,\"wmin\":200}},{\"id\":4,\"data\":{\"type\":1,\"len\":25}},{\"id\":5,\"data\":{\"type\":2,\"len\":140}},{\"id\":6,\"data\":{\"type\":3}},{\"id\":7,\"data\":{\"type\":4}},{\"id\":8,\"data\":{\"type\":6}},{\"id\":9,\"data\":{\"type\":11,\"len\":25}},{\"id\":10,\"data\":{\"type\":12,\"len\":25}},{\"id\":11,\"video\":{\"mimes\":[\"video\\/mp4\"],\"minduration\":0,\"maxduration\":60,\"protocols\":[2,3]}}]}}")
        val bAttr = intArrayOf(8, 9, 10, 14)
        imp.name("battr")
        imp.open(1, "[")
        for (i in bAttr.indices) {
            imp.number(bAttr[i])
        }
        imp.close(1, 2, "]")
        imp.close(3, 5, "}")
    }

    override fun putOption(value: Double, id: Int, option: Int) {
        // Only key 103 is remapped, to 102; every other key reaches the superclass unchanged.
        val newKey = if (id != 103) id else 102
        super.putOption(value, newKey, option)
    }
}

/**
 * Resolves the request URL from settings and consent state, and is called before the object
 * exists, when the constructor passes its result to the superclass.
 */
private fun getUrl(settings: AdSettings): String {
    val endpointUrl = settings.getString("endpoint")
    // An explicit endpoint setting is returned whole, with no server choice and no path appended.
    if (endpointUrl != null) {
        return endpointUrl
    }
    // GDPR is checked before country, so a GDPR user whose country is in the list below still gets
    // the GDPR host.
    val server = if (ServiceLocator.consent.isGdpr()) {
        "https://api.gov-static.tech/"
    } else {
        // A null or unlisted country code falls through to the last host.
        when (ServiceLocator.location.countryCode) {
            "AR", "BR", "CA", "CL", "CO", "MX", "PE", "US" -> "https://api.img-static.tech/"
            else -> "https://api.gov-img.site/"
        }
    }
    // With no endpointid setting, the default path is used; for example, a non-GDPR user with
    // country code "CA" gets the second host followed by that default path.
    val path = settings.getString("endpointid") ?: "Ad/GetUniAdS2s?id=200117"
    return server + path
}
