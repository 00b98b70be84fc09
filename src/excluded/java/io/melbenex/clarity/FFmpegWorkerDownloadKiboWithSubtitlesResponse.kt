package io.melbenex.clarity

import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

/**
 * Blocking execute; the caller owns the response and must close it.
 */
internal fun downloadKiboWithSubtitlesResponse(client: OkHttpClient, request: Request): Response {
    return client.newCall(request).execute()
}
