/*
 * Connects the mediation layer to the AppLovin SDK. initAds checks the app id and gathers unit ids
 * from Core-sourced extras into adUnitIds. It then applies privacy and SDK settings and starts
 * AppLovinSdk.initialize with this object as the listener, so onSdkInitialized completes
 * initRequest. The SDK instance is kept in AppLovinCore.sdk, where isInitialized and
 * onMuteAdSoundsChanged read it. Each loadAd overload builds a Core ad class when the request's
 * source name starts with "Core", gated by validatePlacementId against adUnitIds, and otherwise a
 * demand class. Because adUnitIds is filled in initAds, initAds must run before Core placements
 * can validate.
 */
package com.velvovik.adapters

import ads.AdError
import logging.AdLog
import sdkconfig.SettingsHelper

import android.util.Log

import com.applovin.adview.AppLovinFullscreenActivity
import com.applovin.impl.sdk.m
import com.applovin.mediation.MaxAdFormat
import com.applovin.sdk.AppLovinPrivacySettings
import com.applovin.sdk.AppLovinSdk
import com.applovin.sdk.AppLovinSdkConfiguration
import com.applovin.sdk.AppLovinSdkInitializationConfiguration
import com.velvovik.adapters.applovin.AppLovinBannerAd
import com.velvovik.adapters.applovin.AppLovinFullscreenAd
import com.velvovik.adapters.applovin.AppLovinNativeAd
import com.velvovik.adapters.applovin.AppLovinRewardedAd
import com.velvovik.adapters.applovin.core.AppLovinCore
import com.velvovik.adapters.applovin.demand.AppLovinDemandBannerAd
import com.velvovik.adapters.applovin.demand.AppLovinDemandFullscreenAd
import com.velvovik.adapters.applovin.demand.AppLovinDemandRewardedAd
import com.velvovik.adapters.exchange.rendering.sdk.RenderingSdk
import com.velvovik.internal.content.AdRequestExtras
import com.velvovik.internal.services.ConsentInfo
import com.velvovik.internal.services.ServiceLocator
import com.velvovik.mediation.PrivacyInfo
import com.velvovik.mediation.core.AdEventTracker
import com.velvovik.mediation.core.AdInitRequest
import com.velvovik.mediation.core.AdRequest
import com.velvovik.internal.content.AdRequestBase
import com.velvovik.mediation.core.AppOpenAdRequest
import com.velvovik.mediation.core.BannerAdRequest
import com.velvovik.mediation.core.NativeAdRequestBase
import com.velvovik.mediation.core.RewardedAdRequest
import com.velvovik.mediation.core.SourceAdapter

import java.util.HashSet

open class AppLovinAdapter : SourceAdapter(), AppLovinSdk.SdkInitializationListener {

    /**
     * Native ad kept for reuse by the native loadAd. It is set only while null, so it holds the
     * first Core native ad built, and later requests for the same unit id get it back.
     */
    @JvmField
    var currentAd: AppLovinNativeAd? = null

    /**
     * Unit ids taken from Core extras in initAds. When empty, preload mode is off and every Core
     * placement fails validatePlacementId with "not configured".
     */
    @JvmField
    val adUnitIds: HashSet<String> = HashSet()

    override fun getActivityClass(): Class<*> = AppLovinFullscreenActivity::class.java

    override fun getMinSDKVersion(): String = "13.6.2"

    override fun getSDKVersion(): String = AppLovinSdk.VERSION

    override fun getAdapterVersion(): String = "13.6.2.2"

    override fun supportBidding(): Int {
        return 4199
    }

    /**
     * True only once initAds has stored an SDK instance and that instance reports itself
     * initialized.
     */
    override fun isInitialized(): Boolean {
        val sdk = AppLovinCore.sdk
        return sdk != null && sdk.isInitialized
    }

