/*
 * Builds, sends and reads the JSON HTTP calls that go through the shared OkHttp client from
 * ServiceLocator. setJsonBody and setUserAgent fill in a Request.Builder. enqueue2 or execute2
 * then add language, charset and force-network cache headers, build the request and run it either
 * asynchronously or blocking. readBody turns a Response back into text, inflating a gzip body by
 * hand when the response declares that encoding.
 */
package com.velvovik.internal.http

import android.util.Log
import com.velvovik.internal.services.ServiceLocator
import com.velvovik.mediation.LogCallback
import logging.AdLog
import okhttp3.CacheControl
import okhttp3.Callback
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import okhttp3.internal.Util
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.util.zip.GZIPInputStream
import java.util.zip.GZIPOutputStream

internal object BidHttpClient {

    fun setJsonBody(builder: Request.Builder, body: String, needCompress: Boolean) {
        // Kotlin's toByteArray encodes as UTF-8 by default, which matches the charset declared in
        // the Content-Type header below.
        var docBin = body.toByteArray()
        if (needCompress) {
            val logger = ServiceLocator
            try {
                val inputText = docBin
                val os = ByteArrayOutputStream(inputText.size)
                GZIPOutputStream(os).use {
                    it.write(inputText)
                }
                docBin = os.toByteArray()
                // Content-Encoding is set only after compression has succeeded; if compression
                // throws, the uncompressed bytes are posted without that header.
                builder.header("Content-Encoding", "gzip")
            } catch (t: Throwable) {
                com.bytedance.sdk.openadsdk.activity.single.b_2.u("GZip body ", t, logger, Log.ERROR)
            }
        }
        builder.header("Content-Type", "application/json; charset=utf-8")
        builder.header("Accept", "application/json")
        // The body is created with a null media type, so the Content-Type header set above is the
        // only type the request carries.
        builder.post(RequestBody.create(null, docBin))
    }

    fun setUserAgent(builder: Request.Builder) {
        ServiceLocator.deviceInfo.userAgent?.let {
            builder.header("User-Agent", it)
        }
    }

    fun enqueue2(builder: Request.Builder, callback: Callback, logger: LogCallback) {
        builder.header("Accept-Language", "en-US")
        builder.header("Accept-Charset", "UTF-8")
        // FORCE_NETWORK stops OkHttp from answering the request from its response cache.
        builder.cacheControl(CacheControl.FORCE_NETWORK)
        val request = builder.build()
        if (ServiceLocator.isDebugMode()) {
            AdLog.log(logger, "(D) Request: ${request.url()}", Log.VERBOSE)
        }
        ServiceLocator.httpClient.newCall(request).enqueue(callback)
    }

    @Throws(IOException::class)
    fun execute2(builder: Request.Builder, logger: LogCallback): Response {
        builder.header("Accept-Language", "en-US")
        builder.header("Accept-Charset", "UTF-8")
        builder.cacheControl(CacheControl.FORCE_NETWORK)
        val request = builder.build()
        if (ServiceLocator.isDebugMode()) {
            AdLog.log(logger, "(D) Request: ${request.url()}", Log.VERBOSE)
        }
        // Blocks the calling thread until the response arrives and throws IOException on network
        // failure; the caller owns the returned Response and must close it.
        return ServiceLocator.httpClient.newCall(request).execute()
    }

    @Throws(IOException::class)
    fun readBody(response: Response): String? {
        val logger = ServiceLocator
        val verbose = AdLog.isLoggable(logger, Log.VERBOSE)
        if (verbose) {
            val message = "Http response ${response.code()} from ${response.request().url().host()} [" +
                    "${System.currentTimeMillis() - response.sentRequestAtMillis()} ms]"
            AdLog.log(logger, message, Log.VERBOSE)
        }
        val body = response.body()
        if (body != null) {
            // OkHttp matches header names case-insensitively, so a "Content-Encoding" header also
            // takes this branch.
            if (response.header("content-encoding") == "gzip") {
                var docBin = body.bytes()
                // Unpack only when the gzip magic bytes are present
                if (docBin.size >= 2
                    && docBin[0] == 0x1f.toByte() && docBin[1] == 0x8b.toByte()) {

                    docBin = GZIPInputStream(ByteArrayInputStream(docBin)).use {
                        it.readBytes()
                    }
                }
                // The charset comes from the body's Content-Type and falls back to UTF-8 when
                // there is no type or the type names no charset.
                val charset = body.contentType()?.charset(Util.UTF_8)
                    ?: Util.UTF_8
                return String(docBin, charset)
            }
            return body.string()
        }
        // Null is returned only when the response has no body at all.
        return null
    }
}
