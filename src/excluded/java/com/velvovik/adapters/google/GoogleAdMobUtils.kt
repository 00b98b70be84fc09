/*
 * Adapts mediation requests and results to and from the Google Mobile Ads SDK. buildRequest turns
 * an AdRequest2 into an AdRequest and sets network extras, consent flags and, on the Core path, a
 * CoreAdRequest. That CoreAdRequest is registered in GoogleCoreBridge and handed to the loading
 * adapter through setListener, so the bridge and the loader share one object. toAdError maps load
 * failures to AdError2. applyPaidEvent copies revenue onto the ad and reports the impression;
 * applyImpression either does this at once or schedules it.
 */
package com.velvovik.adapters.google

import adtypes.AdError2
import android.os.Bundle
import com.velvovik.adapters.google.core.CASBridge
import com.velvovik.adapters.google.core.CoreAdRequest
import com.velvovik.adapters.google.core.GoogleCoreBridge
import com.velvovik.adapters.google.core.GoogleCoreParcel
import com.velvovik.adapters.google.core.GoogleNativeAdapter
import com.velvovik.adapters.google.wrapper.MediationAdBridge
import com.velvovik.internal.content.AdRequestBase
import com.velvovik.internal.content.AdRequestExtras
import com.velvovik.internal.content.banner.BannerAd2
import com.velvovik.internal.content.nativead.NativeAdRequest
import com.velvovik.internal.services.ServiceLocator
import com.velvovik.mediation.core.AdContent
import com.velvovik.mediation.core.AdRequest2
import com.velvovik.mediation.core.BannerAdRequest
import com.velvovik.mediation.core.MediationAdapter
import com.velvovik.sdk.base.CasSdkBase
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.LoadAdError
import logging.AdLog
import java.lang.ref.WeakReference

/**
 * The receiver must also be a NativeAdRequest, AdRequestExtras and AdRequestBase, or the casts
 * below throw ClassCastException.
 */
fun AdRequest2.buildRequest(adapter: GoogleNativeAdapter?): AdRequest {
    val admob = AdMobAdapter::class.java
    val builder = AdRequest.Builder()
    // Sized for the most keys this bundle can receive: query_info_type, a banner width and height
    // pair, placement_req_id, npa and rdp make six.
    val extras = Bundle(6)
    val adMarkup = (this as NativeAdRequest).adMarkup
    // Format extras go in only when there is no adapter or when markup is present; a non-null but
    // empty markup still adds them but skips setAdString.
    if (adapter == null || adMarkup != null) {
        (this as AdRequestExtras).getExtra("query_info_type")
            ?.let { queryInfoType ->
                extras.putString("query_info_type", queryInfoType)
            }
        // Adaptive is tested before inline adaptive, so a size matching both gets only the
        // adaptive keys, and a size matching neither adds nothing.
        if (format.isBanner() && this is BannerAdRequest) {
            val bannerSize = (this as BannerAd2).bannerSize
            when {
                bannerSize.isAdaptive() -> {
                    extras.putInt(
                        "adaptive_banner_w",
                        bannerSize.width
                    )
                    extras.putInt(
                        "adaptive_banner_h",
                        bannerSize.height
                    )
                }
                bannerSize.isInlineAdaptive() -> {
                    extras.putInt(
                        "inlined_adaptive_banner_w",
                        bannerSize.width
                    )
                    extras.putInt(
                        "inlined_adaptive_banner_h",
                        bannerSize.height
                    )
                }
            }
        }
        if (!adMarkup.isNullOrEmpty()) {
            builder.setAdString(adMarkup)
        }
    }

    (this as AdRequestExtras).getExtra("gad_request_agent")
        ?.let { requestAgent ->
            builder.setRequestAgent(requestAgent)
        }

    (this as AdRequestExtras).getExtra("placement_req_id")
        ?.let { id ->
            extras.putString("placement_req_id", id)
        }

    val consent = ServiceLocator.consent
    // Only an explicit false adds npa, so an unknown answer leaves the request personalised.
    if (consent.hasConsent(0) == false) {
        extras.putString("npa", "1")
    }
    if (consent.isRestrictedDataProcessing() == true) {
        extras.putInt("rdp", 1)
    }
    // A request with no extras gets no AdMobAdapter bundle at all.
    if (extras.size() > 0) {
        builder.addNetworkExtrasBundle(admob, extras)
    }

    // Each Core request takes a new id from the shared counter and is stored under it in
    // coreRequests. The id and request travel in a parcel under CASBridge, and the same object
    // goes to the adapter. Non-Core requests instead get a 15000 ms HTTP timeout.
    if ((this as AdRequestBase).adapterName.contains("Core")
        && adapter != null
    ) {
        val size = if (format.isBanner()) (this as BannerAd2).bannerSize else null
        val requestId = GoogleCoreBridge.requestCounter.incrementAndGet()
        val request = CoreAdRequest(requestId, format, size)
        GoogleCoreBridge.coreRequests[requestId] = request
        val casExtras = Bundle()
        casExtras.putParcelable("cas_core", GoogleCoreParcel(requestId, request))
        builder.addNetworkExtrasBundle(CASBridge::class.java, casExtras)

        adapter.setListener(request)
    } else {
        builder.setHttpTimeoutMillis(15000)
    }

    return builder.build()
}

