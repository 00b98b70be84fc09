/*
 * Wraps an InMobiNative as mediation native content. At construction it copies the ad's assets and
 * then refines them from the ad's JSON content. The media aspect ratio is set in layers, and the
 * last applicable source wins: a fixed default, then the media view's layout size, then the
 * screenshots ratio, then the video ratio for video ads. At render time the NativeAdView2 asset
 * views are registered with InMobi for tracking; detach and destroy release them.
 */
package com.velvovik.adapters.inmobi

import android.content.Context
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.velvovik.mediation.MediationNativeAdContent
import com.velvovik.mediation.api.AdListener2
import com.velvovik.sdk.nativead.NativeAdView2
import com.velvovik.sdk.nativead.NativeAssets
import com.inmobi.ads.InMobiNative
import com.inmobi.media.ads.nativeAd.InMobiNativeViewData
import kotlin.math.roundToInt

internal class InMobiNativeAd(ad: InMobiNative) : MediationNativeAdContent() {

    val nativeAd = ad

    init {
        headline = nativeAd.adTitle
        body = nativeAd.adDescription
        callToAction = nativeAd.ctaText
        advertiser = nativeAd.advertiserName
        starRating = nativeAd.adRating.toDouble()
        hasVideoContent = nativeAd.isVideo

        nativeAd.adIcon?.let { icon ->
            icon.url?.let { src ->
                iconUri = Uri.parse(src)
            }
        }

        // Fallback ratio, used when none of the sources below supplies one.
        mediaContentAspectRatio = 1.9050859f

        // Update md aspectRatio from View
        val layoutParams = nativeAd.mediaView?.layoutParams
        // A positive height avoids division by zero; for example, a 600 by 300 layout gives 2.0.
        if (layoutParams != null && layoutParams.height > 0) {
            mediaContentAspectRatio = layoutParams.width.toFloat() / layoutParams.height
        }

        val adContent = nativeAd.adContent
        if (adContent != null && adContent.length() > 0) {
            // When the JSON is non-empty, the rating is replaced even if the key is missing or not
            // numeric; in that case starRating becomes null.
            starRating = adContent.opt("rating")?.toString()?.toDoubleOrNull()
            price = adContent.opt("price")?.toString()
            // Only the presence of the key matters, not its value.
            if (adContent.has("package_name")) {
                store = "Google Play"
            }
            adContent.optJSONObject("screenshots")?.let { screenshots ->
                val ratio = screenshots.optDouble("aspectRatio")
                // optDouble gives NaN for a missing or non-numeric value, which keeps the previous
                // ratio.
                if (!ratio.isNaN()) {
                    mediaContentAspectRatio = ratio.toFloat()
                }
                // An empty or missing URL leaves no media image.
                mediaImageUri = screenshots.opt("url")?.toString()
                    ?.takeIf { it.isNotEmpty() }
                    ?.let { Uri.parse(it) }
            }

            // A video ratio overrides the screenshots ratio only for video ads.
            if (hasVideoContent) {
                adContent.optJSONObject("video")?.let { video ->
                    val ratio = video.optDouble("aspectRatio")
                    if (!ratio.isNaN()) {
                        mediaContentAspectRatio = ratio.toFloat()
                    }
                }
            }
        }
    }

    override fun createMediaContentView(context: Context): View? {
        return nativeAd.mediaView
    }

    override fun createAdChoicesContentView(context: Context): View? {
        nativeAd.adChoiceIcon?.let { icon ->
            val densityPixels = context.resources.displayMetrics.density
            icon.layoutParams = FrameLayout.LayoutParams(
                (20f * densityPixels).roundToInt(),
                (densityPixels * 15f).roundToInt()
            )
            return icon
        }
        return null
    }

    override fun isExpired(): Boolean {
        // Content also counts as expired once InMobi reports the ad as not ready.
        return super.isExpired() || !nativeAd.isReady
    }

    override fun onRenderedInView(
        view: ViewGroup,
        container: ViewGroup,
        assets: NativeAssets,
        wrapper: AdListener2,
    ) {
        // Throws ClassCastException when the assets are not a NativeAdView2.
        val adView = assets as NativeAdView2
        val trackingView = InMobiNativeViewData.Builder(view)
            .setTitleView(adView.headlineView)
            .setCTAView(adView.callToActionView)
            .setAdvertiserView(adView.advertiserView)
            .setRatingView(adView.starRatingView)
            .setDescriptionView(adView.bodyView)
            .setIconView(adView.iconView)

        nativeAd.registerViewForTracking(trackingView.build())
    }

    override fun onDetachFromView(
        view: ViewGroup,
        container: ViewGroup,
        assets: NativeAssets
    ) {
        super.onDetachFromView(view, container, assets)
        // Tracking is removed after the base class's detach work.
        nativeAd.unTrackViews()
    }

    override fun destroy() {
        super.destroy()
        nativeAd.destroy()
    }

}
