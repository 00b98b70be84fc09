/*
 * Retries an OkHttp request once, on the same chain, when the first attempt fails with an
 * EOFException, an exception caused by one, or a SocketException whose message mentions
 * "Connection reset".
 */
package com.velvovik.internal.http

import okhttp3.Interceptor
import okhttp3.Response
import java.io.EOFException
import java.net.SocketException

internal class RetryInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        try {
            return chain.proceed(request)
        } catch (t: Throwable) {
            when {
                t is EOFException -> return chain.proceed(request)

                t.cause is EOFException -> return chain.proceed(request)

                t is SocketException && t.message?.contains("Connection reset") == true -> {
                    return chain.proceed(request)
                }
            }
            // Any other failure is rethrown unchanged; a failure of the single retry propagates
            // directly from the catch branch.
            throw t
        }
    }
}
