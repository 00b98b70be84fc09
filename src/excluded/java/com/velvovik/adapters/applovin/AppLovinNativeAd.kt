/*
 * Wraps one AppLovin MAX native ad as an AdResult: the init block copies the ad's text, images and
 * flags into the result's asset fields, and a CasMaxNativeAd wrapper overrides several of them.
 * Rendering and teardown go back through the loader that created it: onRenderedInView binds the
 * app's asset views into an AppLovinNativeAdView and asks adapter.loader to render, and destroy
 * hands the MaxAd back to that loader. The ad field is the shared state; once destroy clears it,
 * isExpired reports true and rendering reports NO_FILL. onDetachFromView undoes the wrapping that
 * onRenderedInView adds and puts the container back directly under view.
 */
package com.velvovik.adapters.applovin

import android.content.Context
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.applovin.mediation.MaxAd
import com.applovin.mediation.nativeAds.MaxNativeAd
import com.applovin.mediation.nativeAds.MaxNativeAdViewBinder
import com.velvovik.adapters.applovin.core.AppLovinNativeAdapter
import com.velvovik.adapters.applovin.core.CasMaxNativeAd
import com.velvovik.mediation.AdResult
import com.velvovik.mediation.api.AdListener2
import com.velvovik.sdk.nativead.NativeAdView2
import com.velvovik.sdk.nativead.NativeAssets
import logging.AdLog
import errors.AdError2
import java.lang.ref.WeakReference
import kotlin.math.roundToInt

