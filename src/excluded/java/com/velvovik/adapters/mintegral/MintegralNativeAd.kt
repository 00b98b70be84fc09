/*
 * Wraps a loaded Mintegral campaign as a native ad result. It copies text, image links and media
 * shape from the campaign at construction. Image load callbacks then chain until the icon and big
 * image are resolved, and the ad is delivered once. Rendering creates a single reused media view
 * and registers clickable views with whichever handler was supplied. For video content it also
 * schedules a restore task, which is cancelled by video start or detach. Destroy releases both
 * handlers and clears the campaign, so later view creation returns nothing and the ad reports
 * expired.
 */
package com.velvovik.adapters.mintegral

import android.content.Context
import android.graphics.drawable.Drawable
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import com.velvovik.adapters.exchange.rendering.mraid.methods.MraidActionTask
import com.velvovik.mediation.AdResult
import com.velvovik.mediation.api.AdListener2
import com.velvovik.mediation.core.NativeAdListener2
import com.velvovik.sdk.base.CasSdkBase
import com.velvovik.sdk.base.ScheduledTask
import com.velvovik.sdk.nativead.NativeAdView2
import com.velvovik.sdk.nativead.NativeAssets
import com.mbridge.msdk.foundation.entity.CampaignEx
import com.mbridge.msdk.nativex.view.MBMediaView
import com.mbridge.msdk.out.Campaign
import com.mbridge.msdk.out.MBBidNativeHandler
import com.mbridge.msdk.out.MBNativeHandler
import com.mbridge.msdk.out.OnImageLoadListener
import com.mbridge.msdk.out.OnMBMediaViewListener
import com.mbridge.msdk.widget.MBAdChoice
import model.AdError2

