/*
 * Turns a loaded native ad into the mediation AdResult. The constructor copies text, images,
 * rating and media facts from the ad's assets into the result's fields and registers for the ad's
 * events. At render time the class supplies optional ad-choices and media views. onRenderedInView
 * then wraps the caller's content view in a NativeAdView and binds each asset view to the ad.
 * Clicks and impressions are forwarded to the listener, and destroy unregisters the event
 * listener.
 */
package com.velvovik.adapters.yango

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import com.velvovik.mediation.AdResult
import com.velvovik.mediation.api.AdListener2
import com.velvovik.sdk.nativead.NativeAdView2
import com.velvovik.sdk.nativead.NativeAssets
import com.yandex.mobile.ads.common.ImpressionData
import com.yandex.mobile.ads.nativeads.MediaView
import com.yandex.mobile.ads.nativeads.NativeAd
import com.yandex.mobile.ads.nativeads.NativeAdEventListener
import com.yandex.mobile.ads.nativeads.NativeAdType
import com.yandex.mobile.ads.nativeads.NativeAdView
import com.yandex.mobile.ads.nativeads.NativeAdViewBinder
import kotlin.math.roundToInt

internal class YangoNativeAd(
    private val nativeAd: NativeAd,
    context: Context
) : AdResult(), NativeAdEventListener {

    /**
     * Created once and reused, so the view returned by createMediaContentView is the one bound in
     * onRenderedInView. It stays null if createMediaContentView never ran.
     */
    private var mediaView: MediaView? = null

    init {
        nativeAd.setNativeAdEventListener(this)
        creativeId = nativeAd.getCreativeId()
        val assets = nativeAd.getAdAssets()
        headline = assets.getTitle()
        advertiser = assets.getDomain()
        adLabel = assets.getSponsored()
        callToAction = assets.getCallToAction()
        price = assets.getPrice()
        // A warning, when present, takes the body slot. onRenderedInView later compares the body
        // view's text with the warning to bind it in the matching role.
        body = assets.getWarning() ?: assets.getBody()
        assets.getIcon()?.let {
            icon = BitmapDrawable(context.resources, it.getBitmap())
        }
        assets.getImage()?.let {
            mediaImage = BitmapDrawable(context.resources, it.getBitmap())
        }
        // These defaults hold when the ad has neither a media asset nor an image.
        hasMediaContent = false
        mediaContentHeightRequired = 0
        // With a media asset, video is flagged only for the MEDIA ad type. Without one, a static
        // image counts as media and its ratio comes from the bitmap; for example, 1200 by 600
        // gives 2.0.
        assets.getMedia()?.let {
            hasMediaContent = true
            hasVideoContent = nativeAd.getAdType() == NativeAdType.MEDIA
            mediaContentAspectRatio = it.getAspectRatio()
        } ?: mediaImage?.let {
            hasMediaContent = true
            mediaContentAspectRatio =
                it.intrinsicWidth.toFloat() / it.intrinsicHeight.toFloat()
        }
        starRating = assets.getRating()?.toDouble()
        reviewCount = assets.getReviewCount()
    }

    override fun createAdChoicesContentView(context: Context): View? {
        if (nativeAd.getAdAssets().isFeedbackAvailable()) {
            // Sizes the feedback icon at 15 by 18 dp. At density 2.0 this gives 30 by 36 pixels.
            // onRenderedInView later fetches this ImageView as the first child of the ad-choices
            // container.
            val px = context.resources.displayMetrics.density
            return ImageView(context).apply {
                scaleType = ImageView.ScaleType.FIT_CENTER
                layoutParams = FrameLayout.LayoutParams(
                    (15 * px).roundToInt(),
                    (18 * px).roundToInt()
                )
            }
        }
        return null
    }

    override fun createMediaContentView(context: Context): View? {
        // Returns null when the ad has no media content.
        if (mediaView == null && hasMediaContent) {
            mediaView = MediaView(context)
        }
        return mediaView
    }

    override fun onRenderedInView(
        viewGroup: ViewGroup,
        contentView: ViewGroup,
        assets: NativeAssets,
        listener: AdListener2
    ) {
        assets as NativeAdView2
        val adView = NativeAdView(viewGroup.context)
        // Reparents the content view. It is removed from viewGroup and placed inside the
        // NativeAdView, which is then added to viewGroup as its last child.
        viewGroup.removeView(contentView)
        adView.addView(contentView)
        viewGroup.addView(adView)
        // The feedback view is the first child of the ad-choices container. Any view that is not
        // an ImageView, or a missing container, binds null.
        val binder = NativeAdViewBinder.Builder(adView)
            .setTitleView(assets.headlineView)
            .setDomainView(assets.advertiserView)
            .setCallToActionView(assets.callToActionView)
            .setPriceView(assets.priceView)
            .setSponsoredView(assets.adLabelView)
            .setReviewCountView(assets.reviewCountView)
            .setIconView(assets.iconView)
            .setMediaView(mediaView)
            .setFeedbackView(assets.adChoicesView?.getChildAt(0) as? ImageView)
        val bodyView = assets.bodyView
        if (bodyView != null) {
            // A body view whose text equals the warning is bound as the warning view; any other
            // text is bound as the body.
            if (bodyView.getText() == nativeAd.getAdAssets().getWarning()) {
                binder.setWarningView(bodyView)
            } else {
                binder.setBodyView(bodyView)
            }
        }
        // Binding happens only after the wrapper holds the content view, and the wrapper is made
        // visible afterwards.
        nativeAd.bindNativeAd(binder.build())
        adView.visibility = View.VISIBLE
    }

    override fun onAdClicked() {
        listener?.onClicked(this)
    }

    override fun onLeftApplication() {
    }

    override fun onReturnedToApplication() {
    }

    override fun onImpression(data: ImpressionData?) {
        reportImpressionData(data)
    }

    /**
     * After this call, this result no longer receives the ad's click or impression events.
     */
    override fun destroy() {
        super.destroy()
        nativeAd.setNativeAdEventListener(null)
    }
}
