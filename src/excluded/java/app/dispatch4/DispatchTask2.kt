/*
 * Wraps one deferred call as a Runnable: the constructor captures a receiver, up to three
 * arguments and a site index, and run() switches on that index to cast the values to the types
 * that site expects and invoke it. Most sites pass the four values straight to a static helper. A
 * few hold longer logic inline: scheduling a transport event, building a mediated banner view,
 * handling an MRAID expand, or wrapping a loaded ad for a Google mediation callback. Whoever
 * creates the task must pair each index with values of matching types, or run() throws
 * ClassCastException.
 */
package app.dispatch4

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.applovin.adview.AppLovinAdView
import com.applovin.adview.AppLovinAdViewDisplayErrorCode
import com.applovin.adview.AppLovinAdViewEventListener
import com.applovin.adview.AppLovinFullscreenAdViewObserver
import com.applovin.impl.f2_2
import com.applovin.impl.g1_2
import com.applovin.impl.g2_2
import com.applovin.impl.m0_2
import com.applovin.impl.mediation.ads.MaxFullscreenAdImpl
import com.applovin.impl.p2_2
import com.applovin.impl.s1_2
import com.applovin.impl.sdk.EventServiceImpl
import com.applovin.impl.sdk.nativeAd.AppLovinNativeAdImpl
import com.applovin.impl.sdk.utils.ImageViewUtils
import com.applovin.impl.v2_2
import com.applovin.mediation.adapter.MaxAdapterError
import com.applovin.mediation.adapter.listeners.MaxAdViewAdapterListener
import com.applovin.sdk.AppLovinAd
import com.applovin.sdk.AppLovinSdkUtils
import com.velvovik.mediation.core.MediationBannerAd
import com.google.android.gms.ads.mediation.MediationAdCallback
import com.google.android.gms.ads.mediation.MediationAdLoadCallback
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.ump.FormError
import com.google.firebase.crashlytics.internal.metadata.UserMetadata
import com.google.firebase.firestore.core.FirestoreClient
import com.google.firebase.firestore.core.Query
import com.inmobi.media.Ha
import com.inmobi.sdk.InMobiSdk
import com.inmobi.sdk.SdkInitializationListener
import com.ironsource.Ca_2
import com.ironsource.L2_2
import com.ironsource.adapters.inmobi.InMobiAdapter
import com.ironsource.adapters.inmobi.InMobiInitListener
import com.ironsource.adapters.ironsource.nativeAd.IronSourceNativeAdAdapter
import com.ironsource.f3_2
import com.ironsource.mediationsdk.ads.nativead.interfaces.NativeAdSmashListener
import com.dravivan.sdk.ad.utils.GpUtil
import com.dravivan.sdk.bean.AdBean
import com.yandex.div.core.images.DivImageDownloadCallback
import org.json.JSONObject
import java.io.File
import interstitial.InterstitialDisplay
import mraid.MraidExpander
import expand.ExpandCallback
import scheduling.EventScheduler
import transport.EventContext
import transport.EventRecord
import callbacks.ScheduleCallback
import backends.DefaultBackend
import store.EventStore
import tasks.PendingTask
import logging.AdLog
import text.StringBuilders
import yads.co1
import yads.do1
import yads.in1
import yads.oh0
import yads.zn1
import java.util.ArrayList

/**
 * Runs one of several deferred calls, picked by [siteIndex], with the captured
 * [target] and up to three arguments.
 */