    override fun initAds(request: AdInitRequest) {
        val appId = request.appId
        // An id of any length other than 86 is rejected with code 10 before any SDK work or
        // privacy push.
        if (appId.length != 86) {
            request.onError(
                AdError(
                    10,
                    "App Id is empty or invalid"
                )
            )
            return
        }
        // Only sources whose name starts with "Core" contribute. Each key ending in _id or _idmrec
        // adds its non-null string value, and the set drops repeated ids.
        request.forEach { info ->
            if (info.sourceName().startsWith("Core")) {
                info.keys().forEach { key ->
                    if (key.endsWith("_id") || key.endsWith("_idmrec")) {
                        (info as AdRequestExtras).getString(key)?.let { adUnitIds.add(it) }
                    }
                }
            }
        }
        val preloadAds = adUnitIds.isNotEmpty()
        // Under COPPA, init fails before any SDK instance is stored. The error code is 10 when
        // unit ids were collected and 2 when none were.
        if (ServiceLocator.privacy.isCoppa() == true) {
            request.onError(
                AdError(
                    if (preloadAds) 10 else 2,
                    "Blocked under COPPA restrictions"
                )
            )
            return
        }
        val context = (contextService as RenderingSdk).appContext()
        // Consent and do-not-sell reach the SDK before the instance is fetched and configured.
        onUserPrivacyChanged(ServiceLocator.privacy)

        // Initialize Core Instance ----------------------
        val sdk = AppLovinSdk.getInstance(context)
        val sdkSettings = sdk.settings
        // Stored before initialize so the preload branch below, onSdkInitialized and isInitialized
        // can all reach it.
        AppLovinCore.sdk = sdk

        // When unit ids exist and use_preload is 0, the ids are passed joined by commas; for
        // example, ids a and b give "a,b".
        if (preloadAds && (request as AdRequestExtras).getInt("use_preload") == 0) {
            sdkSettings.setExtraParameter(
                "disable_b2b_ad_unit_ids", adUnitIds.joinToString(",")
            )
        }

        // Common Settings ----------------------
        val packageName = (request as AdRequestExtras).getString("override_package")
        // The override applies only for a non-empty value that differs from the app's own package
        // name.
        if (!packageName.isNullOrEmpty() && context.applicationContext.packageName != packageName) {
            AdLog.log(this, "Override AL App package name to $packageName", 3)
            if (ServiceLocator.isPackageOverrideSupported()) {
                sdkSettings.setExtraParameter("package_name_override", packageName)
            } else {
                // When the locator reports no support, the value is written into a static field by
                // reflection. Any failure is only logged as a warning, and init continues.
                try {
                    val field = m::class.java.getDeclaredField("j")
                    field.isAccessible = true
                    field.set(null, packageName)
                } catch (t: Throwable) {
                    Log.w("MEDIATOR_C", "Failed to override package name", t)
                }
            }
        }

        // With logging off, two extra parameters are set instead of simply leaving verbose logging
        // disabled.
        if (request.isLogEnabled) {
            sdkSettings.setVerboseLogging(true)
        } else {
            sdkSettings.setExtraParameter("disable_all_logs", "true")
            sdkSettings.setExtraParameter("run_in_release_mode", "true")
        }

        // These three settings apply on every init, whatever the preload mode.
        sdkSettings.termsAndPrivacyPolicyFlowSettings.setEnabled(false)
        sdkSettings.isMuted = false
        sdkSettings.setCreativeDebuggerEnabled(false)

        // Init Instance ----------------------

        val initConfigBuilder = AppLovinSdkInitializationConfiguration.builder(appId)

        // Preload mode applies three settings to the stored instance and initializes under the
        // "max" provider with the collected unit ids. Otherwise the "mediator" provider is used
        // with a plugin version string.
        if (preloadAds) {
            val coreSdk = AppLovinCore.sdk
            if (coreSdk != null) {
                SettingsHelper.applySetting("teouauiidb", coreSdk)
                SettingsHelper.applySetting("susaode", coreSdk)
                SettingsHelper.applySetting("auto_init_mediation_debugger", coreSdk)
            }
            initConfigBuilder.setMediationProvider("max")
                .setAdUnitIds(adUnitIds.toList())
        } else {
            initConfigBuilder.setMediationProvider("mediator")
                .setPluginVersion("13.6.2.2")
        }

        sdk.initialize(initConfigBuilder.build(), this)
    }

    /**
     * Sets consent flag 5 and do-not-sell on the SDK only when each is non-null. It then clears
     * the user identifier and refreshes AppLovinCore.darkMode, mapping a null or empty metadata
     * value to null.
     */
    override fun onUserPrivacyChanged(privacy: PrivacyInfo) {
        privacy as ConsentInfo
        privacy.consentFlag(5)?.let {
            AppLovinPrivacySettings.setHasUserConsent(it)
        }
        privacy.doNotSell()?.let {
            AppLovinPrivacySettings.setDoNotSell(it)
        }
        // initAds calls this before AppLovinCore.sdk is set, so the instance is fetched from the
        // context service directly.
        val sdk = AppLovinSdk.getInstance(ServiceLocator.contextService.appContext())

        sdk.settings.setUserIdentifier(null)

        val darkMode = getMetaData("dark_mode")
        AppLovinCore.darkMode = if (darkMode.isNullOrEmpty()) null else darkMode
    }