internal class MintegralNativeAd(
    ad: Campaign,
    request: NativeAdListener2,
    private var nativeHandler: MBNativeHandler?,
    private var bidHandler: MBBidNativeHandler?
) : AdResult(), OnMBMediaViewListener, OnImageLoadListener {

    /**
     * Pending listener; cleared right after onAdLoaded so later image callbacks do nothing.
     */
    private var request: NativeAdListener2? = request
    /**
     * Sound on the media view is turned on only when this is false.
     */
    private val videoMuted = request.isEnabled()
    /**
     * Delay in milliseconds for the restore task, read from a request extra with 500 given as the
     * default.
     */
    private val restoreTimeoutMs = request.getIntExtra(500, "native_restore_ms")

    /**
     * Set to null by destroy; each method that needs the campaign checks this first.
     */
    private var campaign: Campaign? = ad
    private var mediaView: MBMediaView? = null
    private var restoreTimer: ScheduledTask? = null

    init {
        // Configure ad to rendering
        headline = ad.appName
        body = ad.appDesc
        callToAction = ad.adCall
        starRating = ad.rating
        reviewCount = ad.numberRating
        adLabel = null

        // Text that is null, blank or the literal "null" leaves the URI unset.
        if (isValidText(ad.iconUrl))
            iconUri = Uri.parse(ad.iconUrl)
        if (isValidText(ad.imageUrl))
            mediaImageUri = Uri.parse(ad.imageUrl)
        icon = ad.iconDrawable
        mediaImage = ad.bigDrawable

        // The initial video flag comes from the encoded video URL; the size parsing below may
        // override it.
        hasVideoContent = (ad as? CampaignEx)?.let {
            isValidText(it.getVideoUrlEncode())
        } ?: false
        // The 16:9 ratio is kept unless a size string parses.
        mediaContentAspectRatio = 16f / 9f
        mediaContentHeightRequired = 0
        // A parsable video resolution wins and forces the video flag on; otherwise a parsable
        // image size forces it off.
        if (ad is CampaignEx) {
            if (applyAspectRatio(ad.getVideoResolution())) {
                hasVideoContent = true
            } else if (applyAspectRatio(ad.getImageSize())) {
                hasVideoContent = false
            }
        }
    }

    /**
     * Parses "WxH" into a ratio, e.g. "1280x720" gives 1280/720 ≈ 1.78. It returns false, leaving
     * the ratio unchanged, for empty input, a count of parts other than two, or a number that
     * fails to parse.
     */
    private fun applyAspectRatio(size: String?): Boolean {
        try {
            if (size.isNullOrEmpty()) return false
            val sep = size.split('x')
            if (sep.size == 2) {
                mediaContentAspectRatio = sep[0].toFloat() / sep[1].toFloat()
                return true
            }
        } catch (e: Throwable) {
        }
        return false
    }

    override fun createAdChoicesContentView(context: Context): View? {
        val ad = campaign ?: return null
        return MBAdChoice(context).apply { setCampaign(ad) }
    }

    override fun createMediaContentView(context: Context): View? {
        // Without a campaign, no new view is built; the existing view is returned, which is null
        // after destroy.
        val ad = campaign ?: return mediaView
        // The media view is built once and reused on later calls.
        if (mediaView == null) {
            MBMediaView(context).apply {
                setVideoSoundOnOff(!videoMuted)
                setOnMediaViewListener(this@MintegralNativeAd)
                setAllowVideoRefresh(false)
                setNativeAd(ad)
            }.also {
                mediaView = it
            }
        }
        return mediaView
    }

    override fun destroy() {
        super.destroy()
        mediaView?.destory()
        mediaView = null
        // Each handler has its listener cleared, is released and is set to null, so a repeated
        // destroy skips it.
        bidHandler?.let {
            it.setAdListener(null)
            it.bidRelease()
            bidHandler = null
        }
        nativeHandler?.let {
            it.setAdListener(null)
            it.release()
            nativeHandler = null
        }
        campaign = null
    }

    override fun isExpired(): Boolean {
        // A destroyed ad counts as expired.
        return super.isExpired() || campaign == null
    }

    override fun loadError(message: String?) {
        // A failed image load still completes the load: type 100 matches no branch, so the ad is
        // delivered with the images it already has.
        loadSuccess(null, 100)
    }

    /**
     * Image load callback. Type 2 refreshes the icon and may chain a big-image load; type 3 takes
     * the big image. It returns early if the result was already delivered, and reports an error if
     * the campaign is gone.
     */
    override fun loadSuccess(drawable: Drawable?, type: Int) {
        val loadListener = request ?: return
        val ad = campaign ?: return loadListener.onError(AdError2(0, "Loaded ad is lost"))
        when (type) {
            2 -> {
                // Icon image loaded, then load the big image if it is still missing
                icon = ad.iconDrawable
                // If a media image URL exists but no drawable does, a second async load is started
                // with this as the callback, and delivery waits for it.
                if (mediaImageUri != null && mediaImage == null) {
                    ad.loadImageUrlAsyncWithBlock(this)
                    return
                }
            }
            3 -> {
                mediaImage = ad.bigDrawable
            }
        }
        loadListener.onAdLoaded(this)
        request = null
    }

    override fun onDetachFromView(root: ViewGroup, assetView: ViewGroup, assets: NativeAssets) {
        super.onDetachFromView(root, assetView, assets)
        // Cancels a restore task still pending from rendering.
        restoreTimer?.dispose()
        restoreTimer = null
        campaign?.let { ad ->
            bidHandler?.unregisterView(null, (assets as NativeAdView2).clickableViews, ad)
            nativeHandler?.unregisterView(null, (assets as NativeAdView2).clickableViews, ad)
        }
    }

    override fun onRenderedInView(
        root: ViewGroup,
        assetView: ViewGroup,
        assets: NativeAssets,
        renderListener: AdListener2?
    ) {
        // Rendering after destroy throws.
        val ad = campaign ?: throw UnsupportedOperationException()
        // The restore task is scheduled only when a media view exists and the ad has video.
        if (mediaView != null && hasVideoContent) {
            // Cancelled in onVideoStart
            restoreTimer = CasSdkBase.handler.runOnUIThread(
                restoreTimeoutMs,
                MraidActionTask(this, 9)
            )
        }
        val clickableViews = (assets as NativeAdView2).clickableViews
        // The bid handler is used when present; the native handler is used only if the bid handler
        // is null.
        bidHandler?.registerView(root, clickableViews, ad)
            ?: nativeHandler?.registerView(root, clickableViews, ad)
    }

    override fun onVideoStart() {
        restoreTimer?.dispose()
        restoreTimer = null
    }

    override fun onEnterFullscreen() {
    }

    override fun onExitFullscreen() {
    }

    override fun onFinishRedirection(campaign: Campaign?, url: String?) {
    }

    override fun onRedirectionFailed(campaign: Campaign?, url: String?) {
    }

    override fun onStartRedirection(campaign: Campaign?, url: String?) {
    }

    /**
     * Clicks on the media view are forwarded as ad clicks.
     */
    override fun onVideoAdClicked(campaign: Campaign?) {
        listener?.onAdClicked(this)
    }

    companion object {
        private fun isValidText(text: String?): Boolean {
            return text != null && text.trim().length > 0 && text != "null"
        }
    }
}
