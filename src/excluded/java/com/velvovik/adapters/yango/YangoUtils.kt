/*
 * Shared helpers for the adapters in this package. They build request configurations and banner
 * sizes from mediation requests, choose request parameters, read creative ids, turn impression
 * data into revenue on the content object and map load errors to AdError2. preferredTheme and
 * defaultParams are package-level state. Every configuration built here reads them, and so does
 * the banner load.
 */
package com.velvovik.adapters.yango

import ads.AdError2
import android.content.res.Configuration
import android.location.Location
import android.util.Log
import com.velvovik.internal.content.banner.BannerAd2
import com.velvovik.internal.content.nativead.NativeAdRequest
import com.velvovik.internal.services.ServiceLocator
import com.velvovik.mediation.core.AdContent
import com.velvovik.mediation.core.AdRequest2
import com.velvovik.mediation.core.AdRequest3
import com.velvovik.mediation.core.SourceConfig
import com.yandex.mobile.ads.banner.BannerAdSize
import com.yandex.mobile.ads.common.AdInfo
import com.yandex.mobile.ads.common.AdRequestConfiguration
import com.yandex.mobile.ads.common.AdRequestError
import com.yandex.mobile.ads.common.AdTheme
import com.yandex.mobile.ads.common.ImpressionData
import config.AppConfig
import logging.AdLog
import org.json.JSONObject

/**
 * Fallback parameters, used when the request holds no map under CAS_OBJ_NAME.
 */
internal val defaultParams: HashMap<String, String> = hashMapOf(
    "adapter_network_name" to "cas",
    "adapter_version" to "7.18.5.1",
    "adapter_network_sdk_version" to "4.7.1"
)

/**
 * When null, no theme is set on any request.
 */
internal var preferredTheme: AdTheme? = null

/**
 * In landscape, fails the request with AdError2 code 2 and returns false. Portrait and undefined
 * orientations both pass.
 */
internal fun AdRequest2.checkPortraitOrientation(): Boolean {
    if (ServiceLocator.instance.getApplication().resources
            .configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
    ) {
        (this as NativeAdRequest).onFailure(
            AdError2(2, "Yandex Ads support Portrait orientation only")
        )
        return false
    }
    return true
}

/**
 * The receiver must be a NativeAdRequest. Markup, theme and location are each added only when
 * present.
 */
internal fun AdRequest2.buildAdRequestConfiguration(): AdRequestConfiguration {
    val request = this as NativeAdRequest
    val builder = AdRequestConfiguration.Builder(request.unitId)
    builder.setParameters(getRequestParameters())
    request.adMarkup?.let { builder.setBiddingData(it) }

    val theme = preferredTheme
    if (theme != null) {
        builder.setPreferredTheme(theme)
    }
    (AppConfig.locationState.mLocation as Location?)?.let {
        builder.setLocation(it)
    }

    return builder.build()
}

internal fun AdRequest2.getRequestParameters(): Map<String, String> {
    // Unchecked cast: any Map stored under the key is used as is. A missing value or one of any
    // other type falls back to defaultParams.
    return (this as NativeAdRequest).getParameter(CAS_OBJ_NAME) as? Map<String, String>
        ?: defaultParams
}

internal fun AdInfo.getCreativeId(): String? {
    // Returns the first non-null creative id in list order. It returns null when there are no
    // creatives or none has an id.
    for (credit in getCreatives()) {
        val creativeId = credit.getCreativeId()
        if (creativeId != null) {
            return creativeId
        }
    }
    return null
}

internal fun AdRequest3.bannerSize(): BannerAdSize {
    val request = this as BannerAd2
    val application = ServiceLocator.instance.getApplication()

    // Adaptive and inline sizes both become an inline size with the requested width and height;
    // every other size is fixed.
    return if (request.size.isAdaptive() || request.size.isInline()) {
        BannerAdSize.inlineSize(application, request.size.width, request.size.height)
    } else {
        BannerAdSize.fixedSize(application, request.size.width, request.size.height)
    }
}

/**
 * When the listener is null, nothing is parsed and nothing is reported. Otherwise the impression
 * is always reported, even if the data is null, empty or unparsable.
 */
internal fun AdContent.reportImpressionData(data: ImpressionData?) {
    val listener = listener ?: return
    try {
        if (data != null) {
            if (data.getRawData().isNotEmpty()) {
                val json = JSONObject(data.getRawData())
                val revenue = json.optDouble("revenueUSD")
                if (!revenue.isNaN()) {
                    // The value is multiplied by 1000, so 0.0025 becomes 2.5. A missing or
                    // non-numeric field yields NaN from optDouble and leaves both fields
                    // unchanged.
                    costPerMille = revenue * 1000
                    // Precision is 3 only for the exact string estimated, and 2 otherwise.
                    revenuePrecision = if (json.optString("precision") == "estimated") 3 else 2
                }
            }
        }
    } catch (e: Throwable) {
        // Parsing errors are only logged, and only when the logger allows the error level.
        if (AdLog.isLoggable(listener, Log.ERROR)) {
            AdLog.log(
                listener,
                "$sourceName: Impression data error ${Log.getStackTraceString(e)}",
                Log.ERROR
            )
        }
    }
    listener.onImpressionLogged(this)
}

internal fun SourceConfig.reportLoadError(error: AdRequestError) {
    onFailure(
        when (error.getCode()) {
            2 -> AdError2(10, error.getDescription())
            3 -> AdError2.NO_CONNECTION
            4 -> AdError2.NO_FILL
            else -> AdError2(0, error.getDescription())
        }
    )
}

private const val CAS_OBJ_NAME = "cas_mediation_obj"
