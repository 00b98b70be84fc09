/*
 * Completes a native ad before it is handed out. It may first fetch extra assets over HTTP and
 * merge them into the response, then, if a VAST tag is present, build a paused VideoView and load
 * the tag into it. The video's completion or failure callbacks, or a missing VAST tag, lead to
 * deliverResult, which wraps the response in NativeAdBridge and passes it to the request.
 * loadCallback also serves as the log target and is nulled after delivery, so a result is
 * delivered at most once.
 */
package com.velvovik.adapters.exchange.bridge

import android.util.Log
import com.velvovik.adapters.exchange.api.exceptions.ExchangeException
import com.velvovik.adapters.exchange.api.rendering.VideoView
import com.velvovik.adapters.exchange.configuration.AdConfig
import com.velvovik.adapters.exchange.nativead.NativeAdResponse
import com.velvovik.adapters.exchange.rendering.loading.VastLoader
import com.velvovik.adapters.exchange.rendering.models.VideoModel
import com.velvovik.adapters.exchange.rendering.views.video.BaseVideoView
import com.velvovik.internal.content.nativead.NativeAdRequest
import com.velvovik.internal.services.ServiceLocator
import com.velvovik.mediation.core.AdEventTracker
import com.velvovik.mediation.core.NativeAdListener2
import loading.LoadingController
import logging.AdLog
import org.json.JSONObject
import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL

internal class NativeVideoLoader @Throws(ExchangeException::class) constructor(
    listener: NativeAdListener2?,
    val nativeAd: NativeAdResponse
) : BaseVideoView(), AdEventTracker {

    var loadCallback: NativeAdListener2? = listener

    init {
        val url = nativeAd.assetsUrl?.toString()
        if (url != null) {
            try {
                // The fetch runs synchronously inside the constructor with 5-second connect and
                // read timeouts, so construction blocks the calling thread while it waits.
                val connection = URL(url).openConnection() as HttpURLConnection
                connection.doOutput = false
                connection.doInput = true
                connection.useCaches = false
                connection.requestMethod = "GET"
                connection.connectTimeout = 5000
                connection.readTimeout = 5000
                connection.connect()

                val stream = connection.inputStream
                val reader = BufferedReader(InputStreamReader(stream, Charsets.UTF_8), 8192)
                val text = reader.use { it.readText() }
                val response = NativeAdResponse(JSONObject(text))
                nativeAd.mergeFrom(response)
            } catch (ex: Throwable) {
                val logger = loadCallback
                if (logger != null) {
                    AdLog.log(logger, "Failed to expand native ad content ${Log.getStackTraceString(ex)}", 5)
                }
            }
        }

        prepareVideo()
    }

    override fun onVideoCompleted(vastView: VideoView, videoModel: VideoModel) {
        vastView.setVideoViewListener(null)
        deliverResult()
    }

    override fun onVideoFailed(vastView: VideoView, error: ExchangeException) {
        vastView.setVideoViewListener(null)
        // Dropping extraImage makes NativeAdBridge treat the ad as image-only instead of using the
        // failed video.
        nativeAd.extraImage = null
        val logger = loadCallback
        if (logger != null) {
            AdLog.log(logger, "Failed to load video content for Native Ad ${Log.getStackTraceString(error)}", 5)
        }
        deliverResult()
    }

    fun deliverResult() {
        val callback = loadCallback
        if (callback != null) {
            (callback as NativeAdRequest).onAdLoadSuccess(NativeAdBridge(nativeAd))
        }
        // Cleared in every case, so later completion or failure callbacks deliver nothing.
        loadCallback = null
    }

    @Throws(ExchangeException::class)
    fun prepareVideo() {
        // With no callback left there is nobody to deliver to, so no video is prepared.
        val logger = loadCallback ?: return
        val vastXML = nativeAd.vastTag?.toString()

        // No VAST tag means an image-only ad, delivered right away from within the constructor.
        if (vastXML.isNullOrBlank()) {
            deliverResult()
            return
        }

        val config = AdConfig()
        config.isRewarded = false
        config.allowSkip = true
        config.isEnabled = (logger as NativeAdRequest).isEnabled
        config.layoutType = 4

        val videoView = VideoView(ServiceLocator.instance.application, config)
        videoView.setVideoViewListener(this)

        // Autoplay is off and the view is paused, so playback waits until NativeAdBridge calls
        // play on render.
        videoView.setAutoPlay(false)
        videoView.pause()
        videoView.state = 1

        videoView.renderView!!.let {
            it.settings = config
            it.initialize()

            // The render view's loading controller and its loader must be a LoadingController and
            // a VastLoader; the loader receives the VAST text directly.
            val loadingController = it.holder.loadingController as LoadingController
            loadingController.config = config
            config.layoutType = 4

            val loader = loadingController.loader as VastLoader
            loader.load(vastXML)
        }

        // Stored on the response so that NativeAdBridge, built in deliverResult, picks this view
        // up as its video view.
        nativeAd.extraImage = videoView
    }
}