/**
 * In the else branch, code and message are those of the LoadAdError itself, not of its cause.
 */
fun LoadAdError.toAdError(): AdError2 {
    val loadError = cause
    if (loadError != null && loadError.domain == "com.velvovik") {
        return when (loadError.code) {
            3 -> AdError2.NO_FILL

            9 -> AdError2.NETWORK

            else -> AdError2(code, message)
        }
    }
    // The four request-setup errors share code 10, and both kinds of no-fill become NO_FILL.
    return when (code) {
        AdRequest.ERROR_CODE_INVALID_REQUEST,
        AdRequest.ERROR_CODE_APP_ID_MISSING,
        AdRequest.ERROR_CODE_REQUEST_ID_MISMATCH,
        AdRequest.ERROR_CODE_INVALID_AD_STRING -> AdError2(10, message)

        AdRequest.ERROR_CODE_NETWORK_ERROR -> AdError2.NETWORK

        AdRequest.ERROR_CODE_NO_FILL -> AdError2.NO_FILL

        AdRequest.ERROR_CODE_MEDIATION_NO_FILL -> AdError2.NO_FILL

        else -> AdError2(0, message)
    }
}

/**
 * A bridge overrides the AdValue: revenue precision, CPM and creative id come from its content.
 * Whatever branch runs, including invalid input, the impression is still reported at the end.
 */
fun AdContent.applyPaidEvent(value: AdValue?, bridge: MediationAdBridge?) {
    when {
        bridge != null -> {
            val content = bridge.content
            revenuePrecision = content.revenuePrecision
            costPerMille = content.costPerMille
            creativeId = content.creativeId
        }
        value != null -> {
            // Google precision type to revenue precision: estimated -> 3, precise -> 1, others -> 0
            val precision = when (value.precisionType) {
                1 -> 3
                3 -> 1
                else -> 0
            }
            // Example: 2500 micros in USD with a precise value gives precision 1 and a
            // costPerMille of 2.5. Other currencies or precision 0 leave the earlier fields
            // unchanged.
            if (value.currencyCode == "USD" && precision != 0) {
                revenuePrecision = precision
                costPerMille = value.valueMicros / 1000.0
                if (ServiceLocator.isDebugMode()) {
                    getListener()?.let { AdLog.log(it, "(D) Refresh revenue " + value.valueMicros, 2) }
                }
            } else {
                getListener()?.let { AdLog.log(it, "Invalid Ad value ${value.currencyCode} precision code $precision", 5) }
            }
        }
        else -> {
            getListener()?.let {
                AdLog.log(it, "Invalid internal logic: Ad value cannot be null", 5)
            }
        }
    }
    getListener()?.onAdImpression(this@applyPaidEvent)
}

fun MediationAdapter.applyImpression(bridge: MediationAdBridge?) {
    // With a null bridge here, applyPaidEvent takes its last branch, so revenue fields stay as
    // they are before the impression is reported.
    if (revenuePrecision == 1 || bridge != null) {
        applyPaidEvent(null, bridge)
        return
    }
    // With no listener there is nothing to notify, so no task is scheduled.
    if (getListener() == null) {
        return
    }
    // Deferred impression; the ad is held weakly until the task runs
    val selfRef = WeakReference(this)
    CasSdkBase.scheduler.runDelayed(GoogleCoreBridge.IMPRESSION_TASK_ID) {
        selfRef.get()?.retractImpressionPrecision(true)
    }
}
