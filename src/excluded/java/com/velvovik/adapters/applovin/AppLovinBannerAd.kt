/*
 * Shows AppLovin MAX banners through the mediation view interface. loadAd maps the size index to a
 * MAX format and builds an adaptive configuration when needed. It then sets up a MaxAdView, keeps
 * it in bannerView and starts one load with auto-refresh stopped. When the load succeeds,
 * onAdLoaded first lets the base class record revenue info. It then checks that the loaded format
 * matches the request and that the view still exists, resizes the view to the ad's size and hands
 * this object to the BannerAdRequest. createView afterwards returns the stored view.
 */
package com.velvovik.adapters.applovin

import android.view.View
import com.applovin.impl.a3_2
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.MaxAdViewAdListener
import com.applovin.mediation.MaxAdViewConfiguration
import com.applovin.mediation.ads.MaxAdView
import com.applovin.sdk.AppLovinSdkUtils
import com.velvovik.adapters.applovin.core.AppLovinAdapterRegistry
import com.velvovik.internal.content.banner.BannerAdRequest
import com.velvovik.internal.content.nativead.NativeAdRequest
import com.velvovik.mediation.api.AdListener
import com.velvovik.mediation.core.AdLoadRequest
import com.velvovik.mediation.core.AdViewRequest
import com.velvovik.mediation.core.BannerViewProvider
import com.velvovik.sdk.AdFormat
import com.velvovik.sdk.base.CasSdkBase
import models.AdError
import support.AppLovinHelper

internal class AppLovinBannerAd : AppLovinBaseAd(), BannerViewProvider, MaxAdViewAdListener {

    private var bannerView: MaxAdView? = null

    /**
     * Valid only after loadAd has stored a view and before destroy; at any other time bannerView
     * is null and !! throws.
     */
    override fun createView(request: AdViewRequest, listener: AdListener): View {
        return bannerView!!
    }

    override fun destroy() {
        super.destroy()
        bannerView?.apply {
            // The captured view is destroyed inside a Runnable given to CasSdkBase.execute, while
            // bannerView is cleared right below. Later calls here see null whenever that runnable
            // runs.
            CasSdkBase.execute(Runnable { this.destroy() })
        }
        bannerView = null
    }

    override fun loadAd(request: AdLoadRequest) {
        // The request is stored first so that the base class load and failure callbacks can find
        // it.
        loadRequest = request
        val requestBase = request as NativeAdRequest
        val settings = request as BannerAdRequest
        // Size indexes 0, 1 and 2 select BANNER, LEADER and MREC. Any other index reports error 10
        // and returns before a view is created.
        val format = when (settings.sizeIndex) {
            0 -> MaxAdFormat.BANNER
            1 -> MaxAdFormat.LEADER
            2 -> MaxAdFormat.MREC
            else -> {
                requestBase.onError(AdError(10, "Not supported ad size ${settings.size}"))
                return
            }
        }
        val adSize = settings.size
        val inline = adSize.isInline()
        // An inline size gives INLINE with its inlineMaxHeight. An adaptive, non-inline size gives
        // ANCHORED with -1 as the maximum height. A fixed size passes a null configuration.
        val adViewConfiguration = if (adSize.isAdaptive() || inline) {
            MaxAdViewConfiguration.builder()
                .setAdaptiveType(
                    if (inline) MaxAdViewConfiguration.AdaptiveType.INLINE
                    else MaxAdViewConfiguration.AdaptiveType.ANCHORED
                )
                .setAdaptiveWidth(adSize.adaptiveWidth)
                .setInlineMaximumHeight(if (inline) adSize.inlineMaxHeight else -1)
                .build()
        } else null

        val maxAdView = MaxAdView(requestBase.unitId, format, adViewConfiguration)
        // A placement is set only when the request has a "cas_placement" string.
        val placementInfo = requestBase.getString("cas_placement")
        if (placementInfo != null) {
            maxAdView.setPlacement(placementInfo)
        }
        maxAdView.setListener(this)
        maxAdView.setRevenueListener(this)
        // Colour value 0 is fully transparent, so nothing is drawn behind the ad.
        maxAdView.setBackgroundColor(0)
        maxAdView.layoutParams = settings.getBannerLayoutParams()
        maxAdView.setLocalExtraParameter("cas_banner_size_id", settings.sizeIndex)
        maxAdView.setExtraParameter("force_banner", "true")
        maxAdView.setExtraParameter("disable_auto_retries", "true")
        maxAdView.setExtraParameter("allow_pause_auto_refresh_immediately", "true")
        maxAdView.setExtraParameter("disable_precache", "true")
        AppLovinAdapterRegistry.tag?.let { tag ->
            maxAdView.setExtraParameter("dark_mode", tag)
        }
        request.getExtraKeysTrue()?.forEach {
            maxAdView.setExtraParameter(it, "true")
        }
        request.getExtraKeysFalse()?.forEach {
            maxAdView.setExtraParameter(it, "false")
        }
        bannerView = maxAdView
        // Auto-refresh is stopped before the first load, so each new ad needs an explicit load
        // from this code.
        maxAdView.stopAutoRefresh()
        maxAdView.loadAd()
    }

