package com.velvovik.adapters.facebook

import ads.AdError2
import com.velvovik.internal.content.AdRequestExtras
import com.velvovik.mediation.core.AdRequest2
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.ExtraHints

// Passes the mediation watermark from the request extras to the ad, if present.
internal fun Ad.applyWatermark(request: AdRequest2) {
    (request as AdRequestExtras).getExtra("meta_watermark")?.let { watermark ->
        setExtraHints(ExtraHints.Builder().mediationData(watermark).build())
    }
}

// Maps Audience Network error codes to mediation errors.
internal fun AdError.toMediationError(): AdError2 {
    // Codes without a named mediation error keep the network message; 7003 is given code 10, and
    // every other code gets 0.
    return when (errorCode) {
        1000 -> AdError2.NETWORK_ERROR
        1001 -> AdError2.NO_FILL
        7001 -> AdError2.NOT_READY
        7003 -> AdError2(10, errorMessage)
        else -> AdError2(0, errorMessage)
    }
}
