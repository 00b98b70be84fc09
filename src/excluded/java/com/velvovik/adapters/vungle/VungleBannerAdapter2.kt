/*
 * Wraps a loaded Vungle NativeAd as an AdResult whose assets are copied once at construction, with
 * empty strings stored as null. The media view and AdChoices container are created lazily and
 * cached, so onRenderedInView and the renderer share the same instances. The first render
 * registers them with the NativeAd, and later renders only override click handling. destroy drops
 * the cached views and destroys the NativeAd on the TaskExecutor.
 */
package com.velvovik.adapters.vungle

import android.content.Context
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.bumptech.glide.e_2
import com.velvovik.mediation.AdResult
import com.velvovik.mediation.api.AdListener2
import com.velvovik.sdk.base.TaskExecutor
import com.velvovik.sdk.nativead.NativeAdView2
import com.velvovik.sdk.nativead.NativeAssets
import com.vungle.ads.BaseAd
import com.vungle.ads.BaseAdListener
import com.vungle.ads.NativeAd
import com.vungle.ads.VungleError
import com.vungle.ads.internal.ui.view.MediaView
import util.MathUtils

class VungleBannerAdapter2(val nativeAd: NativeAd) : AdResult(), BaseAdListener {

    /**
     * Ensures registerViewForInteraction runs only on the first render.
     */
    var interactionRegistered = false

    init {
        headline = nativeAd.adTitle.ifEmpty { null }
        body = nativeAd.adBodyText.ifEmpty { null }
        if (nativeAd.hasCallToAction()) {
            // Left unset when the ad reports no call to action, whatever its text.
            callToAction = nativeAd.adCallToActionText.ifEmpty { null }
        }
        starRating = nativeAd.adStarRating
        advertiser = nativeAd.adSponsoredText.ifEmpty { null }
        // An empty icon string gives a null iconUri instead of parsing an empty Uri.
        iconUri = nativeAd.appIcon.ifEmpty { null }?.let { Uri.parse(it) }
        mediaContentAspectRatio = nativeAd.mediaAspectRatio
        hasMediaContent = true
        hasVideoContent = nativeAd.hasVideoContent()
        mediaContentHeightRequired = 0
    }

    var mediaView: MediaView? = null

    override fun createMediaContentView(context: Context): MediaView {
        // The aspect ratio is read from the ad again when the view is first created.
        return mediaView ?: MediaView(context).also {
            mediaContentAspectRatio = nativeAd.mediaAspectRatio
            mediaView = it
        }
    }

    var adChoicesView: FrameLayout? = null

    override fun createAdChoicesContentView(context: Context): FrameLayout {
        return adChoicesView ?: FrameLayout(context).also {
            // 20dp square container for the AdChoices icon
            val size = MathUtils.roundToInt(context.resources.displayMetrics.density * 20f)
            it.layoutParams = ViewGroup.LayoutParams(size, size)
            adChoicesView = it
        }
    }

    override fun onClick(view: View) {
        nativeAd.performCTA()
    }

    override fun onAdLoaded(baseAd: BaseAd) {}

    override fun onRenderedInView(root: ViewGroup, content: ViewGroup, assets: NativeAssets?, screenAgent: AdListener2) {
        val mediaView = createMediaContentView(root.context)
        assets as NativeAdView2

        val clickableViews = assets.clickableViews
        // The media view is added to the clickable views on every render.
        clickableViews.add(mediaView)
        if (interactionRegistered) {
            overrideClickHandling(clickableViews)
        } else {
            nativeAd.registerViewForInteraction(
                createAdChoicesContentView(root.context),
                mediaView,
                assets.iconView,
                clickableViews
            )
            interactionRegistered = true
        }
    }

    override fun destroy() {
        super.destroy()
        icon = null
        mediaImage = null
        mediaView = null
        adChoicesView = null
        // The cached views are dropped at once; the NativeAd itself is destroyed later on the
        // TaskExecutor.
        TaskExecutor.post { nativeAd.destroy() }
    }

    override fun onAdStart(baseAd: BaseAd) {}

    override fun onAdImpression(baseAd: BaseAd) {
        listener?.onAdImpression(this)
    }

    override fun onAdEnd(baseAd: BaseAd) {}

    override fun onAdClicked(baseAd: BaseAd) {
        listener?.onAdClicked(this)
    }

    override fun onAdLeftApplication(baseAd: BaseAd) {}

    override fun onAdFailedToLoad(baseAd: BaseAd, adError: VungleError) {
        // Load failures are reported the same way as playback failures, through onAdFailedToShow.
        onAdFailedToPlay(baseAd, adError)
    }

    override fun onAdFailedToPlay(baseAd: BaseAd, adError: VungleError) {
        listener?.onAdFailedToShow(this, e_2.F0(adError))
    }
}
