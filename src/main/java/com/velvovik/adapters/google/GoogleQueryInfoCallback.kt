package com.velvovik.adapters.google

import adtypes.AdError2
import com.velvovik.mediation.core.AdTokenCallback
import com.google.android.gms.ads.query.QueryInfo
import com.google.android.gms.ads.query.QueryInfoGenerationCallback

/**
 * Passes the generated query string on as the bid token; a failure is reported with code 0 and the
 * given message.
 */
class GoogleQueryInfoCallback(
    @JvmField val listener: AdTokenCallback
) : QueryInfoGenerationCallback() {

    override fun onSuccess(queryInfo: QueryInfo) {
        val query = queryInfo.query
        listener.onSignalsCollected(query)
    }

    override fun onFailure(errorMessage: String) {
        val error = AdError2(0, errorMessage)
        listener.onError(error)
    }
}
