/*
 * Starts a Bigo native ad load in its constructor and turns the loaded ad into a BigoNativeAd. The
 * base class calls createAd with the result. Here the ad's text, creative type, aspect ratio and
 * creative id are copied, and the result is set as the ad's interaction listener. deliverAd then
 * passes it to the request's onNativeAdLoaded.
 */
package com.velvovik.adapters.bigo

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import com.velvovik.mediation.core.AdContent
import com.velvovik.mediation.core.AdRequest2
import com.velvovik.mediation.core.NativeAdListener2
import helpers.toExtras
import org.json.JSONException
import sg.bigo.ads.api.Ad
import sg.bigo.ads.api.NativeAd
import sg.bigo.ads.api.NativeAdLoader
import sg.bigo.ads.api.NativeAdRequest

internal class BigoNativeLoader @Throws(JSONException::class) constructor(
    request: NativeAdListener2
) : BigoBaseAdapter(request) {

    init {
        // The fully qualified name is needed because NativeAdRequest here refers to Bigo's
        // imported request type; the cast throws if the request is not this type.
        val builder = NativeAdRequest.Builder().withSlotId((request as com.velvovik.internal.content.nativead.NativeAdRequest).unitId)
        val adData = request.adMarkup
        if (!adData.isNullOrEmpty()) {
            builder.withBid(adData)
        }
        val loader = NativeAdLoader.Builder()
            .withAdLoadListener(this)
            .withExt(request.toExtras())
            .build()
        loader.loadAd(builder.build())
    }

    override fun createAd(ad: Ad): AdContent {
        ad as NativeAd
        val result = BigoNativeAd()
        result.nativeAd = ad
        result.headline = ad.title
        result.body = ad.description
        result.callToAction = ad.callToAction
        val warning = ad.warning
        // The warning, when present, replaces the advertiser name; an empty advertiser becomes
        // null.
        result.advertiser = if (!warning.isNullOrEmpty()) {
            ad.warning
        } else {
            ad.advertiser.ifEmpty { null }
        }
        result.hasVideoContent = ad.creativeType == NativeAd.CreativeType.VIDEO
        if (ad.hasIcon()) {
            // Only a transparent drawable is stored, not the ad's icon image; the icon view itself
            // is handed to Bigo when the ad is shown.
            result.icon = ColorDrawable(Color.TRANSPARENT)
        }
        result.mediaContentHeightRequired = 0
        result.mediaContentAspectRatio = ad.mediaContentAspectRatio
        result.creativeId = ad.creativeId
        // Sends this ad's click, impression and error events to the new BigoNativeAd.
        ad.adInteractionListener = result
        return result
    }

    override fun deliverAd(request: AdRequest2, ad: AdContent) {
        ad as BigoNativeAd
        (request as com.velvovik.internal.content.nativead.NativeAdRequest).onNativeAdLoaded(ad)
    }

}
