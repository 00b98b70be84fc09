/*
 * Turns a parsed native ad response into an AdResult with headline, body, rating and other text
 * picked from indexed data values, plus icon and media image URIs. When the response carries a
 * VideoView, that view becomes the media content and takes over the aspect ratio and playback;
 * otherwise a cached ImageView is used. Rendering installs click and impression handling on the
 * views. Clicks open the click URL or a fallback and fire the click trackers once, and impressions
 * walk the impression URL list. The video view is paused on detach and released on destroy.
 */
package com.velvovik.adapters.exchange.bridge

import android.content.Context
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import browser.UrlOpener
import com.bytedance.sdk.openadsdk.activity.single.b_2
import com.velvovik.adapters.exchange.api.rendering.VideoView
import com.velvovik.adapters.exchange.nativead.NativeAdResponse
import com.velvovik.adapters.exchange.rendering.sdk.RenderingSdk
import com.velvovik.internal.http.HttpRequest
import com.velvovik.internal.services.ServiceLocator
import com.velvovik.mediation.AdResult
import com.velvovik.mediation.api.AdListener2
import com.velvovik.sdk.nativead.NativeAdView2
import com.velvovik.sdk.nativead.NativeAssets
import java.lang.ref.WeakReference

internal class NativeAdBridge(nativeAd: NativeAdResponse) : AdResult() {

    /**
     * Non-null only when the response's extraImage holds a VideoView, which NativeVideoLoader
     * stores after preparing VAST content.
     */
    private val videoView = nativeAd.extraImage as VideoView?
    private val clickUrl = nativeAd.clickUrl
    private val trackingUrls = nativeAd.clickTrackers
    private val impressionUrls = nativeAd.impressionTrackers
    private val adChoicesUrl: String? = nativeAd.privacyUrl
    private val fallbackClickUrl: String? = nativeAd.fallbackUrl

    private var imageView: ImageView? = null

    init {
        headline = nativeAd.title
        val values = nativeAd.dataValues
        // Each field takes the first index in its list that yields a value. For example, with only
        // indexes 0 and 9 present, body is the value at 9.
        body = values.getOrNull(2) ?: values.getOrNull(10)
            ?: values.getOrNull(9) ?: values.getOrNull(0)
        callToAction = values.getOrNull(12)
        advertiser = values.getOrNull(1) ?: values.getOrNull(11) ?: values.getOrNull(8)
        price = values.getOrNull(7) ?: values.getOrNull(6)
        val ratingValue = values.getOrNull(3)
        // A rating that does not parse as a number leaves starRating null rather than failing.
        starRating = ratingValue?.toDoubleOrNull()
        reviewCount = values.getOrNull(4) ?: values.getOrNull(5)

        iconUri = nativeAd.icon?.url?.takeIf { it.isNotEmpty() }?.let { Uri.parse(it) }

        hasMediaContent = false
        nativeAd.image?.let { imageAsset ->
            val imageUrl = imageAsset.url
            val width = imageAsset.width
            val height = imageAsset.height
            if (imageUrl.isNotEmpty()) {
                hasMediaContent = true
                mediaImageUri = Uri.parse(imageUrl)
                // Needs a positive width and a non-zero height; a 1200x628 image gives a ratio of
                // about 1.91.
                if (width > 0 && height != 0) {
                    mediaContentAspectRatio = width / height.toFloat()
                }
            }
        }

        // Runs after the image check, so positive video dimensions overwrite any image ratio. A
        // video also marks media content as present even when no image URL exists.
        if (videoView != null) {
            hasMediaContent = true
            hasVideoContent = true
            videoView.setOnClickVideoListener(this)
            videoView.renderView?.run {
                model?.dimensions()?.run {
                    if (height > 0 && width > 0) {
                        mediaContentAspectRatio = width / height.toFloat()
                    }
                }
            }
        }
    }

    fun trackImpression() {
        // Each call consumes one URL. Empty entries are skipped by recursing, and a non-empty one
        // is requested before the call returns. The listener hears of the impression only on a
        // call that finds the list already empty.
        val url = impressionUrls.removeFirstOrNull()
        if (url != null) {
            if (url.isEmpty()) {
                trackImpression()
            } else {
                val logger = ServiceLocator.logger
                try {
                    HttpRequest(url, this).run()
                } catch (e: Throwable) {
                    b_2.u("Tracking URL failed ", e, logger, 6)
                }
            }
        } else {
            listener?.onAdImpressed(this)
        }
    }

    override fun createAdChoicesContentView(context: Context): View {
        return createAdChoicesContent(context, adChoicesUrl)
    }

    override fun createMediaContentView(context: Context): View? {
        if (videoView != null) {
            videoView.setAutoPlay(true)
            return videoView
        }
        // Created once and reused, so repeated calls return the same ImageView. onRenderedInView
        // adds it as clickable only if this ran first.
        if (imageView == null) {
            imageView = super.createMediaContentView(context) as ImageView
        }
        return imageView
    }

    override fun destroy() {
        super.destroy()
        videoView?.release()
    }

    override fun onClick(view: View?) {
        view ?: return
        var realClickExecuted = false

        // The primary click URL is tried first; realClickExecuted stays false if the URL is empty
        // or opening it throws.
        if (!clickUrl.isNullOrEmpty()) {
            try {
                UrlOpener.open(view.context, clickUrl!!)
                realClickExecuted = true
            } catch (ignore: Exception) {
            }
        }

        // When both URLs are missing or fail to open, the click is dropped without firing trackers
        // or calling the listener.
        if (!realClickExecuted) {
            if (fallbackClickUrl.isNullOrEmpty()) {
                return
            }
            try {
                UrlOpener.open(view.context, fallbackClickUrl)
            } catch (ignore: Exception) {
                return
            }
        }

        val trackingUrls = trackingUrls

        if (trackingUrls.isNotEmpty()) {
            val logger = ServiceLocator.logger
            trackingUrls.forEach { trackingUrl ->
                if (!trackingUrl.isNullOrEmpty()) {
                    try {
                        HttpRequest(trackingUrl, null).run()
                    } catch (e: Throwable) {
                        b_2.u("Tracking URL failed ", e, logger, 6)
                    }
                }
            }
            // Clearing after the first successful click means trackers fire once, while
            // onAdClicked below still runs on every click.
            trackingUrls.clear()
        }

        listener?.onAdClicked(this)
    }

    override fun onDetachFromView(
        view: ViewGroup,
        container: ViewGroup,
        assets: NativeAssets
    ) {
        super.onDetachFromView(view, container, assets)
        // Pausing on detach pairs with the play call in onRenderedInView.
        videoView?.pause()
    }

    override fun onRenderedInView(
        view: ViewGroup,
        container: ViewGroup,
        assets: NativeAssets,
        listener: AdListener2
    ) {
        // The assets must be a NativeAdView2; its clickable views list is extended before click
        // handling is installed on it.
        val clickableViews = (assets as NativeAdView2).getClickableViews()

        if (videoView != null) {
            // The listener's contextService must be a RenderingSdk. When it has no activity, the
            // video plays without one being set.
            val activity = (listener.contextService as RenderingSdk).activity

            if (activity != null) {
                videoView.renderView?.activityRef = WeakReference(activity)
            }

            videoView.play()
        } else {
            imageView?.let { clickableViews.add(it) }
        }

        overrideClickHandling(clickableViews)
        overrideImpressionHandling(view)
    }

    override fun onViewImpression(view: View) {
        trackImpression()
    }
}
