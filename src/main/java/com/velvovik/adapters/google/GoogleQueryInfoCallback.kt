/*
 * Forwards query-info generation to an AdTokenCallback: success passes the query string as
 * collected signals, and failure reports its message as an AdError2 with code 0.
 */
package com.velvovik.adapters.google

import adtypes.AdError2
import com.velvovik.mediation.core.AdTokenCallback
import com.google.android.gms.ads.query.QueryInfo
import com.google.android.gms.ads.query.QueryInfoGenerationCallback

class GoogleQueryInfoCallback(
    @JvmField val listener: AdTokenCallback
) : QueryInfoGenerationCallback() {

    override fun onSuccess(queryInfo: QueryInfo) {
        listener.onSignalsCollected(queryInfo.query)
    }

    override fun onFailure(errorMessage: String) {
        listener.onError(AdError2(0, errorMessage))
    }
}
