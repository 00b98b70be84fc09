/*
 * Loads an Audience Network native ad, copies its text, image and media fields into the AdResult
 * base, and binds it to a rendered layout. The constructor starts a bid-based load, and onAdLoaded
 * or onError then reports once to the pending request and clears it. One MediaView, created when
 * first needed, is shared by createMediaContentView and onRenderedInView, so the registered view
 * is the one placed in the layout. onDetachFromView undoes the registration.
 */
package com.velvovik.adapters.facebook

import ads.AdError2
import android.content.Context
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import com.velvovik.internal.content.nativead.NativeAdRequest
import com.velvovik.internal.services.ServiceLocator
import com.velvovik.mediation.core.AdEventTracker
import com.velvovik.mediation.core.NativeAdListener2
import com.velvovik.mediation.api.AdListener2
import com.velvovik.mediation.AdResult
import com.velvovik.sdk.nativead.NativeAdView2
import com.velvovik.sdk.nativead.NativeAssets
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.AdOptionsView
import com.facebook.ads.MediaView
import com.facebook.ads.NativeAd
import com.facebook.ads.NativeAdBase
import com.facebook.ads.NativeAdListener

internal class NativeAdapter(
    request: NativeAdListener2
) : AdResult(), NativeAdListener, AdEventTracker {

    private val nativeAd = NativeAd(ServiceLocator.sdk.context, (request as NativeAdRequest).unitId)
    private var request: NativeAdListener2? = request
    private var mediaView: MediaView? = null

    init {
        nativeAd.applyWatermark(request)
        nativeAd.loadAd(
            nativeAd.buildLoadAdConfig()
                .withAdListener(this)
                .withBid((request as NativeAdRequest).adMarkup)
                .withMediaCacheFlag(NativeAdBase.MediaCacheFlag.ALL)
                .withPreloadedIconView(-1, -1)
                .build()
        )
    }

    override fun onAdLoaded(ad: Ad?) {
        // The field is cleared before the expiry check, so even an expired load uses up the
        // request and no second result is reported.
        val request = request ?: return
        this.request = null
        if (nativeAd.isAdInvalidated) {
            (request as NativeAdRequest).onError(AdError2.EXPIRED)
            return
        }

        headline = nativeAd.adHeadline
        advertiser = nativeAd.advertiserName
        body = nativeAd.adUntrimmedBodyText
        callToAction = nativeAd.adCallToAction
        // A missing cover image or icon leaves its URI null instead of parsing an empty value.
        mediaImageUri = nativeAd.adCoverImage?.url?.let { Uri.parse(it) }
        icon = nativeAd.preloadedIconViewDrawable
        iconUri = nativeAd.adIcon?.url?.let { Uri.parse(it) }
        mediaContentAspectRatio = nativeAd.aspectRatio
        // Only the VIDEO creative type sets hasVideoContent; images and other types leave it
        // false.
        hasVideoContent = nativeAd.adCreativeType == NativeAd.AdCreativeType.VIDEO

        (request as NativeAdRequest).onAdLoaded(this)
    }

    override fun destroy() {
        super.destroy()
        nativeAd.destroy()
    }

    override fun isExpired(): Boolean {
        // This is true when either the base expiry rule or the SDK's invalidation says so.
        return super.isExpired() || nativeAd.isAdInvalidated
    }

    override fun createMediaContentView(context: Context): View {
        return mediaView ?: MediaView(context).also {
            mediaView = it
        }
    }

    override fun createAdChoicesContentView(context: Context): View? {
        // A new options view is built on each call, set to a single 15 dp icon.
        return AdOptionsView(context, nativeAd, null).apply {
            setIconSizeDp(15)
            setSingleIcon(true)
        }
    }

    override fun onRenderedInView(
        view: ViewGroup,
        container: ViewGroup,
        assets: NativeAssets,
        listener: AdListener2
    ) {
        val nativeView = assets as NativeAdView2
        val clickableViews = nativeView.clickableViews
            .takeIf { it.isNotEmpty() } ?: return

        val context = view.context
        val mv = this.mediaView ?: MediaView(context).also {
            this.mediaView = it
        }
        // The media view is added to the clickable list handed to the SDK.
        clickableViews.add(mv)

        nativeAd.registerViewForInteraction(
            view, mv, nativeView.iconView, clickableViews
        )
    }

    override fun onDetachFromView(
        view: ViewGroup,
        container: ViewGroup,
        assets: NativeAssets
    ) {
        super.onDetachFromView(view, container, assets)
        // This runs after the base detach work, so the SDK stops tracking this layout.
        nativeAd.unregisterView()
    }

    override fun onMediaDownloaded(ad: Ad?) {
        // Not used
    }

    override fun onAdClicked(ad: Ad?) {
        getListener()?.onAdClicked(this)
    }

    override fun onLoggingImpression(ad: Ad?) {
        getListener()?.onAdImpression(this)
    }

    override fun onError(ad: Ad?, error: AdError) {
        request?.let {
            (it as NativeAdRequest).onError(error.toMediationError())
            request = null
        }
    }

}
