/*
 * Builds a display.io bid request by overriding OpenRtbRequest's section writers. Each override
 * appends to the JsonWriter after the base class has written its part. A full-screen request
 * carries a video object followed by an interstitial banner object. A banner request adds a banner
 * type read from BannerAd2. The SDK version written as displaymanagerver and as omidpv comes from
 * registry entry 73, or from the fallback network when that entry is absent, and it is left out
 * when the adapter reports none.
 */
package com.velvovik.internal.bidding.source

import com.bytedance.sdk.openadsdk.activity.single.b_2
import com.velvovik.internal.JsonWriter
import com.velvovik.internal.bidding.OpenRtbRequest
import com.velvovik.internal.content.AdSettings
import com.velvovik.internal.content.banner.BannerAd2
import com.velvovik.internal.content.nativead.NativeAdRequest
import com.velvovik.internal.mediation.MediationConfig
import com.velvovik.internal.mediation.MediationContext
import com.velvovik.internal.services.ServiceLocator
import com.velvovik.mediation.bidding.BidResponse
import com.velvovik.mediation.core.AdRequest3
import com.velvovik.sdk.AdFormat

internal class DisplayIoBidding(
    context: MediationContext, marker: NativeAdRequest, settings: AdSettings
) : OpenRtbRequest(
    context, marker, settings.getParam("endpoint")
        ?: "https://2529.display.io/ortb", 5
) {

    private val appId = settings.appId

    // The creative is used as the markup without changes.
    override fun getMarkup(bid: BidResponse, creative: String): String = creative

    override fun writeImp(json: JsonWriter) {
        super.writeImp(json)
        json.name("displaymanager").value("display.io SDK")
        // The registry is looked up on each call, here and in writeBlockLists, so both keys always
        // report the same network's version.
        val network = MediationConfig.registry.getOrNull(73) ?: MediationConfig.fallback
        network.getAdapter(true).getSDKVersion()?.let {
            json.name("displaymanagerver").value(it)
        }
        json.name("clickbrowser").value(0)
    }

    override fun writeImpressions(json: JsonWriter) {
        val isPortrait = isPortrait()

        json.name("instl").value(1)

        json.name("video").open('{')

        json.name("api").openArray().writeValues(7).closeArray()
        json.name("mimes").openArray().value("video/mp4").closeArray()
        json.name("companiontype").openArray().writeValues(1).closeArray()

        b_2.p(json, "pos", 7, "placement", 5)

        // Width and height swap with orientation: 360×640 in portrait and 640×360 otherwise.
        if (isPortrait) {
            b_2.p(json, "w", 360, "h", 640)
        } else {
            b_2.p(json, "w", 640, "h", 360)
        }

        // Every format other than REWARDED gets the interstitial values below.
        val isRewarded = format == AdFormat.REWARDED

        // "videotype" and "rewarded" both distinguish rewarded from interstitial here.
        json.name("ext").open('{')
        if (isRewarded) {
            json.name("videotype").value("rewarded")
            json.name("rewarded").value(1)
        } else {
            json.name("videotype").value("interstitial")
            json.name("rewarded").value(0)
        }
        json.close('}')

        json.close('}')

        json.name("banner").open('{')
        json.name("api").openArray().writeValues(5, 6, 7).closeArray()
        json.putScreenSize(isPortrait)
        json.name("pos").value(7)

        json.name("ext").open('{')
        json.name("bannertype").value("interstitial")
        json.close('}')

        json.close('}')
    }

    override fun writeBlockLists(json: JsonWriter) {
        super.writeBlockLists(json)
        // source.ext always holds omidpn, and omidpv only when a version exists. The two closes
        // end ext first and then source.
        b_2.q(json, "source", 3, "{", "ext")
        json.open('{').writeNamed("omidpn", "Displayio")
        val network = MediationConfig.registry.getOrNull(73) ?: MediationConfig.fallback
        network.getAdapter(true).getSDKVersion()?.let {
            json.name("omidpv").value(it)
        }
        json.close('}')
        json.close('}')

        // Only rewarded requests get this extra ext object. For other formats it is left out
        // entirely.
        if (format == AdFormat.REWARDED) {
            b_2.q(json, "ext", 3, "{", "placementType")
            json.value("rewarded").close('}')
        }
    }

    override fun writeUser(json: JsonWriter) {
        super.writeUser(json)
        // Null and empty buyer ids are both skipped.
        if (!buyerUid.isNullOrEmpty()) {
            json.name("buyeruid").value(buyerUid)
        }
        // A non-null consent string is written twice, as user.consent and as user.ext.consent.
        // When it is null, neither key nor the ext object is written.
        val consent = ServiceLocator.consentStore.consentString
        if (consent != null) {
            json.name("consent").value(consent)
            json.name("ext").open('{').writeNamed("consent", consent).close('}')
        }
    }

    override fun writeApp(json: JsonWriter) {
        super.writeApp(json)
        // app.id is left out when the settings have no app id.
        if (appId != null) {
            json.name("id").value(appId)
        }
        // publisher is always written, so it is an empty object when appInfo has neither an id nor
        // a name.
        json.name("publisher").open('{')
        val appInfo = ServiceLocator.appInfo
        appInfo.publisherId?.let { id ->
            json.name("id").value(id)
        }
        appInfo.publisherName?.let { name ->
            json.name("name").value(name)
        }
        json.close('}')
    }

    override fun writeBanner(request: AdRequest3, json: JsonWriter) {
        super.writeBanner(request, json)
        json.name("api").openArray().writeValues(5, 6, 7).closeArray()
        // The cast requires every banner request reaching this writer to be a BannerAd2; any other
        // AdRequest3 throws ClassCastException. Type 2 maps to "infeed" and every other value to
        // "banner".
        val type = if ((request as BannerAd2).type == 2) "infeed" else "banner"
        json.name("ext").open('{').writeNamed("bannertype", type).close('}')
    }

}
