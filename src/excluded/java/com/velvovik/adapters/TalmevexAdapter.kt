/*
 * Bridges the mediation core to the Talmevex SDK. initAds builds an InitConfig from the request's
 * app id, applies the current privacy flags and then starts SDK initialization with this adapter
 * as the init listener; that listener forwards success or failure to initRequest. Each load path
 * builds a Talmevex load request keyed by the unit id and passes a new TalmevexAdLoader to the SDK
 * as its callback. It then returns that same loader as the tracker. fetchAdBid routes a bid
 * request by format to one of the three loadAd overloads.
 */
package com.velvovik.adapters

import com.velvovik.adapters.talmevex.TalmevexAdLoader
import com.velvovik.internal.content.banner.BannerAdRequest
import com.velvovik.internal.content.nativead.NativeAdRequest
import com.velvovik.internal.services.ConsentInfo
import com.velvovik.internal.services.ServiceLocator
import com.velvovik.mediation.PrivacyConsent
import com.velvovik.mediation.core.AdEventListener
import com.velvovik.mediation.core.AdEventTracker
import com.velvovik.mediation.core.AdInitRequest
import com.velvovik.mediation.core.AdLoadListener
import com.velvovik.mediation.core.AdRequestListener
import com.velvovik.mediation.core.AdViewRequest
import com.velvovik.mediation.core.BaseAdapter
import com.talmevex.adsdk.Talmevex
import com.talmevex.adsdk.api.AdActivity
import com.talmevex.adsdk.api.InitConfig
import com.talmevex.adsdk.api.banner.BannerAdLoad
import com.talmevex.adsdk.api.banner.BannerAdLoader
import com.talmevex.adsdk.api.interstitial.InstlAdLoad
import com.talmevex.adsdk.api.interstitial.InstlAdLoader
import com.talmevex.adsdk.api.reward.RwdAdLoad
import com.talmevex.adsdk.api.reward.RwdAdLoader
import models.AdError

internal class TalmevexAdapter : BaseAdapter(), Talmevex.InitListener {

    override fun getAdapterVersion() = "1.2.0.2"

    override fun getSDKVersion(): String = Talmevex.getSDKVersionName()

    override fun getActivityClass(): Class<*> = AdActivity::class.java

    override fun initAds(request: AdInitRequest) {
        // A missing app id ends the call here, so neither Talmevex.initialize nor any initRequest
        // callback is reached.
        val appId = request.appId ?: return

        val configuration = InitConfig.Builder()
            .setAppId(appId)
            .build()

        // Privacy flags are pushed before Talmevex.initialize, so the SDK already has the current
        // consent values when it starts.
        onUserPrivacyChanged(ServiceLocator.consentInfo)

        Talmevex.initialize(ServiceLocator.contextProvider.app, configuration, this)
    }

    override fun isInitialized(): Boolean {
        return Talmevex.isInitialized()
    }

    override fun onInitSuccess() {
        initRequest.onInitSuccess()
    }

    override fun onInitFail(code: Int, message: String?) {
        // The numeric code from the SDK is dropped, and only the message is carried into the
        // AdError.
        initRequest.onError(AdError(message))
    }

    override fun onUserPrivacyChanged(privacy: PrivacyConsent) {
        // The cast throws ClassCastException for any PrivacyConsent that is not a ConsentInfo.
        val info = privacy as ConsentInfo

        // Each flag is sent only when its value is non-null, so an unknown value leaves that flag
        // untouched by this call.
        info.directToChild()?.let {
            Talmevex.setDirectToChildFlag(ServiceLocator.contextProvider.app, it)
        }
        info.getConsent(33)?.let {
            Talmevex.setGDPRFlag(ServiceLocator.contextProvider.app, it)
        }
        // The CCPA flag is passed inverted
        info.ccpa()?.let {
            Talmevex.setCCPAFlag(ServiceLocator.contextProvider.app, !it)
        }
    }

    override fun supportBidding(): Int {
        return 1063
    }

    override fun fetchAdBid(request: AdLoadListener): AdEventTracker? {
        val nativeRequest = request as NativeAdRequest
        // Ad-view formats are checked first and go to the banner path. Otherwise formatType 2 goes
        // to the rewarded overload and 1 to the interstitial overload. Any other type falls back
        // to the base class and returns no tracker.
        if (nativeRequest.format.isAdViewFormat()) return loadAd(request as AdViewRequest)
        return when (nativeRequest.format.formatType) {
            2 -> loadAd(request as AdEventListener)
            1 -> loadAd(request as AdRequestListener)
            else -> {
                super.fetchAdBid(request)
                null
            }
        }
    }

    override fun loadAd(request: AdViewRequest): AdEventTracker? {
        val bannerRequest = request as BannerAdRequest
        // Size index 3 is left to the default handling
        if (bannerRequest.sizeIndex == 3) {
            super.loadAd(request)
            return null
        }
        // The same TalmevexAdLoader instance is both the SDK's load callback and the tracker
        // returned to the caller.
        val adLoader = TalmevexAdLoader(request)
        val talmevexRequest = BannerAdLoad.Builder()
            .withPlacementId(request.unitId)
            .build()
        BannerAdLoader.Builder()
            .withAdLoadCallback(adLoader)
            .build()
            .loadAd(talmevexRequest)
        return adLoader
    }

    override fun loadAd(request: AdRequestListener): AdEventTracker? {
        // The interstitial path follows the same pattern as the banner path, with InstlAdLoad and
        // InstlAdLoader.
        val adLoader = TalmevexAdLoader(request)
        val talmevexRequest = InstlAdLoad.Builder()
            .withPlacementId(request.unitId)
            .build()
        InstlAdLoader.Builder()
            .withAdLoadCallback(adLoader)
            .build()
            .loadAd(talmevexRequest)
        return adLoader
    }

    override fun loadAd(request: AdEventListener): AdEventTracker? {
        // The rewarded path follows the same pattern, with RwdAdLoad and RwdAdLoader.
        val adLoader = TalmevexAdLoader(request)
        val talmevexRequest = RwdAdLoad.Builder()
            .withPlacementId(request.unitId)
            .build()
        RwdAdLoader.Builder()
            .withAdLoadCallback(adLoader)
            .build()
            .loadAd(talmevexRequest)
        return adLoader
    }
}
