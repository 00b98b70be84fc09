/*
 * Builds a Chartboost bid request by overriding the section writers of OpenRtbRequest. Each
 * override first lets the base class write its fields, then appends Chartboost fields into the
 * same JsonWriter object. The endpoint, app id, signature and publisher id come from AdSettings
 * once, at construction. writeImpressions emits a full-screen impression that holds both a banner
 * and a video object, while writeBanner extends the base banner fields. Both of these, and each
 * companion ad, use writeImpDefaults for the mime, button-type and api lists.
 */
package com.velvovik.internal.bidding.source

import com.bytedance.sdk.openadsdk.activity.single.b_2
import com.velvovik.internal.JsonWriter
import com.velvovik.internal.bidding.OpenRtbRequest
import com.velvovik.internal.content.AdSettings
import com.velvovik.internal.content.nativead.NativeAdRequest
import com.velvovik.internal.mediation.MediationConfig
import com.velvovik.internal.mediation.MediationContext
import com.velvovik.internal.services.ServiceLocator
import com.velvovik.mediation.core.AdRequest3
import com.velvovik.sdk.AdFormat

internal class ChartboostBidding(
    context: MediationContext, marker: NativeAdRequest, settings: AdSettings
) : OpenRtbRequest(
    context, marker, settings.getParam("endpoint")
        ?: "https://da.chartboost.com/auction/bidding/clearinvest", 6
) {

    private val appId = settings.appId
    /**
     * A missing "signature" setting becomes an empty string rather than null, so writeApp writes
     * appsignature on every request.
     */
    private val signature = settings.getParam("signature") ?: ""
    private val publisherId = settings.getParam("publisherid") ?: "YOUR_PUBLISHER_ID"

    // The impression id from the bid extension serves as the creative id; it cannot be set.
    override var creativeId: String?
        get() = bidResponse?.jsonOrNull?.optJSONObject("ext")?.opt("impressionid")?.toString()
        set(_) = Unit

    /**
     * Called twice from the video section, with ids "1" and "2". Both companions get the same
     * orientation as the main impression.
     */
    private fun JsonWriter.writeCompanionAd(id: String, isPortrait: Boolean) {
        open('{')
        name("id").value(id)
        writeImpDefaults(7)
        name("battr").openArray().writeValues(1, 2, 6, 7).closeArray()
        putScreenSize(isPortrait)
        close('}')
    }

    /**
     * Writes into whichever object is open, so the caller must open it first and close it
     * afterwards. The interstitial banner and the companions pass pos 7; writeBanner passes 1.
     */
    private fun JsonWriter.writeImpDefaults(pos: Int) {
        b_2.p(this, "pos", pos, "vcm", 1)

        val mimes = listOf("image/jpg", "image/jpeg", "image/gif", "image/png",
            "text/css", "text/html", "text/javascript", "application/javascript")
        name("mimes").openArray()
        for (type in mimes) {
            value(type)
        }
        closeArray()

        name("btype").openArray().writeValues(4).closeArray()

        name("api").openArray().writeValues(3, 5, 6, 7).closeArray()
    }

    /**
     * The display manager keys go after the base fields so they land in the same imp object. The
     * version is read from the adapter on every request.
     */
    override fun writeImp(json: JsonWriter) {
        super.writeImp(json)
        json.name("displaymanager").value("Chartboost-Android-SDK")
        json.name("displaymanagerver")
            .value(MediationConfig.getByIndex(3).getAdapter(true).getSDKVersion())
        json.name("clickbrowser").value(1)
    }

    override fun writeImpressions(json: JsonWriter) {
        val isRewarded = format == AdFormat.REWARDED
        val isPortrait = isPortrait()
        // Every format other than REWARDED is labelled "interstitial". The label is used in both
        // the banner ext and the video ext.
        val placementType = when {
            isRewarded -> "rewarded"
            else -> "interstitial"
        }
        json.name("instl").value(1)

        json.name("banner").open('{')
        json.putScreenSize(isPortrait)
        json.name("format").openArray()
        // The format list always offers both values of the orientation flag, whatever isPortrait
        // is. The banner's own size, written above, follows the current orientation.
        json.open('{').putScreenSize(false).close('}')
        json.open('{').putScreenSize(true).close('}')
        json.closeArray()
        json.name("topframe").value(1)
        json.writeImpDefaults(7)
        json.name("battr").openArray().writeValues(1, 2, 3, 4, 5, 8, 9, 10, 12, 14, 17).closeArray()
        b_2.q(json, "ext", 3, "{", "placementtype")
        json.value(placementType)
            .writeNamed("playableonly", false)?.close('}')
        json.close('}')

        json.name("video")
        json.open('{')

        val videoMimes = arrayOf("video/mp4", "video/3gpp", "video/3gpp2", "video/x-m4v")
        json.name("mimes").openArray()
        for (mime in videoMimes) {
            json.value(mime)
        }
        json.closeArray()
        b_2.p(json, "pos", 7, "placement", 5)

        // Rewarded video gets skip 0 and every other format gets skip 1, while the skipmin and
        // skipafter values below are written either way.
        json.name("skip").value(if (isRewarded) 0 else 1)
        json.name("skipmin").value(0)
        json.name("skipafter").value(5)
        json.name("minduration").value(5)
        json.name("maxduration").value(61)
        json.name("maxbitrate").value(6000)
        json.name("linearity").value(1)
        json.name("boxingallowed").value(1)
        json.name("sequence").value(1)
        json.name("startdelay").value(1)

        json.name("protocols").openArray().writeValues(2, 3, 7, 11, 13, 15, 5, 6, 8, 12, 14, 16)
            .closeArray()
        json.name("api").openArray().writeValues(7).closeArray()
        json.name("playbackmethod").openArray().writeValues(1).closeArray()
        json.name("delivery").openArray().writeValues(2).closeArray()
        // Attribute 16 joins the blocked list only for rewarded requests. Because apply returns
        // the writer, closeArray still closes the array in both cases.
        json.name("battr").openArray().writeValues(
            1, 2, 3, 4, 5, 8, 9, 10, 12, 13, 14, 17).apply {
            if (isRewarded) value(16)
        }.closeArray()
        json.putScreenSize(isPortrait)

        json.name("ext").open('{').writeNamed("placementtype", placementType).close('}')

        json.name("companiontype").openArray().writeValues(1, 2).closeArray()
        json.name("companionad").openArray()
        json.writeCompanionAd("1", isPortrait)
        json.writeCompanionAd("2", isPortrait)
        json.closeArray()

        json.close('}')
    }

    override fun writeBlockLists(json: JsonWriter) {
        super.writeBlockLists(json)
        b_2.q(json, "source", 3, "{", "omidpn")
        json.value("Chartboost").close('}')
    }

    override fun writeUser(json: JsonWriter) {
        super.writeUser(json)
        json.name("buyeruid").value(buyerUid)

        // Consent fields appear only when consent applies. The string goes in user.consent, and a
        // null string writes nothing.
        val consentInfo = ServiceLocator.consentInfo
        val isConsent = consentInfo.isConsentApplicable()
        if (isConsent) {
            ServiceLocator.consentStore.consentString?.let { consentString ->
                json.name("consent").value(consentString)
            }
        }
        // user.ext is always opened and closed, so it is an empty object when consent does not
        // apply or getFlag returns null. A non-null flag becomes 1 for true and 0 for false.
        json.name("ext").open('{')
        if (isConsent) {
            consentInfo.getFlag(33)?.let { hasConsent ->
                json.name("consent").value(if (hasConsent) 1 else 0)
            }
        }
        json.close('}')
    }

    override fun writeApp(json: JsonWriter) {
        super.writeApp(json)
        // appId is written three times: as app.id, as app.content.id and as app.ext.appid.
        json.name("id").value(appId)

        json.name("content").open('{')
        json.name("id").value(appId)

        // When categories is null, no cat array is written. An empty list still writes an empty
        // array.
        ServiceLocator.appInfo.categories?.let { categories ->
            json.name("cat").openArray()
            for (cat in categories) {
                json.value(cat)
            }
            json.closeArray()
        }

        json.close('}')

        b_2.q(json, "publisher", 3, "{", "id")
        json.value(publisherId)
        val appInfo = ServiceLocator.appInfo
        // publisher.id is always the configured value, while the name is added only when appInfo
        // has one.
        appInfo.publisherName?.let { name ->
            json.name("name").value(name)
        }
        json.close('}')

        b_2.q(json, "ext", 3, "{", "appid")
        json.value(appId)
            .writeNamed("appsignature", signature)
        val bundleID: String = ServiceLocator.contextHolder.context().applicationContext.packageName
        json.name("package").value(bundleID)
        // "Amazon" is reported only when the installer equals that exact package name. Any other
        // installer, including null, is reported as "Google Play".
        val purchaseFrom = if (appInfo.installerPackage != "com.amazon.venezia") {
            "Google Play"
        } else {
            "Amazon"
        }
        json.name("platform").value(purchaseFrom)
        json.close('}')
    }

    override fun writeBanner(request: AdRequest3, json: JsonWriter) {
        // The base banner fields are written twice: once directly on the banner object, and again
        // as the only entry of the format array.
        super.writeBanner(request, json)
        json.name("format").openArray()
        json.open('{')
        super.writeBanner(request, json)
        json.close('}')
        json.closeArray()
        json.name("topframe").value(1)
        json.writeImpDefaults(1)
        // This blocked-attribute list is longer than the one used for the interstitial banner and
        // includes 6, 7 and 13.
        json.name("battr").openArray().writeValues(
            1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 12, 13, 14, 17).closeArray()
        b_2.q(json, "ext", 3, "{", "placementtype")
        json.value("banner")
            .writeNamed("playableonly", false)?.close('}')
    }

}
