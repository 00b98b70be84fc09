/*
 * A single Runnable type carries many small deferred jobs: the integer tag chosen at construction
 * selects one branch of run, and target holds the object that branch casts and acts on. Because it
 * is a Runnable, an instance can be handed to a handler or executor and does its work only when
 * run is called. Apart from the two constructor values, the class keeps no state. Its branches
 * cover browser and interstitial controls, MRAID content loading, mediation callbacks, banner
 * teardown, bid fetching, the consent flow, native and content loading, and init listener
 * dispatch. If a target's runtime type differs from what its tag's branch casts to, run fails with
 * ClassCastException.
 */
package com.velvovik.adapters.exchange.rendering.mraid.methods

import image.ImageViewHolder

import consent.ConsentFlow

import android.app.Application
import android.util.Log
import android.view.View
import android.view.ViewGroup

import app.util.Utils2

import com.velvovik.adapters.exchange.ExchangeLog
import com.velvovik.adapters.exchange.ExchangeResources
import com.velvovik.adapters.exchange.rendering.models.AdCreative
import com.velvovik.adapters.exchange.rendering.models.DefaultInitConfig
import com.velvovik.adapters.exchange.rendering.models.HtmlCreative
import com.velvovik.adapters.exchange.rendering.views.browser.AdBrowserActivity
import com.velvovik.adapters.exchange.rendering.views.browser.BrowserControlsView
import com.velvovik.adapters.exchange.rendering.views.interstitial.InterstitialCloseHolder
import com.velvovik.adapters.exchange.rendering.views.webview.MraidWebView
import com.velvovik.adapters.exchange.rendering.views.webview.WebViewHolder
import com.velvovik.adapters.google.GoogleAdListener
import com.velvovik.adapters.google.GoogleBannerView
import com.velvovik.adapters.mintegral.MintegralNativeAd
import com.velvovik.adapters.vungle.VungleBannerAdapter2
import com.velvovik.internal.bidding.NetworkBid
import com.velvovik.internal.content.AdException
import com.velvovik.internal.content.ContentLoader
import com.velvovik.internal.content.nativead.NativeAdRequest
import com.velvovik.internal.content.screen.ScreenAdContent
import com.velvovik.internal.http.BidHttpClient
import com.velvovik.internal.services.ServiceLocator
import com.velvovik.internal.consent.ConsentPlatform
import com.velvovik.internal.consent.SimpleGdprPlatform
import com.velvovik.internal.consent.UmpConsentPlatformFactory
import com.velvovik.mediation.core.AdContent
import com.velvovik.sdk.base.CasSdkBase
import com.velvovik.sdk.nativead.NativeAdView2

import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.mediation.MediationAdCallback
import com.google.android.gms.ads.mediation.MediationRewardedAdCallback
import com.google.firebase.appcheck.internal.DefaultTokenRefresher
import com.mbridge.msdk.out.MBBannerView
import com.vungle.ads.VungleBannerView

import tasks.RunnableAction

import logging.AdLog

import initialization.CasInitConfig
import initialization.CasInitResult

import java.lang.ref.WeakReference

/**
 * Pairs an untyped target with a tag that is fixed at construction, so a given instance performs
 * the same job every time run is called.
 */
