/*
 * Copies the assets of a mediated native ad into Google's NativeAdMapper so the Google layer can
 * show it. The bridge's content is cast to MediationNativeAdContent, and each non-null text asset
 * is passed on. The icon is wrapped in an image adapter, and the media view comes from the
 * content. Click handling and impression recording are overridden, so this SDK reports those
 * events itself rather than Google's mapper.
 */
package com.velvovik.adapters.google.wrapper

import android.app.Application
import com.velvovik.mediation.MediationNativeAdContent
import com.google.android.gms.ads.mediation.NativeAdMapper

internal class GoogleNativeAdMapper(
    application: Application,
    adBridge: MediationAdBridge
) : NativeAdMapper() {

    init {
        // Throws ClassCastException when the bridge holds content that is not native.
        val result = adBridge.adContent as MediationNativeAdContent
        result.headline?.let { headline ->
            setHeadline(headline)
        }
        result.advertiser?.let { advertiser ->
            setAdvertiser(advertiser)
        }
        result.body?.let { body ->
            setBody(body)
        }
        result.callToAction?.let { callToAction ->
            setCallToAction(callToAction)
        }
        result.price?.let { price ->
            setPrice(price)
        }
        result.starRating?.let { starRating ->
            setStarRating(starRating.toDouble())
        }
        result.store?.let { store ->
            setStore(store)
        }
        // An icon is set when either a loaded image or only its URI is available.
        if (result.iconUri != null || result.icon != null) {
            setIcon(NativeAdImageAdapter(result.icon, result.iconUri))
        }

        setOverrideClickHandling(true)
        setOverrideImpressionRecording(true)

        mediaContentAspectRatio = result.mediaContentAspectRatio
        setHasVideoContent(result.hasVideoContent)
        // The media view is set only when the content builds one for this context.
        result.createMediaContentView(application)?.let { mediaView ->
            setMediaView(mediaView)
        }
    }
}