    override fun onAdExpanded(ad: MaxAd) {
        listener?.onAdDisplayed(this)
    }

    override fun onAdCollapsed(ad: MaxAd) {
        listener?.onAdHidden(this)
    }

    override fun onAdLoaded(ad: MaxAd) {
        super.onAdLoaded(ad)

        // Clearing loadRequest makes a later onAdLoaded for the same load return here.
        val request = loadRequest ?: return
        loadRequest = null
        val format = ad.format
        // Compares two booleans and fails when exactly one side is MREC. For example, an MREC ad
        // for a BANNER request gives true != false, so the ad is destroyed with error 10. A LEADER
        // ad for a BANNER request gives false != false and passes.
        if (format == MaxAdFormat.MREC != ((request as NativeAdRequest).format == AdFormat.MEDIUM_RECTANGLE)) {
            AppLovinAdapterRegistry.destroyAd(
                request,
                ad,
                AdError(
                    10,
                    "Incorrect format ($format) loaded for (${request.format.name}) " +
                            "ad. Please verify if the ad unit ID (${ad.adUnitId}) is " +
                            "assigned to the correct ad format."
                )
            )
            destroy()
            return
        }

        val adView = bannerView
        // The view is null when destroy ran before the load finished, so the ad is released
        // instead of shown.
        if (adView == null) {
            AppLovinAdapterRegistry.destroyAd(
                request, ad, AdError(0, "Ad loaded after View was destroyed")
            )
            destroy()
            return
        }

        val size = ad.size
        val adViewLayoutParams = adView.layoutParams
        // ad.size is in dp. dpToPx converts it to pixels for the view's layout params.
        adViewLayoutParams.width = AppLovinSdkUtils.dpToPx(adView.context, size.width)
        adViewLayoutParams.height = AppLovinSdkUtils.dpToPx(adView.context, size.height)
        adView.layoutParams = adViewLayoutParams

        // Only a3_2 ads get this extra sizing. When the widget from z() has a parent, its layout
        // params are copied from the outer view so both have the same pixel size.
        if (ad is a3_2) {
            val adViewWidget = ad.z()
            if (adViewWidget == null || adViewWidget.parent == null) {
                // Without an attached ad view the size is stored on the ad instead
                AppLovinHelper.setAdValue(ad, "ad_view_width", size.width)
                AppLovinHelper.setAdValue(ad, "ad_view_height", size.height)
            } else {
                val widgetLayoutParams = adViewWidget.layoutParams
                widgetLayoutParams.width = adViewLayoutParams.width
                widgetLayoutParams.height = adViewLayoutParams.height
                adViewWidget.layoutParams = widgetLayoutParams
            }
        }

        (request as BannerAdRequest).loadAd(this)
    }
}
