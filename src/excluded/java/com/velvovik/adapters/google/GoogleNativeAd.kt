/*
 * Presents a loaded Google `NativeAd` as a mediation `AdResult`, and can defer to native content
 * held by a `MediationAdBridge`. `GoogleNativeAdLoadListener` fills it in. `onRenderedInView`
 * wraps the app's container in a Google `NativeAdView`, registers the asset views, forwards the
 * render to the wrapped content and then binds the ad. `onDetachFromView` undoes that wrapping.
 * `destroy` releases the ad and the bridge, and after that `isExpired` reports true.
 */
package com.velvovik.adapters.google

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import com.velvovik.adapters.google.wrapper.MediationAdBridge
import com.velvovik.mediation.AdResult
import com.velvovik.mediation.api.AdListener2
import com.velvovik.sdk.nativead.NativeAssets
import com.velvovik.sdk.nativead.NativeAdView2
import com.google.android.gms.ads.nativead.AdChoicesView
import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import com.yandex.mobile.ads.nativeads.NativeAdException
import java.lang.ref.WeakReference
import kotlin.math.roundToInt
import errors.AdError2
import logging.AdLog

internal class GoogleNativeAd : AdResult() {

    var nativeAd: NativeAd? = null
    var wrapper: MediationAdBridge? = null
    /**
     * Cached so that `onRenderedInView` can register the same view that `createMediaContentView`
     * returned.
     */
    private var mediaContentView: View? = null

    // Native ad content held by the mediation wrapper, if any
    val wrappedAd: AdResult?
        get() = wrapper?.adContent as? AdResult

    override fun createAdChoicesContentView(context: Context): View {
        // Wrapped content supplies its own AdChoices view when present. Otherwise a square
        // `AdChoicesView` 20dp wide is built, which is 55px at density 2.75.
        wrappedAd?.let {
            return it.createAdChoicesContentView(context)
        }
        return AdChoicesView(context).apply {
            val size = (context.resources.displayMetrics.density * 20F).roundToInt()
            layoutParams = FrameLayout.LayoutParams(size, size)
        }
    }

    override fun createMediaContentView(context: Context): View? {
        // The view is built only on the first call, and later calls return the cached view.
        if (mediaContentView == null) {
            val mediaContent = nativeAd?.mediaContent
            mediaContentView = if (mediaContent != null) {
                MediaView(context).apply {
                    setMediaContent(mediaContent)
                }
            } else {
                // Falls back to the base view when Google supplies no media content.
                super.createMediaContentView(context)
            }
        }
        return mediaContentView
    }

    override fun destroy() {
        super.destroy()
        // Fields are nulled so a second `destroy` skips them, and `isExpired` then returns true.
        nativeAd?.let {
            it.destroy()
            nativeAd = null
        }
        wrapper?.let {
            it.destroy()
            wrapper = null
        }
    }

    override fun isExpired(): Boolean {
        if (super.isExpired() || nativeAd == null) {
            return true
        }
        // Expiry of the bridge's content also expires this ad. The log line is written only when
        // level 3 is loggable.
        if (wrapper?.adContent?.isExpired() == true) {
            val listener = listener
            if (listener != null && AdLog.isLoggable(listener, 3)) {
                AdLog.log(listener, "$sourceName: Content in Wrapper is Expired", 3)
            }
            return true
        }
        return false
    }

    override fun onDetachFromView(
        view: ViewGroup,
        container: ViewGroup,
        assets: NativeAssets
    ) {
        super.onDetachFromView(view, container, assets)

        // Acts only when the first child is a `NativeAdView`, as installed by `onRenderedInView`.
        // Otherwise only the base behaviour runs.
        val oldView = view.getChildAt(0) as? NativeAdView ?: return
        // Errors from the wrapped content are swallowed so the unwrapping below still happens.
        try {
            wrappedAd?.onDetachFromView(oldView, container, assets)
        } catch (_: Throwable) {
        }

        // Restores the original layout: the `NativeAdView` is removed, and the container is taken
        // out of it and put back directly under `view`.
        view.removeView(oldView)
        ((container.parent as? ViewGroup)?.removeView(container))
        view.addView(container)
    }

    @Throws(NativeAdException::class)
    override fun onRenderedInView(
        view: ViewGroup,
        container: ViewGroup,
        assets: NativeAssets,
        listener: AdListener2
    ) {
        val nativeAd = nativeAd
        // Without a loaded ad, NOT_READY is reported and the view is left untouched.
        if (nativeAd == null) {
            listener.f(this, AdError2.NOT_READY)
            return
        }

        // The container is reparented into a new `NativeAdView` so that the asset views sit inside
        // it.
        view.removeView(container)
        val nativeAdView = NativeAdView(view.context)
        nativeAdView.addView(container)
        view.addView(nativeAdView)

        (assets as NativeAdView2).let {
            // Each asset view is registered only when present, so absent slots leave Google's
            // fields unset.
            if (it.headlineView != null) nativeAdView.headlineView = it.headlineView
            if (it.bodyView != null) nativeAdView.bodyView = it.bodyView
            if (it.callToActionView != null) nativeAdView.callToActionView =
                it.callToActionView
            if (it.iconView != null) nativeAdView.iconView = it.iconView
            if (it.advertiserView != null) nativeAdView.advertiserView =
                it.advertiserView
            if (it.storeView != null) nativeAdView.storeView = it.storeView
            if (it.priceView != null) nativeAdView.priceView = it.priceView
            if (it.starRatingView != null) nativeAdView.starRatingView =
                it.starRatingView
            (it.adChoicesView?.getChildAt(0) as? AdChoicesView)?.let { adChoicesView ->
                nativeAdView.adChoicesView = adChoicesView
            }
            // Uses the cached `mediaContentView`, so nothing is registered unless
            // `createMediaContentView` ran first. A `MediaView` gets the asset's scale type unless
            // that is CENTER_INSIDE, while an `ImageView` is registered as the image view.
            it.mediaView?.let { mediaViewAssets ->
                mediaContentView?.let {
                    if (it is MediaView) {
                        nativeAdView.mediaView = it
                        if (mediaViewAssets.imageScaleType != ImageView.ScaleType.CENTER_INSIDE) {
                            it.setImageScaleType(mediaViewAssets.imageScaleType)
                        }
                    } else if (it is ImageView) {
                        nativeAdView.imageView = it
                    }
                }
            }
        }

        wrapper?.let {
            // The bridge holds the listener weakly, then the wrapped content renders into the same
            // `NativeAdView`.
            it.listenerRef = WeakReference(listener)
            wrappedAd?.onRenderedInView(nativeAdView, container, assets, listener)
        }

        // Bound last, after every asset view has been registered.
        nativeAdView.setNativeAd(nativeAd)
    }
}