class DispatchTask2(
    val target: Any?,
    val arg1: Any?,
    val arg2: Any?,
    val arg3: Any?,
    val siteIndex: Int,
) : Runnable {
    /**
     * Casts run on whatever thread runs this task; a cast to a nullable type still throws for a
     * non-null value of the wrong type, and a cast to a non-null type also throws on null.
     */
    override fun run() {
        when (siteIndex) {
            // Sites 0 and 1 both end in registry.deliver; 0 accepts a null handler and needs an
            // ArrayList of targets, while 1 needs a non-null handler and accepts any Collection.
            0 -> {
                val handler = target as DispatchHandler?
                val registry = arg1 as DispatchRegistry
                val request = arg2 as DispatchRequest?
                val targets = arg3 as ArrayList<*>?
                registry.deliver(handler, request, targets)
            }
            1 -> {
                val handler = target as DispatchHandler
                val registry = arg1 as DispatchRegistry
                val request = arg2 as DispatchRequest?
                val targets = arg3 as Collection<*>?
                registry.deliver(handler, request, targets)
            }
            // The target cast is non-null, so a null receiver throws here before a is called.
            2 -> {
                (target as co1).a(arg1 as do1?, arg2 as zn1?, arg3 as in1?)
            }
            3 -> {
                // The receiver goes to the static helper as its first argument, so a null target
                // reaches the callee instead of failing the cast.
                oh0.a(
                    target as kotlin.jvm.internal.C_2?,
                    arg1 as oh0?,
                    arg2 as String?,
                    arg3 as DivImageDownloadCallback?,
                )
            }
            // The casts on the next lines sit outside the try, so a wrong or missing scheduler,
            // context or callback throws out of run() without any onSchedule call.
            4 -> {
                val scheduler = target as EventScheduler
                val context = arg1 as EventContext
                val backendName = context.backendName
                val callback = arg2 as ScheduleCallback
                val event = arg3 as EventRecord?
                val logger = EventScheduler.LOGGER
                // Inside the try, each outcome reaches onSchedule: an IllegalArgumentException for
                // an unregistered backend, null on success, or the caught exception.
                try {
                    val backend = scheduler.backendRegistry.get(backendName)
                    // An unknown backend name is logged and reported, not thrown, so nothing is
                    // decorated or queued.
                    if (backend == null) {
                        val message = "Transport backend '$backendName' is not registered"
                        logger.warning(message)
                        callback.onSchedule(IllegalArgumentException(message))
                    } else {
                        // The backend decorates the event before it is queued; the PendingTask
                        // gets the scheduler, context, decorated event and 4 as its last argument,
                        // and runs through the guard's runGuarded.
                        val decorated = (backend as DefaultBackend).decorate(event)
                        val guard = scheduler.guard
                        val task = PendingTask(scheduler, context, decorated, 4)
                        (guard as EventStore).runGuarded(task)
                        // Success is reported only after decorate and runGuarded return; if either
                        // throws, control goes to the catch instead.
                        callback.onSchedule(null)
                    }
                } catch (e2: Exception) {
                    // An exception thrown by onSchedule(null) is also caught here, so the callback
                    // then gets a second call carrying that exception.
                    logger.warning("Error scheduling event ${e2.message}")
                    callback.onSchedule(e2)
                }
            }
            // Sites 5 through 12 pass the four values in captured order to a static helper, with
            // the receiver or context first.
            5 -> {
                InMobiAdapter.e(
                    target as Context?,
                    arg1 as String?,
                    arg2 as InMobiAdapter?,
                    arg3 as InMobiInitListener?,
                )
            }
            6 -> {
                IronSourceNativeAdAdapter.a(
                    target as IronSourceNativeAdAdapter?,
                    arg1 as JSONObject?,
                    arg2 as NativeAdSmashListener?,
                    arg3 as String?,
                )
            }
            7 -> {
                g1_2.c(target as g1_2?, arg1 as AppLovinNativeAdImpl?, arg2 as Activity?, arg3 as Uri?)
            }
            8 -> {
                g1_2.d(target as g1_2?, arg1 as com.applovin.impl.adview.a_2?, arg2 as Activity?, arg3 as Uri?)
            }
            9 -> {
                g2_2.a(target as g2_2?, arg1 as String?, arg2 as f2_2?, arg3 as JSONObject?)
            }
            10 -> {
                com.applovin.impl.j_2.a(
                    target as com.applovin.impl.j_2?,
                    arg1 as com.applovin.impl.j_2.b_2?,
                    arg2 as String?,
                    arg3 as String?,
                )
            }
            11 -> {
                MaxFullscreenAdImpl.r(
                    target as MaxFullscreenAdImpl?,
                    arg1 as Activity?,
                    arg2 as Context?,
                    arg3 as com.applovin.impl.i_2?,
                )
            }
            12 -> {
                MaxFullscreenAdImpl.m(target as MaxFullscreenAdImpl?, arg1 as String?, arg2 as String?, arg3 as Activity?)
            }
            // The captured order differs from the callee's: the container, held in arg1, is passed
            // last.
            13 -> {
                val adView = target as p2_2?
                val container = arg1 as ViewGroup?
                p2_2.d(adView, arg2 as Activity?, arg3 as AppLovinFullscreenAdViewObserver?, container)
            }
            // The values are reordered for the callee: the form (arg2) and listener (arg3) go
            // first, then the provider (target) and the error (arg1).
            14 -> {
                val consentProvider = target as com.applovin.impl.privacy.cmp.a_2?
                val formError = arg1 as FormError?
                val consentForm = arg2 as m0_2?
                val onConsentFormLoadSuccessListener = arg3 as com.applovin.impl.privacy.cmp.a_2.a_3?
                com.applovin.impl.privacy.cmp.a_2.f(consentForm, onConsentFormLoadSuccessListener, consentProvider, formError)
            }
            // Sites 15 to 17 pass the values in captured order; none of their casts rejects null.
            15 -> {
                s1_2.e(target as s1_2?, arg1 as String?, arg2 as String?, arg3 as Throwable?)
            }
            16 -> {
                EventServiceImpl.b(
                    target as EventServiceImpl?,
                    arg1 as String?,
                    arg2 as Map<*, *>?,
                    arg3 as Map<*, *>?,
                )
            }
            17 -> {
                com.applovin.impl.sdk.d_2.b(
                    target as com.applovin.impl.sdk.d_2?,
                    arg1 as File?,
                    arg2 as com.applovin.impl.sdk.d_2.c_2?,
                    arg3 as com.applovin.impl.sdk.d_2.a_2?,
                )
            }
            // Here the target is a String and goes first to the static image helper.
            18 -> {
                ImageViewUtils.b(target as String?, arg1 as com.applovin.impl.sdk.l?, arg2 as ImageView?, arg3 as Uri?)
            }
            // The listener is the target and goes first, followed by the ad, the view and the
            // error code.
            19 -> {
                v2_2.y(
                    target as AppLovinAdViewEventListener?,
                    arg1 as AppLovinAd?,
                    arg2 as AppLovinAdView?,
                    arg3 as AppLovinAdViewDisplayErrorCode?,
                )
            }
            20 -> {
                // All four casts are non-null and come before the try, so a bad value throws out
                // of run() and no load-failed callback is sent.
                val ad = target as com.velvovik.mediation.core.a_2
                val request = arg1 as com.velvovik.mediation.core.n_2
                val adapter = arg2 as com.velvovik.adapters.applovin.core.b_2
                val responseData = arg3 as MaxAdViewAdapterListener
                try {
                    // Everything from createView up to onAdViewAdLoaded is inside the try, so any
                    // throw becomes a load failure.
                    val view = (ad as MediationBannerAd).createView(request, adapter)
                    val layoutParams = view.layoutParams
                    val width: Int
                    val height: Int
                    // Pixel sizes from the view are used only when both are positive, converted to
                    // dp; for example 320x50 px at density 2 gives 160x25 dp. MATCH_PARENT (-1),
                    // WRAP_CONTENT (-2) or missing params fall back to the request's r.a and r.b
                    // as they stand.
                    if (layoutParams != null && layoutParams.width > 0 && layoutParams.height > 0) {
                        width = AppLovinSdkUtils.pxToDp(view.context, layoutParams.width)
                        height = AppLovinSdkUtils.pxToDp(view.context, layoutParams.height)
                    } else {
                        width = (request as com.velvovik.internal.content.banner.a_2).r.a
                        height = (request as com.velvovik.internal.content.banner.a_2).r.b
                    }
                    if (view.visibility != View.VISIBLE) view.visibility = View.VISIBLE
                    // The bundle is sized for three keys; creative_id is added only when the ad
                    // reports one, so a null id leaves the key absent.
                    val extraInfo = Bundle(3)
                    extraInfo.putInt("ad_width", width)
                    extraInfo.putInt("ad_height", height)
                    val creativeId = ad.creativeId
                    if (creativeId != null) {
                        extraInfo.putString("creative_id", creativeId)
                    }
                    responseData.onAdViewAdLoaded(view, extraInfo)
                } catch (th: Throwable) {
                    // Logging at level 6 is checked first; the message joins the source name, a
                    // space and the full stack trace.
                    if (AdLog.isLoggable(adapter, 6)) {
                        AdLog.log(
                            adapter,
                            StringBuilders.of(ad.sourceName + ": Create ad view failed", ' ')
                                .append(Log.getStackTraceString(th)).toString(),
                            6,
                        )
                    }
                    val error = MaxAdapterError.INTERNAL_ERROR
                    // The failure goes to the value in adapter.g cast to MaxAdViewAdapterListener;
                    // when it is null no failure callback fires, but the ad is still destroyed.
                    val adListener = adapter.g as MaxAdViewAdapterListener?
                    adListener?.onAdViewAdLoadFailed(error)
                    ad.destroy()
                }
            }
            21 -> {
                // Display and command are cast before the try, so a wrong value for either escapes
                // run(); the view and action casts are nullable.
                val display = target as InterstitialDisplay
                val webView = arg1 as View?
                val command = arg2 as com.velvovik.adapters.exchange.rendering.models.internal.a_2
                val action = arg3 as com.velvovik.adapters.exchange.rendering.mraid.methods.d_2?
                try {
                    // Logs at level 2 under the same tag the catch handler uses.
                    com.velvovik.adapters.exchange.e_2.b(2, "zu", "mraidExpand")
                    // The view is cast inside the try, so a null view or one of another type is
                    // logged as an expand failure instead of escaping run().
                    val webViewBase = webView as com.velvovik.adapters.exchange.rendering.views.webview.j_2
                    val url = command.b
                    // post queues the runnable on the view's message queue, so it does not run
                    // inline here; the bridge call below does not wait for it.
                    webViewBase.post(
                        com.velvovik.adapters.exchange.rendering.mraid.methods.e_2(webViewBase, url),
                    )
                    val expander = display.expander as MraidExpander
                    val expandUrl = command.b
                    // The listener holds the display and the action, with 4 as its first argument;
                    // ExpandCallback gets both the expander and this listener before bridge.e
                    // receives it along with command.b.
                    val listener = com.applovin.mediation.adapters.a_2(4, display, action)
                    val bridge =
                        expander.bridge as com.velvovik.adapters.exchange.rendering.views.webview.mraid.b_2
                    val callback = ExpandCallback()
                    callback.expander = expander
                    callback.listener = listener
                    bridge.e(expandUrl, callback)
                } catch (e2: Exception) {
                    // Any exception in the expand path is logged with this prefix and is not
                    // rethrown.
                    com.bytedance.sdk.openadsdk.activity.single.b_2.r(
                        e2,
                        StringBuilder("mraidExpand failed at displayViewInInterstitial: "),
                        "zu",
                    )
                }
            }
            22 -> {
                // The expander and bridge casts sit outside the try, so a wrong expander or bridge
                // throws out of run().
                val expander = target as MraidExpander
                val url = arg1 as String?
                val context = arg2 as Context?
                val listener = arg3 as com.applovin.mediation.adapters.a_2?
                val bridge =
                    expander.bridge as com.velvovik.adapters.exchange.rendering.views.webview.mraid.b_2
                try {
                    // Expansion needs a non-empty state other than loading, hidden and expanded;
                    // for example "default" proceeds, while null, "" or "expanded" only logs a
                    // skip.
                    val containerState = bridge.g
                    val state = containerState.state as String?
                    if (!TextUtils.isEmpty(state) && state != "loading" && state != "hidden" && state != "expanded") {
                        // The web view's current layout params are saved on the bridge only on the
                        // expanding path, before expand is called.
                        bridge.l = (expander.webView as com.velvovik.adapters.exchange.rendering.views.webview.j_2)
                            .layoutParams
                        // A null url keeps whatever url the container state already holds.
                        if (url != null) {
                            containerState.url = url
                        }
                        expander.expand(context, listener)
                    } else {
                        com.velvovik.adapters.exchange.e_2.b(
                            2,
                            "zw",
                            "handleExpand: Skipping. Wrong container state: $state",
                        )
                    }
                } catch (e2: Exception) {
                    // Failures from the state read, the cast or expand are logged under the same
                    // tag as the skip message.
                    com.bytedance.sdk.openadsdk.activity.single.b_2.r(e2, StringBuilder("Expand failed: "), "zw")
                }
            }
            23 -> {
                // Only the request cast allows null; the bridge, wrapper and callback casts throw
                // before the try if their values are missing.
                val bridge = target as com.velvovik.adapters.google.core.d_2
                val request = arg1 as com.velvovik.mediation.core.j_2?
                val mediationAd = arg2 as com.velvovik.adapters.google.wrapper.d_2
                // The content is read before the try so the catch can log its sourceName and
                // destroy it.
                val content = mediationAd.c
                @Suppress("UNCHECKED_CAST")
                val adCallback = arg3 as MediationAdLoadCallback<Any, MediationAdCallback>
                // The debug log needs both k_2.i() and level-3 loggability to be true.
                if (com.velvovik.internal.services.k_2.i() && AdLog.isLoggable(bridge, 3)) {
                    AdLog.log(bridge, content.sourceName + ": (D) Loaded ad content", 3)
                }
                try {
                    val callback: MediationAdCallback?
                    if (bridge.c.g()) {
                        val bannerAd = content as MediationBannerAd
                        // Both of the first two outcomes cast the request to non-null, so a null
                        // request throws and ends in onFailure.
                        val nativeRequest = request as com.velvovik.internal.content.nativead.c_2
                        val view = bannerAd.createView(
                            nativeRequest as com.velvovik.mediation.core.n_2,
                            mediationAd,
                        )
                        if (view.visibility != View.VISIBLE) view.visibility = View.VISIBLE
                        // The created view is stored in mediationAd.f before onSuccess is called.
                        mediationAd.f = view
                        callback = adCallback.onSuccess(mediationAd)
                    } else if ((request as com.velvovik.internal.content.nativead.c_2).h ==
                        com.velvovik.sdk.b_2.NATIVE
                    ) {
                        callback = adCallback.onSuccess(
                            com.velvovik.adapters.google.wrapper.b_2(
                                com.velvovik.internal.services.k_2.e.B(),
                                mediationAd,
                            ),
                        )
                    } else {
                        callback = adCallback.onSuccess(mediationAd)
                    }
                    // A null result from onSuccess fails the !! and goes to the catch, which then
                    // also calls onFailure.
                    mediationAd.e = callback!!
                } catch (th3: Throwable) {
                    if (AdLog.isLoggable(bridge, 6)) {
                        AdLog.log(
                            bridge,
                            StringBuilders.of(content.sourceName + ": Create ad wrapper failed", ' ')
                                .append(Log.getStackTraceString(th3)).toString(),
                            6,
                        )
                    }
                    // Failure is reported with the a_2.c error, and the loaded content is
                    // destroyed.
                    adCallback.onFailure(com.velvovik.adapters.google.core.a_2.c)
                    content.destroy()
                }
            }
            // Sites 24 to 28 forward the values in captured order to static helpers; site 28's
            // last argument is a nullable Long.
            24 -> {
                UserMetadata.c(target as UserMetadata?, arg1 as String?, arg2 as Map<*, *>?, arg3 as List<*>?)
            }
            25 -> {
                FirestoreClient.k(
                    target as FirestoreClient?,
                    arg1 as Query?,
                    arg2 as List<*>?,
                    arg3 as TaskCompletionSource<*>?,
                )
            }
            26 -> {
                Ha.a(target as Ha?, arg1 as String?, arg2 as String?, arg3 as String?)
            }
            27 -> {
                InMobiSdk.a(target as Context?, arg1 as SdkInitializationListener?, arg2 as String?, arg3 as JSONObject?)
            }
            28 -> {
                Ca_2.b(target as Ca_2?, arg1 as L2_2?, arg2 as f3_2?, arg3 as Long?)
            }
            else -> {
                // Any index outside 0 to 28, including negative ones, runs this branch with the
                // context first.
                GpUtil.c(
                    target as Context?,
                    arg1 as String?,
                    arg2 as com.google.gson.internal.d_2?,
                    arg3 as AdBean?,
                )
            }
        }
    }
}