    override fun onMuteAdSoundsChanged(muted: Boolean) {
        // Does nothing until initAds has stored an SDK instance.
        AppLovinCore.sdk?.settings?.isMuted = muted
    }

    /**
     * Repeats the three settings on the stored instance, opens the mediation debugger when the
     * OpenTestSuit metadata equals "max", and then completes the pending init request.
     */
    override fun onSdkInitialized(config: AppLovinSdkConfiguration) {
        val sdk = AppLovinSdk.getInstance(ServiceLocator.contextService.appContext())
        val sdkCore = AppLovinCore.sdk
        if (sdkCore != null) {
            SettingsHelper.applySetting("teouauiidb", sdkCore)
            SettingsHelper.applySetting("susaode", sdkCore)
            SettingsHelper.applySetting("auto_init_mediation_debugger", sdkCore)
        }
        if (getMetaData("OpenTestSuit") == "max") {
            sdk.showMediationDebugger()
        }
        initRequest.complete()
    }

    override fun loadAd(request: AppOpenAdRequest): AdEventTracker? {
        // A Core request gets an ad only when its placement validates. On null,
        // validatePlacementId has already reported the error, so nothing more is sent.
        if (request.sourceName().startsWith("Core")) {
            return if (validatePlacementId(request) != null) AppLovinFullscreenAd(
                MaxAdFormat.APP_OPEN
            ) else null
        } else {
            return AppLovinDemandFullscreenAd()
        }
    }

    override fun loadAd(request: BannerAdRequest): AdEventTracker? {
        if (request.sourceName().startsWith("Core")) {
            // On Core, banner type 3 is handed to the base class and no tracker is returned.
            return if (request.bannerType != 3) {
                if (validatePlacementId(request) != null) {
                    AppLovinBannerAd()
                } else {
                    null
                }
            } else {
                super.loadAd(request)
                null
            }
        } else {
            // For non-Core requests, types 0 and 1 always get a demand banner. Other types need an
            // adaptive size of at least 320 by 50: an adaptive 360x60 passes, while an adaptive
            // 300x50 goes to the base class.
            when (request.bannerType) {
                0, 1 -> return AppLovinDemandBannerAd()
            }
            if (request.size.isAdaptive && request.size.width >= 320 && request.size.height >= 50) {
                return AppLovinDemandBannerAd()
            }
            super.loadAd(request)
            return null
        }
    }

    override fun loadAd(request: AdRequest): AdEventTracker? {
        if (request.sourceName().startsWith("Core")) {
            return if (validatePlacementId(request) != null) AppLovinFullscreenAd(
                MaxAdFormat.INTERSTITIAL
            ) else null
        } else {
            return AppLovinDemandFullscreenAd()
        }
    }

    override fun loadAd(request: RewardedAdRequest): AdEventTracker? {
        if (request.sourceName().startsWith("Core")) {
            return if (validatePlacementId(request) != null) AppLovinRewardedAd(MaxAdFormat.REWARDED) else null
        } else {
            return AppLovinDemandRewardedAd()
        }
    }

    override fun loadAd(request: NativeAdRequestBase): AdEventTracker? {
        if (request.sourceName().startsWith("Core")) {
            val placementId = validatePlacementId(request) ?: return null
            // Returns the kept ad when its unit id matches the placement. Otherwise it returns a
            // fresh ad that is not kept, since the field only fills while empty.
            val current = currentAd
            if (current == null) {
                currentAd = AppLovinNativeAd(request)
                return currentAd
            } else {
                return if (current.adUnitId == placementId) current else AppLovinNativeAd(request)
            }
        } else {
            return super.loadAd(request)
        }
    }

    /**
     * Returns the unit id when it is exactly 16 characters and present in adUnitIds. Otherwise it
     * reports code 10 on the request and returns null, so callers just return null.
     */
    fun validatePlacementId(request: AdRequestBase): String? {
        val adUnitId = request.unitId
        if (adUnitId.length != 16) {
            request.onError(
                AdError(
                    10, "Placement ID '" + request.unitId +
                            "' must be 16 chars long"
                )
            )
            return null
        }
        if (!adUnitIds.contains(adUnitId)) {
            request.onError(
                AdError(
                    10,
                    "Placement ID '" + request.unitId + "' is not configured"
                )
            )
            return null
        }
        return request.unitId
    }

}
