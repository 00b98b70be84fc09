// Stands in for the Google Mobile Ads SDK's QueryInfo and QueryInfoGenerationCallback (not
// served): the query string and the two callbacks that GoogleQueryInfoCallback overrides.
package com.google.android.gms.ads.query

class QueryInfo(val query: String)

abstract class QueryInfoGenerationCallback {
    abstract fun onSuccess(queryInfo: QueryInfo)
    abstract fun onFailure(errorMessage: String)
}
