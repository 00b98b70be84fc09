/*
 * Runs one of many deferred actions from a single Runnable. The constructor stores an integer that
 * picks the case and two untyped objects, and run() casts those objects to the types that case
 * expects and then acts. The cases forward values to a listener's player, finish a job, swap a
 * rendering surface and call static helpers of several ad-network adapter classes. They also log
 * string-callback failures, check video position against a VAST limit, refresh MRAID screen
 * geometry and advance its request queue, and forward open or failed-to-show events to mediation
 * callbacks. Cases share no state, and a cast throws ClassCastException if the objects do not fit
 * the chosen case.
 */
@file:Suppress("UNCHECKED_CAST")

package adapters

import A.P_2
import a0.g0_2
import android.app.Activity
import android.app.job.JobParameters
import android.app.job.JobService
import android.content.Context
import android.graphics.Rect
import android.graphics.SurfaceTexture
import android.os.Message
import android.util.DisplayMetrics
import android.view.MotionEvent
import android.view.Surface
import android.view.View
import android.webkit.WebView
import com.applovin.adview.AppLovinFullscreenActivity
import com.applovin.impl.p2_2
import com.applovin.impl.sdk.nativeAd.AppLovinNativeAdImpl
import com.applovin.mediation.adapters.AppLovinAdapterAdViewListener
import com.applovin.sdk.AppLovinAd
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.mediation.MediationAdCallback
import com.google.android.gms.ads.mediation.MediationAppOpenAdCallback
import com.google.android.gms.ads.mediation.MediationInterstitialAdCallback
import com.google.android.gms.ads.mediation.MediationRewardedAdCallback
import com.ironsource.adapters.pangle.interstitial.PangleInterstitialAdapter
import com.ironsource.adapters.pangle.rewarded.PangleRewardedAdapter
import com.ironsource.adapters.vungle.banner.VungleBannerAdapter
import com.ironsource.adapters.yandex.banner.YandexBannerAdapter
import com.ironsource.adapters.yandex.interstitial.YandexInterstitialAdapter
import com.ironsource.adapters.yandex.rewarded.YandexRewardedAdapter
import com.yandex.mobile.ads.banner.BannerAdView
import com.yandex.mobile.ads.common.AdRequest
import com.yandex.mobile.ads.common.AdRequestConfiguration
import com.yandex.mobile.ads.interstitial.InterstitialAdLoader
import com.yandex.mobile.ads.rewarded.RewardedAdLoader
import java.util.LinkedList
import java.util.Locale
import java.util.concurrent.CopyOnWriteArrayList
import o2.Z_2
import org.json.JSONObject

/**
 * Runnable that performs one of several posted actions, selected by [caseIndex],
 * on the objects it was created with.
 */