class AppLovinNativeAd(
    nativeAd: MaxNativeAd,
    maxAd: MaxAd,
    private val adapter: AppLovinNativeAdLoader
) : AdResult() {
    /**
     * Nullable so destroy can release it; every other method reads the native assets through it
     * and treats null as gone.
     */
    var ad: MaxAd? = maxAd

    init {
        headline = nativeAd.title
        body = nativeAd.body
        advertiser = nativeAd.advertiser
        callToAction = nativeAd.callToAction
        starRating = nativeAd.starRating
        adLabel = "Ad"
        mediaContentAspectRatio = nativeAd.mediaContentAspectRatio
        // Starts at 0; only a CasMaxNativeAd wrapper supplies another value below.
        mediaContentHeightRequired = 0
        hasVideoContent = nativeAd.mediaView != null
        // Media starts true only when there is a media view, and a main image below also sets it,
        // so an image-only ad has media but no video.
        hasMediaContent = hasVideoContent
        hasAdChoices = nativeAd.optionsView != null

        nativeAd.icon?.run {
            icon = drawable
            iconUri = uri
        }
        nativeAd.mainImage?.run {
            mediaImage = drawable
            mediaImageUri = uri
            hasMediaContent = true
        }
        // The wrapper's values replace those read from nativeAd above, but hasAdChoices changes
        // only when the wrapper gives a non-null value.
        if (nativeAd is CasMaxNativeAd) {
            val wrapper = nativeAd.casNative
            hasVideoContent = wrapper.hasVideoContent
            mediaContentHeightRequired = wrapper.mediaContentHeightRequired
            reviewCount = wrapper.reviewCount
            adLabel = wrapper.adLabel
            price = wrapper.price
            store = wrapper.store
            wrapper.hasAdChoices?.let { hasAdChoices = it }
        }
    }

    override fun createAdChoicesContentView(context: Context): View? {
        val optionsView = ad?.nativeAd?.optionsView ?: return null
        // A view can have only one parent, so the options view is detached from any earlier
        // container before it is added to a new one; any failure while detaching is ignored.
        try {
            val parent = optionsView.parent
            if (parent is ViewGroup) parent.removeView(optionsView)
        } catch (ignored: Throwable) { }
        return FrameLayout(context).also { container ->
            container.addView(optionsView)
            // Fixed 15 dp square; for example, density 2.75 gives 41.25, which rounds to 41 px per
            // side.
            val size = (context.resources.displayMetrics.density * 15f).roundToInt()
            container.layoutParams = FrameLayout.LayoutParams(size, size)
        }
    }

    override fun createMediaContentView(context: Context): View? {
        // Falls back to the base class view when the ad is destroyed or has no media view.
        return ad?.nativeAd?.mediaView ?: super.createMediaContentView(context)
    }

    override fun destroy() {
        super.destroy()
        // Clearing ad before calling the loader makes a second destroy return here, so the loader
        // destroys each MaxAd only once.
        val current = ad ?: return
        ad = null
        adapter.loader.destroy(current)
    }

    override fun isExpired(): Boolean {
        if (super.isExpired()) return true
        val nativeAd = ad?.nativeAd
        // A missing ad and missing assets both count as expired; the message tells the two apart
        // and is logged at level 3 only when a listener is set.
        if (nativeAd == null) {
            listener?.let {
                val message = if (ad == null) "AL Ad Info not found" else "AL Native Ad not found"
                if (AdLog.isLoggable(it, 3)) AdLog.log(it, "$sourceName: $message", 3)
            }
            return true
        } else if (nativeAd.isExpired) {
            return true
        } else if (nativeAd is CasMaxNativeAd && nativeAd.casNative.isExpired) {
            listener?.let {
                if (AdLog.isLoggable(it, 3)) AdLog.log(it, "$sourceName: Content in Wrapper is Expired", 3)
            }
            return true
        }
        return false
    }

    override fun onDetachFromView(view: ViewGroup, container: ViewGroup, assets: NativeAssets) {
        super.onDetachFromView(view, container, assets)
        // Acts only when onRenderedInView left an AppLovinNativeAdView as the first child;
        // otherwise only the base call runs.
        val alContainer = view.getChildAt(0) as? AppLovinNativeAdView ?: return
        val nativeAd = ad?.nativeAd
        if (nativeAd is CasMaxNativeAd) {
            try {
                nativeAd.casNative.onDetachFromView(alContainer, container, assets)
            } catch (t: Throwable) {
                Log.e("CAS.AI", "onDetachFromView failed", t)
            }
        }
        // Reverses the rendering layout: the AppLovin view is dropped and the container, which it
        // held, is moved back under view.
        view.removeView(alContainer)
        val containerParent = container.parent
        if (containerParent is ViewGroup) containerParent.removeView(container)
        view.addView(container)
    }

    override fun onRenderedInView(
        view: ViewGroup,
        container: ViewGroup,
        assets: NativeAssets,
        listener: AdListener2
    ) {
        val alData = ad
        val nativeAd = alData?.nativeAd
        // A destroyed ad is reported to the listener as NO_FILL instead of being thrown.
        if (alData == null || nativeAd == null) {
            listener.onAdLoadFailed(this, AdError2.NO_FILL)
            return
        }
        // The container is taken out of view because it becomes the content of the AppLovin view
        // built below.
        view.removeView(container)
        // Throws ClassCastException if assets is not a NativeAdView2.
        val maxAssets: NativeAdView2 = assets as NativeAdView2
        val builder = MaxNativeAdViewBinder.Builder(container)
        builder.setTitleTextViewId(ensureViewId(maxAssets.headlineView))
        builder.setBodyTextViewId(ensureViewId(maxAssets.bodyView))
        builder.setCallToActionButtonId(ensureViewId(maxAssets.callToActionView))
        builder.setAdvertiserTextViewId(ensureViewId(maxAssets.advertiserView))
        builder.setIconImageViewId(ensureViewId(maxAssets.iconView))
        builder.setMediaContentViewGroupId(ensureViewId(maxAssets.mediaView))
        // The options slot is bound to the first child of the ad-choices view, not to that view
        // itself; a missing child yields NO_ID.
        builder.setOptionsContentViewGroupId(ensureViewId(maxAssets.adChoicesView?.getChildAt(0)))
        val alContainer = AppLovinNativeAdView(builder.build(), view.context)
        view.addView(alContainer)
        // A false result from render becomes an exception, thrown after the AppLovin view has
        // already been added to view.
        if (!adapter.loader.render(alContainer, alData))
            throw Exception("Internal AppLovinSdk native ad render exception")

        if (nativeAd is CasMaxNativeAd) {
            val wrapper = nativeAd.casNative
            (wrapper.listener as? AppLovinNativeAdapter)
                ?.let { it.adListenerRef = WeakReference(listener) }
            wrapper.onRenderedInView(view, container, assets, listener)
        }
    }

    companion object {
        @JvmStatic
        fun ensureViewId(view: View?): Int {
            view?.let {
                if (it.id == View.NO_ID) it.id = View.generateViewId()
                return it.id
            }
            return View.NO_ID
        }
    }
}
