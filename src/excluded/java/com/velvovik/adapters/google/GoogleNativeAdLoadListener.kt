/*
 * Handles a successful Google native load while a request is pending. It copies the `NativeAd`
 * fields into a new `GoogleNativeAd`, builds a bridge when response info exists, and lets the
 * bridge's content override the media and label fields. It then delivers the result to the request
 * and clears the request, so later callbacks reach the loaded ad.
 */
package com.velvovik.adapters.google

import com.velvovik.adapters.google.core.GoogleAdBridgeFactory
import com.velvovik.internal.content.nativead.NativeAdRequest
import com.velvovik.mediation.core.AdRequest2
import com.google.android.gms.ads.nativead.NativeAd

internal class GoogleNativeAdLoadListener(request: AdRequest2) : GoogleAdListener(request), NativeAd.OnNativeAdLoadedListener {

    override fun onNativeAdLoaded(nativeAd: NativeAd) {
        // Does nothing if the request was already consumed, for example by an earlier failure.
        request?.let { request ->
            val googleNativeAd = GoogleNativeAd().apply {
                this.nativeAd = nativeAd
                this.headline = nativeAd.headline
                this.body = nativeAd.body
                this.callToAction = nativeAd.callToAction
                this.starRating = nativeAd.starRating
                this.advertiser = nativeAd.advertiser
                this.store = nativeAd.store
                this.price = nativeAd.price
                // Default label, which wrapped content may replace below.
                this.adLabel = "Ad"

                nativeAd.icon?.let { icon ->
                    this.icon = icon.drawable
                    this.iconUri = icon.uri
                }

                hasAdChoices = true
                hasMediaContent = false

                // Google media content is preferred; only without it is the first image used.
                val mediaContent = nativeAd.mediaContent
                if (mediaContent != null) {
                    this.mediaContentAspectRatio = mediaContent.aspectRatio
                    this.hasVideoContent = mediaContent.hasVideoContent()
                    this.hasMediaContent = true
                    this.mediaImage = mediaContent.mainImage
                } else {
                    nativeAd.images.firstOrNull()?.let { image ->
                        hasMediaContent = true
                        mediaImage = image.drawable
                        mediaImageUri = image.uri
                        // The image scale serves as the aspect ratio. A value of 0 or 1 is
                        // replaced by the drawable's intrinsic width over height, so 1200×628
                        // gives about 1.91.
                        mediaContentAspectRatio = image.scale.toFloat()

                        if (mediaContentAspectRatio == 0F || mediaContentAspectRatio == 1F) {
                            mediaImage?.let {
                                mediaContentAspectRatio = it.intrinsicWidth
                                    .toFloat() / it.intrinsicHeight
                            }
                        }
                    }
                }

                // Video requires 120 of media height, and any other content requires 0.
                mediaContentHeightRequired = if (hasVideoContent) 120 else 0
            }

            val responseInfo = nativeAd.responseInfo
            val bridge = if (responseInfo != null) {
                GoogleAdBridgeFactory.create(
                    wrapAd = googleNativeAd,
                    listener = this,
                    responseInfo = responseInfo,
                    request = request
                )
            } else {
                null
            }
            // The ad, the bridge and the cleared request are all set before `onAdLoaded`, so a
            // later failure, click or impression reaches the ad and not the request.
            wrapper = bridge
            ad = googleNativeAd
            this.request = null
            googleNativeAd.wrapper = bridge

            // Values from wrapped content override those copied from Google. The label falls back
            // to "Ad", and `hasAdChoices` is replaced only when non-null.
            googleNativeAd.wrappedAd?.let { wrappedAd ->
                googleNativeAd.mediaContentHeightRequired = wrappedAd.mediaContentHeightRequired
                googleNativeAd.mediaContentAspectRatio = wrappedAd.mediaContentAspectRatio
                googleNativeAd.hasMediaContent = wrappedAd.hasMediaContent
                googleNativeAd.mediaImage = wrappedAd.mediaImage
                googleNativeAd.mediaImageUri = wrappedAd.mediaImageUri
                googleNativeAd.reviewCount = wrappedAd.reviewCount
                googleNativeAd.adLabel = wrappedAd.adLabel ?: "Ad"
                if (wrappedAd.hasAdChoices != null) {
                    googleNativeAd.hasAdChoices = wrappedAd.hasAdChoices
                }
            }

            // Paid events reach `onPaidEvent`, which forwards them to the ad with the bridge.
            nativeAd.setOnPaidEventListener(this)

            (request as NativeAdRequest).onAdLoaded(googleNativeAd)
        }
    }
}
