/*
 * Loads one demand-only IronSource banner as soon as it is constructed and reports the result to
 * the banner request that created it. Every SDK callback carries an instance id, and each handler
 * acts only when that id equals this object's unitId. pendingRequest is answered by the first
 * matching load result and then cleared. createView returns the layout built in init, and destroy
 * asks the SDK to release the banner.
 */
package com.velvovik.adapters.ironsource.demand

import android.app.Activity
import android.view.View
import com.velvovik.internal.content.banner.BannerAd2
import com.velvovik.internal.content.nativead.NativeAdRequest
import com.velvovik.mediation.api.AdListener2
import com.velvovik.mediation.core.AdRequest3
import com.velvovik.mediation.core.BannerViewProvider
import com.velvovik.mediation.core.BaseMediationAd
import com.ironsource.mediationsdk.ISBannerSize
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.demandOnly.ISDemandOnlyBannerLayout
import com.ironsource.mediationsdk.demandOnly.ISDemandOnlyBannerListener
import com.ironsource.mediationsdk.logger.IronSourceError
import errors.AdError2
import mapping.toAdError

internal class IronSourceDemandOnlyBannerAd(request: AdRequest3, activity: Activity) :
    BaseMediationAd(), BannerViewProvider, ISDemandOnlyBannerListener {

    /**
     * Holds the request until the first matching load callback, and is null after that.
     */
    var pendingRequest: AdRequest3? = null
    val bannerLayout: ISDemandOnlyBannerLayout

    init {
        pendingRequest = request
        val bannerRequest = request as BannerAd2
        // A sizeIndex of 1 gives LARGE and 2 gives RECTANGLE. Any other value, for example 0 or 5,
        // falls back to BANNER.
        val bannerSize = when (bannerRequest.sizeIndex) {
            1 -> ISBannerSize.LARGE
            2 -> ISBannerSize.RECTANGLE
            else -> ISBannerSize.BANNER
        }

        bannerLayout = IronSource.createBannerForDemandOnly(activity, bannerSize)
        bannerLayout.layoutParams = bannerRequest.layoutParams
        // The listener is attached before the load starts.
        bannerLayout.setBannerDemandOnlyListener(this)

        // unitId must be set before the load call, because every callback compares its instanceId
        // against it.
        unitId = (request as NativeAdRequest).unitId
        IronSource.loadISDemandOnlyBanner(activity, bannerLayout, request.unitId)
    }

    override fun createView(request: AdRequest3, listener: AdListener2): View {
        return bannerLayout
    }

    override fun destroy() {
        super.destroy()

        // The SDK destroy call is skipped when the layout is already destroyed or holds no banner
        // view.
        if (!bannerLayout.isDestroyed && bannerLayout.bannerView != null) {
            IronSource.destroyISDemandOnlyBanner(unitId)
        }
    }

    override fun onBannerAdClicked(instanceId: String) {
        if (instanceId == unitId) listener?.onAdClicked(this)
    }

    override fun onBannerAdLeftApplication(instanceId: String) {
        // nothing to do
    }

    override fun onBannerAdLoadFailed(instanceId: String, error: IronSourceError?) {
        // A null SDK error is reported as INTERNAL_ERROR.
        if (instanceId == unitId) {
            (pendingRequest as NativeAdRequest?)?.onError(error?.toAdError() ?: AdError2.INTERNAL_ERROR)
            pendingRequest = null
        }
    }

    override fun onBannerAdLoaded(instanceId: String) {
        if (instanceId == unitId) {
            (pendingRequest as BannerAd2?)?.loadAd(this)
            pendingRequest = null
        }
    }

    override fun onBannerAdShown(instanceId: String) {
        if (instanceId == unitId) listener?.onAdShown(this)
    }
}
