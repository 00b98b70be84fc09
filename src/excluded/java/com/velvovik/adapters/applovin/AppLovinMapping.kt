/*
 * Translates AppLovin MAX results into this SDK's terms. getNetworkId works out which mediated
 * adapter served a loaded MaxAd and maps that adapter's simple class name to an integer network
 * id. The two extension functions read semicolon-separated key lists from a native request's
 * extras. toAdapterError turns a MaxError code into an AdError2. None of these functions keeps
 * state, and debug logging depends on ServiceLocator's debug flag.
 */
package com.velvovik.adapters.applovin

import android.util.Log
import com.applovin.impl.a3_2
import com.applovin.impl.m3_2
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxError
import com.applovin.mediation.MaxNetworkResponseInfo
import com.velvovik.internal.content.AdRequestExtras
import com.velvovik.internal.content.nativead.NativeAdRequest
import com.velvovik.internal.services.ServiceLocator
import com.velvovik.mediation.core.AdRequest2
import errors.AdError2

private const val TAG = "CAS.AI_C"

/**
 * Finds the class name in two stages. It first asks the ad itself when it is an a3_2, swallowing
 * any exception. Failing that, it takes the first waterfall response in the AD_LOADED state. If
 * neither gives a name, it returns 5 early, the same value the table gives "AppLovin". Example:
 * "com.applovin.mediation.adapters.GoogleMediationAdapter" trims to "Google" and returns 0.
 */
internal fun getNetworkId(ad: MaxAd): Int {
    val mediatedAd: m3_2? = ad as? a3_2
    var className: String? = null
    if (mediatedAd != null) {
        className = try {
            // Only names with the suffix are kept, because the trim below removes that suffix to
            // get the network name.
            mediatedAd.b()?.takeIf {
                it.endsWith(suffix = "MediationAdapter")
            }
        } catch (e: Throwable) {
            null
        }
        // This log does not stop the search; the waterfall lookup below still runs.
        if (className == null && ServiceLocator.isDebugEnabled()) {
            Log.e(TAG, "Failed to get adapter class name")
        }
    }
    // Only a response that actually loaded counts, so failed networks earlier in the waterfall are
    // skipped. A null waterfall or null response list also ends in the early return.
    className = className ?: ad.waterfall?.networkResponses?.firstOrNull {
        it.adLoadState == MaxNetworkResponseInfo.AdLoadState.AD_LOADED
    }?.mediatedNetwork?.adapterClassName ?: run {
        if (ServiceLocator.isDebugEnabled()) {
            Log.w(TAG, "(D) Not found adapter for loaded ad: ${ad.networkName}")
        }
        return 5
    }

    // Simple class name without the trailing "MediationAdapter" (16 chars)
    val networkName = className.substring(
        startIndex = className.lastIndexOf('.') + 1
    ).removeSuffix("MediationAdapter")
    if (ServiceLocator.isDebugEnabled()) {
        Log.d(TAG, "(D) Found network: $networkName")
    }
    // A class name without a dot makes lastIndexOf return -1, so the whole name is kept before the
    // suffix is dropped. Matching is exact and case-sensitive, and some ids have two aliases, such
    // as "Pangle" and "ByteDance".
    return when (networkName) {
        "Google" -> 0
        "Vungle" -> 1
        "Chartboost" -> 3
        "UnityAds" -> 4
        "AppLovin" -> 5
        "StartApp" -> 7
        "Facebook" -> 9
        "InMobi" -> 10
        "IronSource" -> 14
        "Yandex" -> 15
        "HyprMX" -> 16
        "Smaato" -> 18
        "MDBigoAds", "BigoAds" -> 19
        "Mintegral" -> 23
        "Pangle", "ByteDance" -> 24
        "ALYsoNetwork", "YsoNetwork" -> 25
        "PubMatic" -> 33
        "Madex" -> 21
        "OguryPresage", "Ogury" -> 20
        "Inneractive" -> 11
        "MyTarget" -> 12
        "GoogleAdManager" -> 30
        "Verve" -> 29
        "Dravivan" -> 27
        else -> {
            // Unlike the other logs here, this warning is written even when debug is off. It is
            // the only path that returns 32.
            Log.w(TAG, "Loaded custom network: $networkName")
            return 32
        }
    }
}

/**
 * Builds the key from the format name, so a format named BANNER reads "BANNER_extra_keys_true".
 * The stored string is split on ';', or null is returned when the key is absent. The receiver must
 * be both a NativeAdRequest and an AdRequestExtras, otherwise a cast throws ClassCastException.
 */
internal fun AdRequest2.getExtraKeysTrueSuffix(): List<String>? {
    val key = (this as NativeAdRequest).format.name + "_extra_keys_true"
    return (this as AdRequestExtras).getString(key)?.split(";")
}

/**
 * Same lookup with the "_extra_keys_false" suffix and the same cast requirements.
 */
internal fun AdRequest2.getExtraKeysFalseSuffix(): List<String>? {
    val key = (this as NativeAdRequest).format.name + "_extra_keys_false"
    return (this as AdRequestExtras).getString(key)?.split(";")
}

/**
 * Maps by exact MaxError code, and several codes share one AdError2 constant. An unmatched code
 * gets code 0 with the mediated network's message, or MAX's own message when that one is empty.
 * Example: -5001 with a message starting "MAX" gives NO_FILL; any other -5001 message gives code 0
 * carrying that message.
 */
internal fun MaxError.toAdapterError(): AdError2 {
    return when (code) {
        -5603
        -> AdError2(
            10,
            "Ad Unit ID is invalid or disabled"
        )
        -5602
        -> AdError2(1, message)
        -5214
        -> AdError2.INTERNAL_ERROR
        -5213, -5205, -24
        -> AdError2.NOT_READY
        -5001
        -> if (message.startsWith("MAX")) AdError2.NO_FILL else AdError2(0, message)
        -1009, -1000
        -> AdError2.NO_CONNECTION
        -1 -> {
            // Only a message beginning exactly with "Disabled ad format" (case-sensitive) gets
            // code 10; every other -1 error gets 0.
            val code = if (message.startsWith(
                    prefix = "Disabled ad format",
                    ignoreCase = false
                )
            ) 10 else 0
            AdError2(code, mediatedNetworkErrorMessage.ifEmpty { message })
        }
        204
        -> AdError2.NO_FILL
        -1001
        -> AdError2.TIMEOUT
        -23
        -> AdError2(12, null)
        else -> AdError2(
            0,
            mediatedNetworkErrorMessage.ifEmpty { message })
    }
}
