/*
 * Google Mobile Ads mediation adapter that routes the load of each format into loadAd. loadAd
 * finds the BridgeAdState named by the extras parcel and refuses loads that already have a bridged
 * ad or an error. It parses the floor from the server label and stores the callback and the floor.
 * It then either replays an already loaded core ad or starts a new core request with the state as
 * its callback. Results flow through BridgeAdState back to the GMA callback, and the state's lock
 * is released before each GMA callback.
 */
package com.velvovik.adapters.google.core

import android.content.Context
import android.util.Log
import com.velvovik.internal.main.MainSettings
import com.velvovik.internal.services.ServiceLocator
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.VersionInfo
import com.google.android.gms.ads.mediation.Adapter
import com.google.android.gms.ads.mediation.InitializationCompleteCallback
import com.google.android.gms.ads.mediation.MediationAdConfiguration
import com.google.android.gms.ads.mediation.MediationAdLoadCallback
import com.google.android.gms.ads.mediation.MediationAppOpenAd
import com.google.android.gms.ads.mediation.MediationAppOpenAdCallback
import com.google.android.gms.ads.mediation.MediationAppOpenAdConfiguration
import com.google.android.gms.ads.mediation.MediationBannerAd
import com.google.android.gms.ads.mediation.MediationBannerAdCallback
import com.google.android.gms.ads.mediation.MediationBannerAdConfiguration
import com.google.android.gms.ads.mediation.MediationConfiguration
import com.google.android.gms.ads.mediation.MediationInterstitialAd
import com.google.android.gms.ads.mediation.MediationInterstitialAdCallback
import com.google.android.gms.ads.mediation.MediationInterstitialAdConfiguration
import com.google.android.gms.ads.mediation.MediationNativeAdCallback
import com.google.android.gms.ads.mediation.MediationNativeAdConfiguration
import com.google.android.gms.ads.mediation.MediationRewardedAd
import com.google.android.gms.ads.mediation.MediationRewardedAdCallback
import com.google.android.gms.ads.mediation.MediationRewardedAdConfiguration
import com.google.android.gms.ads.mediation.NativeAdMapper
import org.json.JSONObject
import org.json.JSONStringer
import p2.log

class CASBridge : Adapter() {

    override fun initialize(
        context: Context,
        callback: InitializationCompleteCallback,
        configurations: MutableList<MediationConfiguration>
    ) {
        // Reports success immediately without reading the configurations.
        callback.onInitializationSucceeded()
    }

    override fun getSDKVersionInfo(): VersionInfo {
        // Parses the version string into parts, so "4.7.1" gives 4, 7, 1. Fewer than three parts
        // gives 0.0.0.
        val codes = "4.7.1".split('.')
        return if (codes.size >= 3) {
            VersionInfo(with(codes) { get(0).toInt() }, with(codes) {get(1).toInt() }, with(codes) { get(2).toInt() })
        } else VersionInfo(0, 0, 0)
    }

    override fun getVersionInfo(): VersionInfo {
        val codes = "25.2.0.2".split('.')
        return if (codes.size >= 4) {
            VersionInfo(with(codes) { this[0].toInt() }, with(codes) { this[1].toInt() },
                with(codes) { this[2].toInt() * 100 + this[3].toInt() }
            )
        } else VersionInfo(0, 0, 0)
    }

    /**
     * Each format delegates to loadAd, which treats the formats alike apart from native options.
     */
    override fun loadBannerAd(
        config: MediationBannerAdConfiguration,
        callback: MediationAdLoadCallback<MediationBannerAd, MediationBannerAdCallback>
    ) = loadAd(config, callback)

    override fun loadInterstitialAd(
        config: MediationInterstitialAdConfiguration,
        callback: MediationAdLoadCallback<MediationInterstitialAd, MediationInterstitialAdCallback>
    ) = loadAd(config, callback)

    override fun loadRewardedAd(
        config: MediationRewardedAdConfiguration,
        callback: MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback>
    ) = loadAd(config, callback)

    override fun loadAppOpenAd(
        config: MediationAppOpenAdConfiguration,
        callback: MediationAdLoadCallback<MediationAppOpenAd, MediationAppOpenAdCallback>
    ) = loadAd(config, callback)

