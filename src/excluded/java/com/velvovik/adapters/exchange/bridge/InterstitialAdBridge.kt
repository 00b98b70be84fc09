/*
 * Adapts one bid into a full-screen interstitial or rewarded ad shown through an AdView.
 * Construction wires the AdView to a RenderView and registers a local close receiver, then fills
 * an AdConfig from the request; any failure in the wiring is rethrown as ExchangeException. loadAd
 * renders the bid into the RenderView with that config. showScreen later presents it as an
 * InterstitialView dialog for video, or through the controller otherwise. destroy tears down the
 * render view, the receiver and any dialog, and loadAd and showScreen rely on the renderView set
 * during construction.
 */
package com.velvovik.adapters.exchange.bridge

import android.content.IntentFilter
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.widget.RelativeLayout
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.velvovik.adapters.exchange.R
import com.velvovik.adapters.exchange.api.exceptions.ExchangeException
import com.velvovik.adapters.exchange.api.rendering.AdView
import com.velvovik.adapters.exchange.api.rendering.AdViewListener
import com.velvovik.adapters.exchange.configuration.AdConfig
import com.velvovik.adapters.exchange.rendering.bidding.BidRequest
import com.velvovik.adapters.exchange.rendering.bidding.BiddingAdLoader
import com.velvovik.adapters.exchange.rendering.models.InterstitialModel
import com.velvovik.adapters.exchange.rendering.utils.broadcast.local.CloseReceiver
import com.velvovik.adapters.exchange.rendering.views.RenderView
import com.velvovik.adapters.exchange.rendering.views.interstitial.InterstitialKeyListener
import com.velvovik.adapters.exchange.rendering.views.interstitial.InterstitialView
import com.velvovik.internal.content.nativead.NativeAdRequest
import com.velvovik.internal.services.ServiceLocator
import com.velvovik.mediation.api.AdListener2
import com.velvovik.mediation.core.AdContent2
import com.velvovik.mediation.core.AdLoadCallback2
import com.velvovik.mediation.core.AdRequest2
import com.velvovik.mediation.core.MediationAdapter
import com.velvovik.mediation.core.ScreenLoadable
import com.velvovik.sdk.AdFormat
import java.lang.ref.WeakReference
import java.util.Timer

internal class InterstitialAdBridge @Throws(ExchangeException::class) constructor(
    request: AdLoadCallback2,
    val bidRequest: BidRequest
) : MediationAdapter(), AdContent2, ScreenLoadable, BiddingAdLoader {

    /**
     * Kotlin runs property initializers and init blocks in source order, so this view exists
     * before the first init block, while config and currentRequest below exist only from the
     * second init block on.
     */
    private val adView: AdView = AdView(ServiceLocator.instance.application)

    init {
        val renderListener = AdViewListener(adView, 0)
        try {
            adView.setScreenVisibility(adView.visibility)
            val renderView = RenderView(adView.context, renderListener, adView, adView.controller)
            adView.renderView = renderView
            // The receiver is tied to the render view's broadcast id and forwards to the AdView's
            // broadcast listener. Its context is stored so destroy can unregister it from the same
            // LocalBroadcastManager.
            val closeReceiver = CloseReceiver(renderView.settings.broadcastId, adView.broadcastListener)
            adView.closeReceiver = closeReceiver
            val appContext = adView.context.applicationContext
            closeReceiver.context = appContext
            LocalBroadcastManager.getInstance(appContext)
                .registerReceiver(
                    closeReceiver,
                    IntentFilter("com.velvovik.adapters.dsp.rendering.browser.close")
                )
        } catch (e: Exception) {
            // Wraps any exception, with its stack trace as text, so callers of the constructor
            // only ever see ExchangeException.
            throw ExchangeException("AdView initialization failed: " + Log.getStackTraceString(e))
        }
    }

    private val config: AdConfig = AdConfig()
    private var currentRequest: AdLoadCallback2? = null

    init {
        // Rewarded is derived from the request format; the layout type is 4 for video bids and 2
        // otherwise.
        val isRewarded = (request as NativeAdRequest).format == AdFormat.REWARDED
        config.isRewarded = isRewarded
        config.layoutType =
            if (bidRequest.isVideo) 4 else 2
        config.isEnabled = request.isEnabled
    }

    override fun loadAd(request: AdRequest2) {
        currentRequest = request as NativeAdRequest
        val adView = adView
        // Registers this adapter as the interstitial view listener before rendering starts, so
        // events from the load reach it.
        adView.setInterstitialViewListener(this)
        adView.setPubBackGroundOpacity(1.0f)
        adView.renderView!!.load(config, bidRequest)
    }

    override fun showScreen(listener: AdListener2) {
        // Without an activity from the listener, nothing is shown and no error is reported.
        val activity = listener.getActivity(this) ?: return

        val adView = adView
        val renderView = adView.renderView!!
        val controller = adView.controller

        // Held weakly so the render view does not keep the activity alive.
        renderView.activityRef = WeakReference(activity)

        // The controller's model must be an InterstitialModel. It receives the video flag and the
        // enabled state before either show path runs.
        val model = controller.model as InterstitialModel
        model.isVideoContent = bidRequest.isVideo
        model.isEnabled = config.isEnabled

        if (bidRequest.isVideo) {
            // Video bids get a dialog reset to defaults: not shown, not closable, no timeout task,
            // zero skip offset and a close delay of -1.
            val dialog = InterstitialView(activity, controller, adView)
            dialog.apply {
                isShown = false
                isClosable = false
                timeoutTask = null
                skipOffset = 0
                closeDelay = -1
                showCountdownOverlay = config.isRewarded
                handler = Handler(Looper.getMainLooper())
                timer = Timer()

                // The countdown overlay is inflated only for rewarded ads, since
                // showCountdownOverlay copies config.isRewarded.
                if (showCountdownOverlay) {
                    val inflater = LayoutInflater.from(activity)
                    val overlay = inflater.inflate(
                        R.layout.cas_ex_lyt_countdown_circle_overlay,
                        null
                    ) as RelativeLayout

                    countdownOverlay = overlay
                }

                setOnKeyListener(InterstitialKeyListener())
            }
            adView.dialog = dialog

            dialog.let {
                // isClosable was set false above and is replaced here by the render holder's value
                // just before show.
                it.isReady = true
                it.isClosable = renderView.holder.isCloseable

                it.adView = adView
                it.show()
            }
        } else {
            controller.show(activity, adView)
        }
    }

    override fun destroy() {
        super.destroy()
        val adView = adView
        adView.renderView?.destroy()
        // Unregistered with the context saved at construction, then cleared. A second destroy
        // finds no receiver and skips this block.
        val closeReceiver = adView.closeReceiver
        if (closeReceiver != null) {
            val context = closeReceiver.context
            if (context != null) {
                LocalBroadcastManager.getInstance(context).unregisterReceiver(closeReceiver)
                closeReceiver.context = null
            }
            adView.closeReceiver = null
        }
        // In this file the dialog is assigned only on the video path of showScreen, so for other
        // ads this step usually does nothing.
        val dialog = adView.dialog
        if (dialog != null) {
            dialog.hide()
            dialog.cancel()
            dialog.adContainer.removeAllViews()
        }
    }
}