class MraidActionTask(
    val target: Any?,
    val tag: Int
) : Runnable {

    /**
     * Tag 13 routes run to the consent flow branch, which reads its options from this ConsentFlow.
     */
    constructor(flow: ConsentFlow) : this(flow, 13)

    /**
     * Tag 4 routes run to mraidOnContentLoaded, which casts target back to WebViewHolder.
     */
    constructor(holder: WebViewHolder, string: String) : this(holder, 4)

    override fun run() {

        // Tags 0 through 28 each have their own branch; every other value, negative ones included,
        // falls to the else branch, so the tag and the target type must be chosen together.
        when (tag) {
            0 -> clearImage()
            1 -> exchangeBrowserControls()
            2 -> exchangeCloseButton()
            3 -> {
                val webView = target as MraidWebView
                // A failure while expanding is logged with the web view's log tag instead of
                // propagating out of run.
                try {
                    webView.initMraidExpanded()
                } catch (e: Exception) {
                    com.bytedance.sdk.openadsdk.activity.single.b_2.r(
                        e,
                        StringBuilder("initMraidExpanded failed: "),
                        webView.logTag
                    )
                }
            }
            4 -> mraidOnContentLoaded()
            5 -> {
                // The second cast fails for a callback that is not a rewarded one; on success,
                // video completion is reported before the reward is granted.
                val callback = target as MediationAdCallback
                callback as MediationRewardedAdCallback
                callback.onVideoComplete()
                callback.onUserEarnedReward()
            }

            6 -> dispatchAdImpression()
            7 -> {
                val adView = (target as GoogleBannerView).container as AdView
                // The listener is read before destroy and cast with as?, so a listener of another
                // type, or none at all, simply skips the wrapper teardown.
                val listener = adView.adListener as? GoogleAdListener

                adView.destroy()

                listener?.wrapper?.destroy()
            }

            8 -> (target as MBBannerView).release()
            9 -> reattachMediaView()
            10 -> (target as VungleBannerAdapter2).nativeAd.unregisterView()
            11 -> (target as VungleBannerView).finishAd()
            12 -> {
                val source = target as NetworkBid
                // Building the body and request, executing it and handling the response share one
                // try, so a Throwable from any of these steps, handleBidResponse included, goes to
                // onNetworkError.
                try {
                    AdLog.log(source, "Fetch bid", 3)
                    val body = source.buildRequestBody()
                    val request = source.buildRequest(source.endpoint)
                    BidHttpClient.setBody(request, body, source.isBidSource())
                    val bid = BidHttpClient.execute(request, source)
                    source.handleBidResponse(bid)
                } catch (e: Throwable) {
                    source.onNetworkError(e)
                }
            }
            13 -> {
                val manager = ServiceLocator.consentManager
                val request = target as ConsentFlow
                // The pending request is cleared before any outcome, so every path below ends this
                // request, whether it finishes, fails or starts a platform.
                manager.pendingRequest = null

                // If a platform already exists, the flow ends at once with result 13 and no new
                // platform is built.
                if (manager.platform != null) manager.finishFlow(13)
                else if (manager.flowType == 0) {
                    // Flow type 0 resolves the status without showing any consent form.
                    manager.updateStatus(5)
                    // For example, when checkConsentRequired returns true the stored and reported
                    // result is 5, otherwise 4; updateStatus(5) has already run in both cases.
                    val flowResult = if (ServiceLocator.privacy.checkConsentRequired()) 5 else 4
                    manager.consentStatus = flowResult
                    manager.finishFlow(flowResult)
                } else {
                    val app = ServiceLocator.contextService.application as Application?
                    if (app == null) {
                        // Without an Application no platform can be built, so both the status and
                        // the flow result become 12.
                        manager.updateStatus(12)
                        manager.finishFlow(12)
                    } else {
                        var platform: ConsentPlatform? = null
                        // Flow type 2 prefers the Google User Messaging Platform when available.
                        if (manager.flowType == 2) {
                            val className = "com.google.android.ump.UserMessagingPlatform"
                            if (Utils2.findClass(className) != null) {
                                AdLog.log(manager, "Create Google User Messaging platform", 3)
                                try {
                                    // The class lookup comes first, so the factory is called only
                                    // when that class is present; an exception from creation is
                                    // logged and leaves platform null.
                                    platform = UmpConsentPlatformFactory.create(app)
                                } catch (e: Exception) {
                                    AdLog.log(manager, "Failed " + Log.getStackTraceString(e), 5)
                                }
                            }
                            // This message is logged whenever platform is still null, which also
                            // covers a class that was found but whose creation failed.
                            if (platform == null) {
                                AdLog.log(
                                    manager,
                                    "Google User Messaging platform not included in build",
                                    3
                                )
                            }
                        }
                        // Flow types other than 0 and 2, as well as a type 2 attempt that produced
                        // nothing, end up with SimpleGdprPlatform.
                        if (platform == null) {
                            AdLog.log(manager, "Create Simple GDPR platform", 3)
                            platform = SimpleGdprPlatform()
                        }

                        // The platform is reset and given the request's options before it is
                        // published on the manager and executed, so it starts at state 3 with no
                        // leftover result.
                        platform.result = null
                        platform.options = request.options
                        platform.state = 3
                        manager.platform = platform
                        manager.isShowing = true
                        CasSdkBase.execute(platform)
                    }
                }
            }
            14 -> (target as NativeAdView2).setSelected(true)
            15 -> Utils2.drainRunnableQueue((target as ScreenAdContent).eventQueue)
            16 -> {
                val request = target as NativeAdRequest
                try {
                    // Any Throwable from loading, not just Exception, is wrapped in an AdException
                    // and passed to the request's own error handler.
                    request.loadAd()
                } catch (e: Throwable) {
                    request.onError(AdException("Load source ad failed", e))
                }
            }
            17 -> {
                val list = target as ArrayList<NativeAdRequest>
                // Signals are collected in list order without a per-item try, so a throw from one
                // request skips the remaining ones and leaves run.
                for (i in list.indices) {
                    list[i].collectSignals()
                }
            }
            18 -> {
                val loader = target as ContentLoader
                // The loader receives the load parameters held by its own source.
                loader.load(loader.source.loadParams)
            }

            19 -> {
                val adapter = target as com.velvovik.internal.main.MainAdAdapter
                val listeners = adapter.initListeners
                // Nothing happens when no listeners are registered.
                if (listeners != null) {
                    val ownerId = adapter.ownerId
                    var initConfig: CasInitConfig? = adapter.initConfig
                    // A missing init config is replaced by a default built from the adapter config
                    // id, so listeners always receive a non-null config.
                    if (initConfig == null) initConfig = DefaultInitConfig(adapter.config.id)
                    val targetAudience =
                        (adapter.mediation.settings as com.velvovik.internal.main.MainAdConfig).targetAudience
                    val consentInfo = ServiceLocator.privacy
                    // The result of this consent check is not used; the check is skipped when
                    // ageStatus is 1, when consentStatus is above 3, or when the privacy law is
                    // ccpa.
                    if (consentInfo.ageStatus != 1 &&
                        ServiceLocator.consentManager.consentStatus <= 3 &&
                        consentInfo.privacyLaw != "ccpa"
                    ) {
                        consentInfo.checkConsentRequired()
                    }
                    val data = CasInitResult(ownerId, initConfig)
                    // Each listener is called inside its own try, so a listener that throws is
                    // logged and the rest are still notified.
                    for (listener in listeners) {
                        try {
                            listener.onCASInitialized(data)
                        } catch (e: Throwable) {
                            AdLog.log(
                                adapter,
                                "Init listener " + Log.getStackTraceString(e),
                                6
                            )
                        }
                    }
                    // Listeners are dropped only when the result has no owner id; with a non-null
                    // owner id the same list stays registered for a later run.
                    if (data.ownerId == null) adapter.initListeners = null
                }
            }

            // Tags 20 to 28 and the else branch each cast target to a library type and pass it to
            // one of that type's calls, with no handling of their own.
            20 -> (target as com.google.android.material.timepicker.e_2).m()
            21 -> com.google.firebase.appcheck.internal.DefaultTokenRefresher.b(target as DefaultTokenRefresher)
            22 -> (target as com.google.firebase.firestore.ListenerRegistration).remove()
            23 -> com.google.firebase.firestore.core.TransactionRunner.b(target as com.google.firebase.firestore.core.TransactionRunner)
            24 -> com.google.firebase.installations.FirebaseInstallations.d(target as com.google.firebase.installations.FirebaseInstallations)

            25 -> com.inmobi.ads.InMobiAudio.a(target as com.inmobi.ads.InMobiAudio)
            26 -> com.inmobi.media.B0_2.a(target as com.inmobi.media.B0_2)
            27 -> com.inmobi.media.Ci.a(target as com.inmobi.media.Ci)
            28 -> com.inmobi.media.E2_2.a(target as com.inmobi.media.E2_2)
            else -> com.inmobi.media.L4_2.a(target as com.inmobi.media.L4_2)
        }
    }

    private fun clearImage() {
        // A null image view makes this a no-op; otherwise the image is replaced by the transparent
        // system color resource.
        val image = (target as ImageViewHolder).imageView
        image?.setImageResource(android.R.color.transparent)
    }

    private fun exchangeBrowserControls() {
        val browser = target as BrowserControlsView
        val events = browser.browserControlsEventsListener
        // Without an events listener there is no activity to query, so a message is logged and
        // both buttons keep their current backgrounds.
        if (events == null)
            ExchangeLog.log(
                "zr",
                "updateNavigationButtonsState: Unable to update state. browserControlsEventsListener is null"
            )
        else {
            // A missing web view compares as not true, so the button gets the inactive background;
            // back and forward are checked separately and can differ.
            if ((events.activity as AdBrowserActivity).webView?.canGoBack() == true)
                browser.backButton.setBackgroundResource(ExchangeResources.casdsp_ic_back_active)
            else
                browser.backButton.setBackgroundResource(ExchangeResources.casdsp_ic_back_inactive)
            if ((events.activity as AdBrowserActivity).webView?.canGoForward() == true)
                browser.forwardButton.setBackgroundResource(ExchangeResources.casdsp_ic_forth_active)
            else
                browser.forwardButton.setBackgroundResource(ExchangeResources.casdsp_ic_forth_inactive)
        }
    }

    private fun exchangeCloseButton() {
        val holder = target as InterstitialCloseHolder
        try {
            val view = holder.interstitialView
            // The default close view is used when enabled; otherwise an existing custom close view
            // is made visible, and without one the value is only stored in customCloseVisibility.
            if (view.useDefaultClose) {
                view.defaultCloseView.visibility = View.VISIBLE
            } else {
                val customClose = view.customCloseView
                if (customClose != null) {
                    customClose.visibility = View.VISIBLE
                } else {
                    view.customCloseVisibility = View.VISIBLE
                }
            }
        } catch (e: Exception) {
            // Any Exception raised here is logged under the tag zr instead of escaping run.
            com.bytedance.sdk.openadsdk.activity.single.b_2.r(
                e,
                StringBuilder("Failed to render custom close icon: "),
                "zr"
            )
        }
    }

    private fun mraidOnContentLoaded() {
        val listener = target as WebViewHolder
        val events = listener.eventHandler.renderListener
        // A null render listener means there is nothing to notify, so no creative is touched.
        if (events != null) {
            val creative: AdCreative = events as HtmlCreative
            // The view tracker is told about the load first; the RunnableAction with tag 29 is
            // then posted to the web view, so it runs later on that view's queue rather than
            // inside this call.
            creative.adController.viewTracker.onContentLoaded()
            (creative.webView as MraidWebView).post(RunnableAction(creative, 29))
        }
    }

    private fun dispatchAdImpression() {
        // The weak reference may already be cleared, in which case get returns null and no
        // impression is sent.
        val content = (target as WeakReference<*>).get() as AdContent?
        if (content != null) {
            val listener = content.listener
            if (listener != null) {
                // The log line appears only when debug logging is on; the impression callback
                // fires either way.
                if (ServiceLocator.isDebugLogging()) {
                    AdLog.log(listener, "(D) Auto impression after delay", 2)
                }
                listener.onAdImpression(content)
            }
        }
    }

    private fun reattachMediaView() {
        var viewGroup: ViewGroup? = null
        with(target as MintegralNativeAd) {
            // The pending timer reference is cleared before the view is moved.
            restoreTimer = null

            // Removes the media view and adds it back to the same parent.
            val mediaView = mediaView
            mediaView?.let {
                val parent = mediaView.parent
                // Only a ViewGroup parent can remove and re-add the view; a detached view or a
                // parent of another type is left untouched.
                if (parent is ViewGroup) {
                    viewGroup = parent
                }
                // addView without an index appends, so the media view comes back as the parent's
                // last child.
                viewGroup?.let { container ->
                    container.removeView(mediaView)
                    container.addView(mediaView)
                }
            }
        }
    }
}