class AdapterRunnable(
    val caseIndex: Int,
    val source: Any?,
    val target: Any?
) : Runnable {

    /**
     * Any index not matched below, including negative ones or ones above 28, falls to the else
     * branch and is treated as the mediation-agent case rather than ignored.
     */
    override fun run() {
        when (caseIndex) {
            0 -> {
                val dispatcher = source as A2.x_2
                val counters = target as y2.b_2?
                val listener = dispatcher.d as Q2.I_2
                // The value read here is not used.
                r2.C_2.a
                A2.x_2.g((listener as y2.r_2).b.G, counters)
            }
            1 -> {
                val dispatcher = source as A2.x_2
                val size = target as Z_2?
                val listener = dispatcher.d as Q2.I_2
                r2.C_2.a
                val player = (listener as y2.r_2).b
                // The size is stored on the player before it is passed on with code 25, wrapped in
                // a y2.p_2.
                player.k0 = size
                player.n.f(25, y2.p_2(size))
            }
            2 -> {
                val dispatcher = source as A2.x_2
                val counters = target as y2.c_2
                // The empty synchronized block only acquires and releases the counters' monitor.
                // This sets up a happens-before edge with any code that last wrote the counters
                // under the same lock, so those writes are visible here.
                synchronized(counters) {}
                val listener = dispatcher.d as Q2.I_2
                r2.C_2.a
                val collector = (listener as y2.r_2).b.s
                val eventTime = collector.h(collector.e.e as K2.F_2)
                collector.l(eventTime, 1020, p3.h_2(eventTime, counters, 18))
            }
            3 -> {
                val command = source as Runnable
                val queue = target as Q3.q_2
                // The finally clause calls queue.a() whether or not the command throws. An
                // exception from the command still propagates after queue.a() returns.
                try {
                    command.run()
                } finally {
                    queue.a()
                }
            }
            4 -> {
                val service: JobService = source as JobInfoSchedulerService
                val parameters = target as JobParameters?
                JobInfoSchedulerService.b
                // Passing false for wantsReschedule tells JobScheduler not to retry this job.
                service.jobFinished(parameters, false)
            }
            5 -> {
                val holder = source as R2.l
                val texture = target as SurfaceTexture?
                val oldTexture = holder.h
                val oldSurface = holder.i
                val surface = Surface(texture)
                holder.h = texture
                holder.i = surface
                // The list is a CopyOnWriteArrayList, so adding or removing listeners during this
                // loop does not disturb it. Each listener's player receives the new surface.
                for (listener in holder.b as CopyOnWriteArrayList<y2.r_2>) {
                    val player = listener.b
                    y2.v_2.s0
                    player.l0(surface)
                }
                // On the first swap there is no previous texture or surface, and the ?. calls skip
                // the release.
                oldTexture?.release()
                oldSurface?.release()
            }
            // Cases 6 to 21, except 12, pass both objects to a static helper of the named class.
            // The argument order differs by case: for example, case 8 passes the JSONObject first
            // and the adapter second.
            6 -> PangleInterstitialAdapter.a(source as PangleInterstitialAdapter, target as Activity?)
            7 -> PangleRewardedAdapter.b(source as PangleRewardedAdapter, target as Activity?)
            8 -> VungleBannerAdapter.a(source as JSONObject?, target as VungleBannerAdapter)
            9 -> YandexBannerAdapter.a(source as BannerAdView, target as AdRequest?)
            10 -> YandexInterstitialAdapter.b(source as InterstitialAdLoader, target as AdRequestConfiguration?)
            11 -> YandexInterstitialAdapter.a(source as YandexInterstitialAdapter, target as Activity?)
            // Case 12 instead calls F on the source, passing the target and Unit.
            12 -> (source as Z9.l).F(target as aa.c_2?, Unit)
            13 -> YandexRewardedAdapter.a(source as RewardedAdLoader, target as AdRequestConfiguration?)
            14 -> YandexRewardedAdapter.b(source as YandexRewardedAdapter, target as Activity?)
            15 -> AppLovinFullscreenActivity.e(source as AppLovinFullscreenActivity, target as Long?)
            16 -> AppLovinFullscreenActivity.f(source as AppLovinFullscreenActivity, target as p2_2?)
            17 -> com.applovin.impl.adview.a_2.a(source as com.applovin.impl.adview.a_2, target as MotionEvent?)
            18 -> com.applovin.impl.adview.a_2.s(source as com.applovin.impl.adview.a_2, target as WebView?)
            19 -> com.applovin.impl.adview.a_2.o(source as com.applovin.impl.adview.a_2, target as AppLovinAd?)
            20 -> com.applovin.impl.sdk.nativeAd.b_2.e(
                source as com.applovin.impl.sdk.nativeAd.b_2,
                target as AppLovinNativeAdImpl?
            )
            21 -> AppLovinAdapterAdViewListener.a(source as AppLovinAdapterAdViewListener, target as AppLovinAd?)
            22 -> {
                val handler = source as E3.j_2
                val message = target as Message
                val callback = handler.b as g0_2
                try {
                    // Bundle.getString returns null when the "value" key is missing, so the
                    // callback can receive null.
                    callback.a(message.data.getString("value"))
                } catch (e: Exception) {
                    val tag: String
                    val builder: StringBuilder
                    // callback.b selects the log tag and message prefix. 12 uses "zz"; 16 logs
                    // with tag "Resize" and returns; any other value uses "zt".
                    when (callback.b) {
                        12 -> {
                            com.velvovik.adapters.exchange.rendering.interstitial.g_2.v
                            tag = "zz"
                            builder = StringBuilder("ExpandProperties failed: ")
                        }
                        16 -> {
                            com.bytedance.sdk.openadsdk.activity.single.b_2.r(
                                e,
                                StringBuilder("executeGetResizeProperties failed: "), "Resize"
                            )
                            // Returning here avoids reaching the shared logging call below, which
                            // would log the same error a second time.
                            return
                        }
                        else -> {
                            com.velvovik.adapters.exchange.rendering.views.webview.d_2.r
                            tag = "zt"
                            builder = StringBuilder("executeGetExpandProperties failed: ")
                        }
                    }
                    com.bytedance.sdk.openadsdk.activity.single.b_2.r(e, builder, tag)
                }
            }
            23 -> {
                val tracker = source as com.velvovik.adapters.exchange.rendering.video.m
                val creativeView = target as com.velvovik.adapters.exchange.rendering.video.b_2
                // The duration is read before the try block so that both the log text and the
                // position fallback can use it.
                val videoDuration = tracker.c
                try {
                    val videoPlayerView = creativeView.videoPlayerView
                    if (videoPlayerView != null) {
                        val currentPosition =
                            (videoPlayerView as com.velvovik.adapters.exchange.rendering.video.f_2).currentPosition
                        val vastDuration = tracker.h
                        // A VAST duration of -1 skips the limit check. Otherwise playback is
                        // stopped once the position reaches the limit: for example, a limit of
                        // 15000 and a position of 15020 stop the player.
                        if (vastDuration != -1L && currentPosition >= vastDuration) {
                            com.velvovik.adapters.exchange.e_2.b(
                                2,
                                com.velvovik.adapters.exchange.rendering.video.b_2::class.java.name,
                                "VAST duration reached, video interrupted. VAST duration:" + tracker.h +
                                    " ms, Video duration: " + videoDuration + " ms"
                            )
                            val playerView = videoPlayerView
                            playerView.r()
                            playerView.I.x()
                        }
                        // If the position is 0 after a nonzero one was recorded, videoDuration is
                        // stored instead of 0. For example, tracker.a 9000 with position 0 stores
                        // videoDuration, while tracker.a 0 with position 0 stores 0.
                        if (currentPosition == 0L && tracker.a > 0L) {
                            tracker.a = videoDuration
                        } else {
                            tracker.a = currentPosition
                        }
                    }
                } catch (e: Exception) {
                    // Any failure is logged rather than thrown. Because tracker.a is assigned
                    // last, a failure leaves it unchanged.
                    com.bytedance.sdk.openadsdk.activity.single.b_2.r(
                        e,
                        StringBuilder("Getting currentPosition from VideoCreativeView  failed: "), "m"
                    )
                }
            }
            24 -> {
                val controller = source as com.velvovik.adapters.exchange.rendering.views.webview.mraid.b_2
                // Fills the given Rect with the visible area of controller.c in screen
                // coordinates.
                val rect = target as Rect?
                controller.c.getGlobalVisibleRect(rect)
            }
            25 -> {
                val controller = source as com.velvovik.adapters.exchange.rendering.views.webview.mraid.b_2
                val callback = target as Runnable?
                val containerView: View = controller.c
                // screenMetrics holds rects that are reused on every update. Each raw rect is
                // passed to screenMetrics.a together with the output rect it is paired with.
                val screenMetrics = controller.i
                val context: Context? = controller.b
                // Without a context the screen rect is not reset, so the later setScreenSize call
                // reports whatever that rect already held.
                if (context != null) {
                    val displayMetrics: DisplayMetrics = context.resources.displayMetrics
                    val widthPixels = displayMetrics.widthPixels
                    val heightPixels = displayMetrics.heightPixels
                    val screenRect = screenMetrics.b
                    screenRect.set(0, 0, widthPixels, heightPixels)
                    screenMetrics.a(screenRect, screenMetrics.c)
                }
                // One two-element array is reused for every getLocationOnScreen call, so each x
                // and y is copied out before the next call overwrites them.
                val location = IntArray(2)
                val rootView: View? = controller.d()
                if (rootView != null) {
                    rootView.getLocationOnScreen(location)
                    val x = location[0]
                    val y = location[1]
                    val width = rootView.width
                    val height = rootView.height
                    val rootRect = screenMetrics.d
                    // Converts position and size to left, top, right and bottom: a 300x250 view at
                    // (20, 100) becomes Rect(20, 100, 320, 350).
                    rootRect.set(x, y, width + x, height + y)
                    screenMetrics.a(rootRect, screenMetrics.e)
                }
                containerView.getLocationOnScreen(location)
                val x = location[0]
                val y = location[1]
                val width = containerView.width
                val height = containerView.height
                val currentRect = screenMetrics.f
                val defaultPosition = screenMetrics.i
                val currentPosition = screenMetrics.g
                currentRect.set(x, y, width + x, height + y)
                screenMetrics.a(currentRect, currentPosition)
                controller.h.getLocationOnScreen(location)
                val defaultX = location[0]
                val defaultY = location[1]
                val defaultWidth = controller.h.width
                val defaultHeight = controller.h.height
                val defaultRect = screenMetrics.h
                defaultRect.set(defaultX, defaultY, defaultWidth + defaultX, defaultHeight + defaultY)
                screenMetrics.a(defaultRect, defaultPosition)
                val maxSize = screenMetrics.e
                // Max size keeps only the width and height of the root view's output rect and
                // drops its offset: an output 1080 wide and 1800 tall gives Rect(0, 0, 1080,
                // 1800).
                screenMetrics.j = Rect(0, 0, maxSize.width(), maxSize.height())
                val bridge = controller.d
                val screenSize = screenMetrics.c
                Locale.US
                // Scripts are sent in this order: screen size, max size, current position, default
                // position, size change.
                bridge.c(P_2.l(screenSize.width(), screenSize.height(), "mraid.setScreenSize(", ", ", ");"))
                bridge.c(P_2.l(maxSize.width(), maxSize.height(), "mraid.setMaxSize(", ", ", ");"))
                val left = currentPosition.left
                val top = currentPosition.top
                val currentWidth = currentPosition.width()
                val currentHeight = currentPosition.height()
                bridge.c(
                    p1.c_2.k(left, top, "mraid.setCurrentPosition(", ", ", ", ").append(currentWidth).append(", ")
                        .append(currentHeight).append(");").toString()
                )
                val defaultLeft = defaultPosition.left
                val defaultTop = defaultPosition.top
                val defaultPositionWidth = defaultPosition.width()
                val defaultPositionHeight = defaultPosition.height()
                bridge.c(
                    p1.c_2.k(defaultLeft, defaultTop, "mraid.setDefaultPosition(", ", ", ", ")
                        .append(defaultPositionWidth).append(", ")
                        .append(defaultPositionHeight).append(");").toString()
                )
                val sizeRect = screenMetrics.f
                // onSizeChange uses screenMetrics.f, the raw container rect, not the converted
                // current position.
                bridge.c(P_2.l(sizeRect.width(), sizeRect.height(), "mraid.onSizeChange(", ", ", ");"))
                // The optional callback runs after every script has gone to the bridge and before
                // the queue advances.
                callback?.run()
                // Finish the current request and start the next queued one, if any
                val queue = controller.j.d as LinkedList<Any?>
                // Drops the request this run belongs to; removeFirst throws NoSuchElementException
                // if the queue is already empty.
                queue.removeFirst()
                val next =
                    queue.peekFirst() as com.velvovik.adapters.exchange.rendering.views.webview.mraid.h_2?
                com.velvovik.adapters.exchange.e_2.b(
                    2, "zx",
                    "Request finished. Queue size: " + queue.size
                )
                // Only the new head of the queue is started, by resetting its e to the size of its
                // a and posting its f to its b.
                if (next != null) {
                    next.e = next.a.size
                    next.b.post(next.f)
                }
            }
            26 -> {
                val controller = source as com.velvovik.adapters.exchange.rendering.views.webview.mraid.b_2
                val script = target as String?
                controller.d.b(script)
            }
            27 -> {
                val wrapper = source as com.velvovik.adapters.google.wrapper.d_2
                val callback = target as MediationAdCallback
                // onVideoStart is sent only when the wrapper's format is REWARDED and the callback
                // is a rewarded callback, and it comes before onAdOpened. Every other combination
                // gets only onAdOpened.
                if (wrapper.b == com.velvovik.sdk.b_2.REWARDED && callback is MediationRewardedAdCallback) {
                    callback.onVideoStart()
                }
                callback.onAdOpened()
            }
            28 -> {
                val callback = source as MediationAdCallback?
                val error = target as AdError?
                if (callback is MediationAppOpenAdCallback) {
                    callback.onAdFailedToShow(error)
                } else if (callback is MediationInterstitialAdCallback) {
                    callback.onAdFailedToShow(error)
                } else if (callback is MediationRewardedAdCallback) {
                    callback.onAdFailedToShow(error)
                }
            }
            else -> {
                // Reached for every index not matched above. It passes the target's c.l_2 to
                // agent.z and then calls agent.i.
                val agent = source as com.velvovik.internal.mediation.a_2
                agent.z((target as com.velvovik.internal.mediation.f_2).c.l_2)
                agent.i()
            }
        }
    }
}
