/*
 * Wraps a loaded Pangle native ad as an AdResult. The constructor copies text, icon and media
 * flags from Pangle's ad data into inherited fields, and the create methods hand out Pangle's own
 * logo and media views. onRenderedInView registers the rendered views with Pangle, with this
 * object as listener, so its click and show callbacks reach the inherited listener.
 */
package com.velvovik.adapters.pangle

import android.content.Context
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAd
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAdData
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAdInteractionListener
import com.velvovik.mediation.AdResult
import com.velvovik.mediation.api.AdListener2
import com.velvovik.sdk.nativead.NativeAdView2
import com.velvovik.sdk.nativead.NativeAssets
import adutils.AdErrorMapper
import java.util.ArrayList

class PangleNativeAd(val nativeAd: PAGNativeAd) : AdResult(),
    PAGNativeAdInteractionListener {

    init {
        nativeAd.nativeAdData.let { data ->
            headline = data.title
            body = data.description
            callToAction = data.buttonText
            // iconUri is null when the icon or its URL is missing.
            iconUri = data.icon?.imageUrl?.let { Uri.parse(it) }
            adLabel = null
            hasVideoContent = data.mediaType == PAGNativeAdData.PAGNativeMediaType.PAGNativeMediaTypeVideo
            mediaContentHeightRequired = 0
            hasMediaContent = data.mediaView != null
        }
    }

    override fun createAdChoicesContentView(context: Context): View? {
        // When Pangle supplies no logo view, the caller gets null and no AdChoices view.
        var adLogView = nativeAd.nativeAdData?.adLogoView ?: return null

        val scale = context.resources.displayMetrics.density
        // Sizes the logo at 25 by 15 scaled by screen density; at density 2.0 the values passed
        // for rounding are 50f and 30f.
        adLogView.layoutParams = FrameLayout.LayoutParams(
            AdErrorMapper.roundToInt(25f * scale),
            AdErrorMapper.roundToInt(scale * 15f)
        )

        return adLogView
    }

    override fun createMediaContentView(context: Context): View? {
        return nativeAd.nativeAdData?.mediaView
    }

    override fun onRenderedInView(
        rootView: ViewGroup?,
        container: ViewGroup,
        assets: NativeAssets?,
        listener: AdListener2?
    ) {
        // Only the call-to-action view, when present, goes into this list; the assets' clickable
        // views are passed separately as the creative views.
        val clickableViews: MutableList<View> = ArrayList()
        (assets as NativeAdView2).callToActionView?.let {
            clickableViews.add(it)
        }

        val creativeViews: List<View> = assets.clickableViews
        nativeAd.registerViewForInteraction(
            rootView,
            creativeViews,
            clickableViews,
            null,
            this
        )
    }

    override fun onAdClicked() {
        listener?.onAdClicked(this)
    }

    override fun onAdShowed() {
        listener?.onAdShown(this)
    }

    override fun onAdDismissed() {
    }
}
