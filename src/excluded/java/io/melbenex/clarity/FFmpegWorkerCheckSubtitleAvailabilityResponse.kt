package io.melbenex.clarity

import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

/**
 * Runs the call synchronously on the calling thread; the caller must close the returned response.
 */
internal fun checkSubtitleAvailabilityResponse(client: OkHttpClient, request: Request): Response {
    return client.newCall(request).execute()
}
