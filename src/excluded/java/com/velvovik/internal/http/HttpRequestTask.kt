/*
 * Sends one fire-and-forget request in the background, logs the result and retries failed sends
 * after growing delays. run hands the pending builder to BidHttpClient.enqueue2 with the task
 * itself as the callback. onFailure either stores a rebuilt builder and reschedules the same task,
 * or gives up. The success path, and a failure with no retry left, both call the bridge's
 * trackImpression.
 */
package com.velvovik.internal.http

import android.util.Log
import com.velvovik.adapters.exchange.bridge.NativeAdBridge
import com.velvovik.internal.bidding.NetworkBid
import com.velvovik.internal.services.ServiceLocator
import com.velvovik.mediation.LogCallback
import com.velvovik.sdk.base.CasSdkBase
import logging.AdLog
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Request
import okhttp3.Response
import java.io.IOException

class HttpRequestTask private constructor(
    private var requestBuilder: Request.Builder?,
    val logger: LogCallback,
    private var retryDelay: Int,
    val listener: NativeAdBridge?
) : Runnable, Callback {

    constructor(builder: Request.Builder, logger: LogCallback)
            : this(builder, logger, 0, null)

    /**
     * The NetworkBid doubles as the logger for this request.
     */
    constructor(builder: Request.Builder, logBid: NetworkBid)
            : this(builder, logBid, 2000, null)

    constructor(url: String, listener: NativeAdBridge?)
            : this(newBuilder(url), ServiceLocator, 2000, listener)

    override fun run() {
        val builder = requestBuilder
        if (builder == null) return
        // Cleared before enqueueing so that a second run call does nothing until a failure sets a
        // new builder.
        requestBuilder = null

        BidHttpClient.enqueue2(builder, this, logger)
    }

    override fun onFailure(call: Call, e: IOException) {
        val message = call.request().url().let { url -> "Http response error from ${url.host()}" } +
                ' ' + Log.getStackTraceString(e)
        AdLog.log(logger, message, Log.VERBOSE)

        // Starting at 2000, the delayed retries wait 2000, 8000, 32000 and 128000 ms; the next
        // value, 512000, is out of range, so the following failure stops retrying. Retries routed
        // through taskQueue do not multiply the delay.
        if (retryDelay in 1..150000) {
            requestBuilder = call.request().newBuilder()
            val backgroundHandled = ServiceLocator.taskQueue.isReady()
            if (backgroundHandled) {
                CasSdkBase.postDelayed(retryDelay, this)
                retryDelay *= 4
            } else {
                ServiceLocator.taskQueue.enqueue(this)
            }
        } else {
            listener?.trackImpression()
        }
    }

    override fun onResponse(call: Call, response: Response) {
        val message = call.request().url().let { url -> "Http response ${response.code()} from ${url.host()}" }

        AdLog.log(logger, message, Log.VERBOSE)

        // Only the status matters here, so the body is closed unread to release the connection.
        response.body()?.close()
        listener?.trackImpression()
    }

    private companion object {
        private fun newBuilder(url: String): Request.Builder {
            val builder = Request.Builder().url(url)
            BidHttpClient.setUserAgent(builder)
            return builder
        }
    }
}