    override fun loadNativeAdMapper(
        config: MediationNativeAdConfiguration,
        callback: MediationAdLoadCallback<NativeAdMapper, MediationNativeAdCallback>
    ) = loadAd(config, callback)

    companion object {

        @JvmStatic
        fun loadAd(configuration: MediationAdConfiguration, callback: MediationAdLoadCallback<*, *>) {
            // The parcel's own state is preferred. A parcel rebuilt without a state resolves
            // through pendingLoads, and a missing parcel or entry fails with code 10.
            val requestId = configuration.mediationExtras.getParcelable<BridgeParcel>("")?.run {
                state ?: GoogleBridgeUtils.pendingLoads[requestId]
            }
            if (requestId == null) {
                callback.onFailure(AdError(10, "Invalid load state", "com.velvovik"))
                return
            }

            val lock = requestId.lock
            lock.lock()

            // A state that has already delivered a bridge accepts no further loads.
            if (requestId.gadAd != null) {
                lock.unlock()
                if (ServiceLocator.isDebugMode()) {
                    requestId.log("(D) Skip load with ad already applied in bridge", 3)
                }
                callback.onFailure(GoogleBridgeUtils.internalError)
                return
            }
            requestId.loadError?.let {
                lock.unlock()
                if (ServiceLocator.isDebugMode()) {
                    requestId.log("(D) Skip load with error", 3)
                }
                callback.onFailure(it)
                return
            }
            var label = configuration.serverParameters.getString("label")
            val floor = label?.run {
                try {
                    toDouble()
                } catch (_: Throwable) {
                    try {
                        replace(',', '.').toDouble()
                    } catch (_: Throwable) {
                        null
                    }
                }
            } ?: run {
                lock.unlock()
                if (ServiceLocator.isDebugMode()) {
                    requestId.log("(D) Skip load with invalid floor: $label", 3)
                }
                callback.onFailure(AdError(10, "Invalid floor: $label", "com.velvovik"))
                return
            }
            requestId.floor = floor
            requestId.loadCallback = callback

            // A core request is already running. If its ad has already arrived, it is replayed
            // through onAdLoaded against the new floor and callback. Otherwise the pending request
            // calls onAdLoaded itself.
            requestId.content?.let { ad ->
                val coreAd = requestId.coreAd
                lock.unlock()
                if (coreAd != null) {
                    requestId.onAdLoaded(ad, coreAd)
                }
                return
            }
            // Failure to build the request is reported through the callback just stored.
            val content = try {
                MainSettings.createRequest(requestId.format, MainSettings.shared)
            } catch (_: Throwable) {
                lock.unlock()
                requestId.loadCallback?.onFailure(GoogleBridgeUtils.internalError)
                return
            }
            lock.unlock()
            requestId.content = content

            // In debug mode, all server parameters are logged as one JSON object.
            if (ServiceLocator.isDebugMode()) {
                val parameters = configuration.serverParameters
                val stringer = JSONStringer()
                stringer.`object`()
                for (key in parameters.keySet()) {
                    stringer.key(key).value(parameters.get(key))
                }
                stringer.endObject()
                Log.v("", "" + stringer.toString())
            }
            // A "parameter" JSON whose with_waterfall is anything but 1, such as
            // {"with_waterfall":0}, marks the request bid only. A missing key counts as 1, and
            // malformed JSON is only logged.
            try {
                configuration.serverParameters.getString("parameter")?.let {
                    if (JSONObject(it).optInt("with_waterfall", 1) != 1) {
                        content.setParameter(true, "cas_mediation_bid_only")
                    }
                }
            } catch (t: Throwable) {
                Log.e("", "Parse parameters failed", t)
            }
            requestId.adSettings?.let { content.onConfigChanged(it) }
            // Native requests copy the AdChoices placement into priority and the video start-muted
            // flag into enabled.
            if (configuration is MediationNativeAdConfiguration) {
                val options = configuration.nativeAdOptions
                content.priority = options.adChoicesPlacement
                options.videoOptions?.let {
                    content.enabled = it.startMuted
                }
            }
            // Id 33 is the value applyResponseInfo assigns to this class. The state is set as the
            // callback before startLoad so the results reach it.
            content.setAdapterId(33)
            content.setCallback(requestId)
            content.startLoad()
        }
    }
}
