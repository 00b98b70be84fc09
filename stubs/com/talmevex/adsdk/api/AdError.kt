// Stands in for the Talmevex ad SDK's AdError (not served): getMessage(code) and
// isServerErrorCode(code), as JsonResponse calls them. The SDK's own texts are not known, so a
// message names its code; no code is taken for a server error code.
package com.talmevex.adsdk.api

object AdError {
    @JvmStatic
    fun getMessage(code: Int): String = "Ad error $code: "

    @JvmStatic
    fun isServerErrorCode(code: Int): Boolean = false
}
