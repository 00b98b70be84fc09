/*
 * Shows a loaded Bigo native ad in the host's native layout. The loader fills nativeAd and the
 * text fields. The host asks for the media and ad choices views, then calls onRenderedInView,
 * which tags the asset views and registers them with Bigo for interaction. Bigo's click, error and
 * impression events go to the inherited listener, while open and close events are dropped.
 */
package com.velvovik.adapters.bigo

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.velvovik.mediation.AdResult
import com.velvovik.mediation.api.AdListener2
import com.velvovik.sdk.nativead.NativeAdView2
import com.velvovik.sdk.nativead.NativeAssets
import extensions.dpToPx
import helpers.toAdError2
import sg.bigo.ads.api.AdError
import sg.bigo.ads.api.AdInteractionListener
import sg.bigo.ads.api.AdOptionsView
import sg.bigo.ads.api.MediaView
import sg.bigo.ads.api.NativeAd

internal class BigoNativeAd : AdResult(), AdInteractionListener {

    var nativeAd: NativeAd? = null
    var mediaView: MediaView? = null

    override fun createMediaContentView(context: Context): View {
        // One MediaView is made and reused; the same instance is later passed to
        // registerViewForInteraction, so that call gets null if this method was never called.
        return mediaView ?: MediaView(context).also { mediaView = it }
    }

    override fun createAdChoicesContentView(context: Context): View {
        return AdOptionsView(context).apply {
            val density = context.resources.displayMetrics.density
            // The size is density times 20 and then passed through dpToPx; at density 2.0 that is
            // 40f before dpToPx.
            val size = (density * 20f).dpToPx()
            layoutParams = FrameLayout.LayoutParams(size, size)
        }
    }

    override fun onRenderedInView(parent: ViewGroup, container: ViewGroup, view: NativeAssets, listener: AdListener2) {
        // Throws when no ad is set, for example after destroy.
        val nativeAd = nativeAd ?: throw UnsupportedOperationException()
        if (nativeAd.isExpired) {
            listener.onAdExpired(this)
            return
        }
        view as NativeAdView2

        // Tag each asset view with its asset type id
        view.headlineView?.tag = 2
        view.bodyView?.tag = 6
        view.callToActionView?.tag = 7
        // The advertiser view's tag depends on whether a warning exists, because the loader shows
        // the warning text there when there is one.
        view.advertiserView?.tag = if (nativeAd.warning.isEmpty()) 3 else 8

        // Null unless the ad choices container's first child is an AdOptionsView, such as the one
        // made above.
        val adOptions = view.adChoicesView?.getChildAt(0) as? AdOptionsView
        nativeAd.registerViewForInteraction(parent,
            mediaView,
            view.iconView,
            adOptions,
            view.clickableViews)

    }

    override fun onAdClicked() {
        listener?.onAdClicked(this)
    }

    override fun onAdError(error: AdError) {
        listener?.onAdError(this, error.toAdError2())
    }

    override fun onAdOpened() {
    }

    override fun onAdClosed() {
    }

    override fun onAdImpression() {
        listener?.onAdImpression(this)
    }

    override fun destroy() {
        super.destroy()
        nativeAd?.destroy()
        nativeAd = null
    }

    override fun isExpired(): Boolean {
        // A missing ad counts as expired, so this is true after destroy.
        return super.isExpired() || nativeAd?.isExpired != false
    }
}
