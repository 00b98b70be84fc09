/*
 * Builds the JSON body and HTTP request for an OpenRTB bid sent through NetworkBid.
 * buildRequestBody writes the top-level object and fills the regs and device sections inline from
 * ServiceLocator state. It fills imp, app, user, ext and the block lists through protected open
 * hooks that subclasses can override. Each hook is called while the writer sits inside an already
 * open object or at top level, so a hook must write balanced name/value pairs and must not close
 * the enclosing scope. The companion holds the fixed native request string and helpers for screen
 * size and orientation.
 */
package com.velvovik.internal.bidding

import android.os.Build
import com.velvovik.internal.JsonWriter
import com.velvovik.internal.content.banner.BannerAd2
import com.velvovik.internal.content.nativead.NativeAdRequest
import com.velvovik.internal.mediation.MediationContext
import com.velvovik.internal.services.ServiceLocator
import com.velvovik.mediation.core.AdRequest3
import com.velvovik.mediation.core.NativeAdListener2
import com.velvovik.sdk.AdFormat
import java.util.Locale
import okhttp3.Request

/**
 * The first three constructor arguments pass straight to NetworkBid. openRtbVersion becomes the
 * minor part of the version header, so 5 sends "2.5".
 */
internal abstract class OpenRtbRequest(
    data: MediationContext,
    request: NativeAdRequest,
    endpoint: String,
    @JvmField val openRtbVersion: Int
) : NetworkBid(data, request, endpoint) {

    /**
     * Writes exactly one top-level object, and every begin call is paired with its end call. The
     * sections appear in a fixed order: top fields, imp, app, user, regs, device, then block
     * lists.
     */
    override fun buildRequestBody(): String {
        val json = JsonWriter()
        json.beginObject()
        json["id"] = auctionId
        // In OpenRTB, at 1 selects a first-price auction and tmax is the bidder time limit in
        // milliseconds.
        json["at"] = 1
        json["tmax"] = 4000
        json.name("cur").beginArray().value("USD").endArray()
        if (request.isTestModeOn) {
            json["test"] = 1
        }

        // The imp array always holds a single impression object, which writeImp fills.
        json.name("imp").beginArray()
        json.beginObject()
        writeImp(json)
        json.endObject().endArray()

        json.name("app").beginObject()
        writeApp(json)
        json.endObject()

        json.name("user").beginObject()
        writeUser(json)
        json.endObject()

        json.name("regs").beginObject()
        val consent = ServiceLocator.consent
        // coppa is written only when childDirected returns non-null, but gdpr is always written.
        consent.childDirected()?.let {
            json["coppa"] = it
        }
        val isRestrictedGDPR = consent.isGdprApplied()
        json["gdpr"] = isRestrictedGDPR

        val gppConsent = ServiceLocator.gppConsent
        val gpp = gppConsent.gppString
        // gpp_sid is added only alongside a gpp string and only when the sid list has at least one
        // entry.
        if (gpp != null) {
            json["gpp"] = gpp
            val gppSid = gppConsent.gppSid
            if (gppSid != null && gppSid.isNotEmpty()) {
                json.name("gpp_sid").beginArray()
                gppSid.forEach { json.value(it) }
                json.endArray()
            }
        }

        // ccpa is kept outside the if so that the regs ext object below can repeat it.
        var ccpa: String? = null
        if (consent.regulation == "ccpa") {
            ccpa = consent.usPrivacyString()
            if (ccpa != null) json["us_privacy"] = ccpa
        }

        // Inside apply the receiver is the same writer as json, so both the json calls and the
        // this calls land in the regs ext object. writeExtensions adds nothing unless a subclass
        // overrides it.
        json.name("ext").beginObject().apply {
            name("gdpr").value(isRestrictedGDPR)
            ccpa?.let { json["us_privacy"] = it }
            writeExtensions(this)
        }.endObject()
        json.endObject()

        json.name("device").beginObject()
        json.name("geo").beginObject()
        // The location service writes its own fields into the open geo object.
        ServiceLocator.location.writeTo(json)
        json.endObject() // geo

        val appInfo = ServiceLocator.appInfo
        json["ua"] = appInfo.userAgent
        json["dnt"] = 0
        // lmt is 0 only when trackingStatus equals 3; any other value gives 1.
        json["lmt"] = if (appInfo.trackingStatus == 3) 0 else 1
        json["js"] = 1
        appInfo.ipv4?.let { json["ip"] = it }
        appInfo.ipv6?.let { json["ipv6"] = it }

        // IDFA use stays false when consentStatus is 1. Otherwise the first character of
        // purposeConsents decides: '1' allows it, and null allows it only when GDPR is not
        // applied. Any other character blocks it, so "0111" gives false. writeUser repeats this
        // rule, and the two copies must agree.
        var isIdfaAvailable = false
        if (consent.consentStatus != 1) {
            isIdfaAvailable = when (ServiceLocator.gppConsent.purposeConsents?.firstOrNull()) {
                '1' -> true
                null -> !consent.isGdprApplied() // Allow IDFA outside of GDPR region
                else -> false
            }
        }
        if (isIdfaAvailable) {
            appInfo.advertisingId?.let { json["ifa"] = it }
        }

        json["devicetype"] = appInfo.deviceType
        json["make"] = Build.MANUFACTURER
        json["model"] = Build.MODEL
        json["os"] = "Android"
        json["osv"] = Build.VERSION.RELEASE
        json["language"] = Locale.getDefault().language
        json["carrier"] = appInfo.carrier
        appInfo.mccmnc?.let { json["mccmnc"] = it }
        json["connectiontype"] = ServiceLocator.info.getConnectionType()
        json["hwv"] = Build.DEVICE

        // Screen values come from the context of activityHandler. pxratio is the float density,
        // and ppi is the integer densityDpi.
        ServiceLocator.activityHandler.getContext().resources.displayMetrics.apply {
            json["w"] = widthPixels
            json["h"] = heightPixels
            json["pxratio"] = density
            json["ppi"] = densityDpi
        }

        // The device ext object is always written but stays empty without an appSetId. When one
        // exists, ifv and appsetid both carry the same value.
        json.name("ext").beginObject().apply {
            appInfo.appSetId?.let {
                name("ifv").value(it)
                name("appsetid").value(it)
                name("appsetidscope").value(appInfo.appSetIdScope)
            }
        }.endObject()

        json.endObject() // device

        writeBlockLists(json)

        json.endObject()
        return json.toString()
    }

    /**
     * Builds on the parent builder and only adds the version header.
     */
    override fun buildRequest(url: String): Request.Builder {
        val request = super.buildRequest(url)
        request.addHeader("X-OpenRTB-Version", "2.$openRtbVersion")
        return request
    }

    /**
     * exp is in seconds. Banner formats get instl 0 and a banner object, NATIVE gets instl 0 and a
     * native object. Every other format goes to writeVideo, which sets instl 1 itself.
     */
    protected open fun writeImp(imp: JsonWriter) {
        auctionId?.let { imp["id"] = it }
        request.unitId?.let { imp["tagid"] = it }
        imp["bidfloor"] = calculateFloor()
        imp["bidfloorcur"] = "USD"
        imp["secure"] = ServiceLocator.appInfo.secure
        imp["exp"] = 14400 // 4 hours
        val isRewarded = request.format == AdFormat.REWARDED
        imp["rwdd"] = isRewarded
        if (request.format.isBannerFormat()) {
            imp["instl"] = 0
            imp.name("banner").beginObject()
            // Banner formats require request to be an AdRequest3, or the cast throws
            // ClassCastException.
            writeBanner(request as AdRequest3, imp)
            imp.endObject()
        } else if (request.format == AdFormat.NATIVE) {
            imp["instl"] = 0
            writeNativeImp(request, imp)
        } else {
            writeVideo(imp)
        }
    }

    /**
     * instl is written on the impression before the video object opens, so overrides that skip
     * this method must write instl themselves.
     */
    protected open fun writeVideo(imp: JsonWriter) {
        imp["instl"] = 1
        imp.name("video").beginObject()
        imp.name("mimes").beginArray().value("video/mp4").value("video/3gpp").endArray()
        imp["pos"] = 7
        imp["placement"] = 5
        imp["minduration"] = 5
        imp["maxduration"] = 61
        imp["linearity"] = 1 // Linear/In-Stream

        // Only rewarded requests with consentStatus other than 1 are unskippable. All others allow
        // skipping after 5 seconds.
        if (request.format == AdFormat.REWARDED && ServiceLocator.consent.consentStatus != 1) {
            imp["skip"] = 0 // Not Skippable Video
        } else {
            imp["skip"] = 1 // Skip able Video
            imp["skipafter"] = 5 // Seconds for allow skip
        }
        imp.endObject()
    }

    protected open fun writeExtensions(writer: JsonWriter) {}

    /**
     * Each list is emitted only when non-null, and an empty list still produces an empty array.
     */
    protected open fun writeBlockLists(writer: JsonWriter) {
        ServiceLocator.appInfo.apply {
            blockedCategories?.let {
                writer.name("bcat").beginArray()
                it.forEach { category -> writer.value(category) }
                writer.endArray()
            }
            blockedAdvertisers?.let {
                writer.name("badv").beginArray()
                it.forEach { domain -> writer.value(domain) }
                writer.endArray()
            }
            blockedApps?.let {
                writer.name("bapp").beginArray()
                it.forEach { category -> writer.value(category) }
                writer.endArray()
            }
        }
    }

    /**
     * The user id follows a fallback chain. With IDFA allowed and advertisingId "a", the id is
     * "a". With IDFA blocked, appSetId wins, then privateDeviceID. With IDFA allowed but no
     * advertisingId or appSetId, deviceId is tried before privateDeviceID. If all are null, id is
     * omitted.
     */
    protected open fun writeUser(user: JsonWriter) {
        val appInfo = ServiceLocator.appInfo
        val consent = ServiceLocator.consent
        var isIdfaAvailable = false
        if (consent.consentStatus != 1) {
            isIdfaAvailable = when (ServiceLocator.gppConsent.purposeConsents?.firstOrNull()) {
                '1' -> true
                null -> !consent.isGdprApplied() // Allow IDFA outside of GDPR region
                else -> false
            }
        }
        val userId = (if (isIdfaAvailable) appInfo.advertisingId else null)
            ?: appInfo.appSetId
            ?: if (isIdfaAvailable) appInfo.deviceId ?: ServiceLocator.privateDeviceID else ServiceLocator.privateDeviceID
        userId?.let { user["id"] = it }
        // The same location source fills device.geo, so both geo objects carry the same fields.
        user.name("geo").beginObject()
        ServiceLocator.location.writeTo(user)
        user.endObject() // geo
    }

    /**
     * bundle comes from the application context's package name. privacypolicy and ver are always
     * written, while storeurl, name and cat appear only when non-null.
     */
    protected open fun writeApp(app: JsonWriter) {
        val packageName = ServiceLocator.activityHandler.getContext().applicationContext.packageName
        app["bundle"] = packageName
        val appInfo = ServiceLocator.appInfo
        appInfo.storeUrl?.let { app["storeurl"] = it }
        app["privacypolicy"] = 1
        appInfo.appName?.let { app["name"] = it }
        app["ver"] = appInfo.appVersion
        appInfo.categories?.let {
            app.name("cat").beginArray().apply {
                it.forEach { category -> value(category) }
            }.endArray()
        }
    }

    /**
     * sizeType 0, 1 and 2 map to fixed sizes 320x50, 728x90 and 300x250. Any other value copies
     * request.size. The cast requires request to be a BannerAd2.
     */
    protected open fun writeBanner(request: AdRequest3, banner: JsonWriter) {
        when ((request as BannerAd2).sizeType) {
            0 -> {
                banner["w"] = 320
                banner["h"] = 50
            }
            1 -> {
                banner["w"] = 728
                banner["h"] = 90
            }
            2 -> {
                banner["w"] = 300
                banner["h"] = 250
            }
            else -> {
                banner["w"] = request.size.width
                banner["h"] = request.size.height
            }
        }
    }

    /**
     * The native request is written as a JSON string value rather than a nested object, so the
     * writer escapes the embedded quotes.
     */
    protected open fun writeNativeImp(request: NativeAdListener2, imp: JsonWriter) {
        imp.name("native").beginObject()
        imp["request"] = nativeOpenRTBRequest
        imp["ver"] = "1.2"
        imp.endObject()
    }

    companion object {
        // Based on OpenRTB Native Ads API 1.2
        private const val nativeOpenRTBRequest =
            "{\"native\":{\"ver\":\"1.2\"" +
                    ",\"context\":1" + // Content Centric
                    ",\"privacy\":1" + // Ads have link to privacy page
                    ",\"eventtrackers\":[{\"event\":1,\"methods\":[1,2]}]" + // Request methods: Image trackers and JS trackers
                    ",\"assets\":[" +
                    "{\"id\":1,\"title\":{\"len\":140}}" + // Title
                    ",{\"id\":2,\"img\":{\"type\":1,\"hmin\":50,\"wmin\":50}}" + // Icon
                    ",{\"id\":3,\"img\":{\"type\":3,\"hmin\":200,\"wmin\":200}}" +  // Main Image
                    ",{\"id\":4,\"data\":{\"type\":1,\"len\":25}}" + // Sponsored:
                    ",{\"id\":5,\"data\":{\"type\":2,\"len\":140}}" + // Description
                    ",{\"id\":6,\"data\":{\"type\":3}}" + // Rating
                    ",{\"id\":7,\"data\":{\"type\":4}}" + // Likes
                    ",{\"id\":8,\"data\":{\"type\":6}}" + // Price
                    ",{\"id\":9,\"data\":{\"type\":11,\"len\":25}}" + // Display Url
                    ",{\"id\":10,\"data\":{\"type\":12,\"len\":25}}" + // Call to action text
                    ",{\"id\":11,\"video\":{\"mimes\":[\"video\\/mp4\"],\"minduration\":0,\"maxduration\":60,\"protocols\":[2,3]}}" + // Video
                    "]}}"

        /**
         * deviceType 1 or 4 selects 320x480, and any other value selects 768x1024. Landscape swaps
         * the pair, so a non-phone type in landscape gives w 1024 and h 768.
         */
        @JvmStatic
        fun putScreenSize(portrait: Boolean, json: JsonWriter) {
            val phoneSize = ServiceLocator.appInfo.deviceType.let { it == 1 || it == 4 }
            val size = if (phoneSize) 320 to 480 else 768 to 1024
            if (portrait) {
                json["w"] = size.first
                json["h"] = size.second
            } else {
                json["w"] = size.second
                json["h"] = size.first
            }
        }

        /**
         * Recomputed on every read from the current display metrics. A square screen counts as not
         * portrait, because the check uses strict less-than.
         */
        @JvmStatic
        val isPortrait: Boolean
            get() {
                val size = ServiceLocator.activityHandler.getContext()
                    .resources.displayMetrics
                return size.widthPixels < size.heightPixels
            }
    }
}
