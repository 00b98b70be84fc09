/*
 * Connects the mediation layer to the Dravivan SDK. initAds checks the app id and COPPA, pushes
 * privacy, and calls DravivanAds.init with this object as the InitCallback, so onSuccess or
 * onError later settles initRequest. The single-entry localExtras map travels with init and with
 * every banner, full-screen and native load. collectSignals returns a bidding token for numeric
 * unit ids, and each loadAd overload builds a tracker for its format.
 */
package com.velvovik.adapters

import ads.AdError

import com.velvovik.adapters.dravivan.DravivanAd
import com.velvovik.adapters.dravivan.DravivanBannerAd
import com.velvovik.adapters.dravivan.DravivanNativeAdListener
import com.velvovik.internal.services.ConsentInfo
import com.velvovik.internal.services.ServiceLocator
import com.velvovik.mediation.PrivacyInfo
import com.velvovik.mediation.core.AdEventTracker
import com.velvovik.mediation.core.AdInitRequest
import com.velvovik.mediation.core.AdRequest
import com.velvovik.mediation.core.AdTokenCallback
import com.velvovik.mediation.core.AppOpenAdRequest
import com.velvovik.mediation.core.BannerAdRequest
import com.velvovik.mediation.core.NativeAdRequestBase
import com.velvovik.mediation.core.RewardedAdRequest
import com.velvovik.mediation.core.SourceAdapter
import com.dravivan.sdk.InitConfiguration
import com.dravivan.sdk.ad.interstitial.InterstitialAd
import com.dravivan.sdk.ad.nativead.AdLoader
import com.dravivan.sdk.ad.nativead.NativeAdOptions
import com.dravivan.sdk.ad.splash.SplashAd
import com.dravivan.sdk.ad.video.RewardedVideoAd
import com.dravivan.sdk.ad.video.VideoOptions
import com.dravivan.sdk.core.InitCallback
import com.dravivan.sdk.core.DravivanAds
import com.dravivan.sdk.core.imp.interstitial.InterstitialAdActivity
import com.dravivan.sdk.utils.error.InternalError

class DravivanAdapter : SourceAdapter(), InitCallback {

    @JvmField
    val localExtras: Map<String, String> =
        mapOf("mediation" to "mediator.example")

    override fun getActivityClass(): Class<*> = InterstitialAdActivity::class.java

    override fun getMinSDKVersion(): String = "1.8.6.3"

    override fun getSDKVersion(): String = DravivanAds.getSDKVersion()

    override fun getAdapterVersion(): String = "1.8.6.3"

    override fun supportBidding(): Int {
        return 1135
    }

    override fun isInitialized(): Boolean {
        return DravivanAds.isInit()
    }

    override fun initAds(request: AdInitRequest) {
        // A null from evalAppId stops init here without an onError call from this method. An id
        // that is not 64 characters long is rejected with code 10.
        val appId = request.evalAppId() ?: return
        if (appId.length != 64) {
            request.onError(AdError(10, "Invalid AppId"))
            return
        }
        if (ServiceLocator.privacy.isCoppa() == true) {
            request.onError(AdError(2, "Blocked under COPPA restrictions"))
            return
        }
        // Privacy settings reach the SDK before init starts.
        onUserPrivacyChanged(ServiceLocator.privacy)

        val config = InitConfiguration.Builder()
            .appKey(appId)
            .logEnable(request.isLogEnabled)
            .localExtra(localExtras)
            .build()
        DravivanAds.init(ServiceLocator.contextService.context(), config, this)
    }

    override fun onUserPrivacyChanged(privacy: PrivacyInfo) {
        privacy as ConsentInfo
        privacy.consentFlag(27)?.let {
            DravivanAds.setGDPRConsent(it)
        }
        privacy.doNotSell()?.let {
            DravivanAds.setDoNotTrackStatus(it)
        }
    }

    /**
     * Turns an SDK init failure into an AdError: 111 and 112 become code 10 with the SDK message,
     * 121 the network error, 241 the config error, 242 code 7, and anything else code 0.
     */
    override fun onError(error: InternalError) {
        val adError = when (error.errorCode) {
            111 -> {
                AdError(10, error.errorMessage)
            }
            112 -> {
                AdError(10, error.errorMessage)
            }
            121 -> {
                AdError.NETWORK
            }
            241 -> {
                AdError.CONFIG
            }
            242 -> {
                AdError(7, error.errorMessage)
            }
            else -> {
                AdError(0, error.errorMessage)
            }
        }
        initRequest.onError(adError)
    }

    override fun onSuccess() {
        initRequest.complete()
    }

    override fun collectSignals(request: AdTokenCallback) {

        // The unit id must parse as a Long: "12345" passes, while "abc" fails with code 10. A null
        // token is sent as an empty string.
        if (request.unitId.toLongOrNull() == null) {
            request.onError(AdError(10, "Invalid AdUnit id"))
            return
        }
        val token = DravivanAds.getBiddingToken(request.unitId, request.extras)
        request.onSignalsCollected(token ?: "")
    }

    override fun loadAd(request: BannerAdRequest): AdEventTracker? {
        // Banners shorter than 50 go to the base class and return no tracker.
        return if (request.size.height < 50) {
            super.loadAd(request)
            null
        } else {
            DravivanBannerAd(request, localExtras)
        }
    }

    override fun loadAd(request: AdRequest): AdEventTracker? {
        // Extras are registered per unit id on the SDK's interstitial class before the shared
        // DravivanAd tracker is built; app open and rewarded loads follow the same pattern.
        InterstitialAd.setLocalExtra(request.unitId, localExtras)
        return DravivanAd(request)
    }

    override fun loadAd(request: AppOpenAdRequest): AdEventTracker? {
        SplashAd.setLocalExtra(request.unitId, localExtras)
        return DravivanAd(request)
    }

    override fun loadAd(request: RewardedAdRequest): AdEventTracker? {
        RewardedVideoAd.setLocalExtra(request.unitId, localExtras)
        return DravivanAd(request)
    }

    override fun loadAd(request: NativeAdRequestBase): AdEventTracker? {
        val localExtras = localExtras
        val callbacks = DravivanNativeAdListener()
        // The listener holds the request and is itself returned as the tracker.
        callbacks.request = request

        // Priority sets the AdChoices placement and adMarkup becomes the request id; below,
        // isEnabled decides whether video starts muted.
        val nativeAdOptions = NativeAdOptions.Builder()
            .setAdChoicesPlacement(request.priority)
            .setRequestId(request.adMarkup)
            .setLocalExtra(localExtras)
            .setLoadListener(callbacks)
            .build()
        val videoOptions = VideoOptions.Builder().setStartMuted(request.isEnabled).build()

        val adLoader =
            AdLoader.Builder(ServiceLocator.contextService.appContext(), request.unitId).setNativeAdOptions(
                nativeAdOptions
            )
                .setVideoOptions(videoOptions).build()
        // Loading starts immediately, and its outcome arrives through the listener returned below.
        adLoader.loadAd()
        return callbacks
    }
}
