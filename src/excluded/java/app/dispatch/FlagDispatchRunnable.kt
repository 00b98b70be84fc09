/*
 * Runs one of several flag-taking actions on a stored target, picked by the integer kind given at
 * construction, so the call can be posted to a handler or scheduler and run later. Most kinds cast
 * the target to one class and pass the flag through. Kind 6 holds the full show sequence for a
 * screen ad. It checks that the app is in the foreground and that a connection exists, settles any
 * conflict with the screen ad already holding the shared slot, can fetch a cached ad on the main
 * thread, and then starts the show. The kind must match the target's class, or the cast throws
 * ClassCastException when run.
 */
package app.dispatch

import A2.x_2

import Ga.H0_2
import Ga.z0_2

import android.app.Activity
import android.app.ActivityManager
import android.app.KeyguardManager
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.PowerManager
import android.util.Log
import android.view.ViewGroup
import android.webkit.WebView

import com.applovin.impl.n4_2
import com.applovin.impl.p8
import com.velvovik.internal.main.MainAdAdapter
import com.google.firebase.firestore.core.FirestoreClient
import com.inmobi.media.kh
import com.ironsource.Kf

import io.appmetrica.analytics.impl.Tb
import io.melbenex.clarity.EpisodeDetailActivity

import java.util.concurrent.FutureTask
import java.util.concurrent.TimeUnit

import yads.cl
import yads.ql3

/**
 * kind picks the branch in run and target is cast to the type that branch expects. Most branches
 * pass flag on unchanged, while kind 6 uses it to decide whether one delayed retry is still
 * allowed.
 */
class FlagDispatchRunnable(val kind: Int, val target: Any, val flag: Boolean) : Runnable {

    /**
     * Fixes kind 13, which has no branch of its own. It falls to the else branch, as any kind
     * outside 0 to 12 does, and casts target to EpisodeDetailActivity.
     */
    constructor(flag: Boolean, target: EpisodeDetailActivity) : this(13, target, flag)

    override fun run() {
        when (kind) {
            0 -> {
                val impl = ((target as x_2).d as y2.r_2).b
                // The field is written and n.f notified only when the value changes, so repeated
                // posts with the same flag send no duplicate notification.
                if (impl.e0 != flag) {
                    impl.e0 = flag
                    impl.n.f(23, H0_2(flag, 3))
                }
            }
            // Kinds 1 to 5 and 7 to 12 only cast and forward flag, so the cast alone decides which
            // class each kind accepts.
            1 -> (target as cl).a(flag)
            2 -> ql3.b(target as ViewGroup, flag)
            3 -> com.applovin.impl.adview.a_2.b(target as com.applovin.impl.adview.a_2, flag)
            4 -> n4_2.r(target as n4_2, flag)
            5 -> p8.e(target as WebView, flag)
            6 -> {
                val screen = target as com.velvovik.internal.content.screen.e_2
                val content = screen.c
                val adapter: MainAdAdapter? = com.velvovik.internal.main.e_2.d(content.d)
                val config = adapter?.config
                // The foreground check runs only when p?.g is true and the config does not turn it
                // off. A missing adapter or config leaves the check on, because null != false.
                if (com.velvovik.internal.services.k_2.p?.g == true &&
                    config?.E("screenad_check_app_pause") != false
                ) {
                    val context = com.velvovik.internal.services.k_2.e.B()
                    // The app counts as visible unless its process is found in the background,
                    // behind the lock screen or with the screen turned off
                    var visible = true
                    try {
                        val keyguard = context.getSystemService("keyguard") as? KeyguardManager
                        if (keyguard != null) {
                            val activityManager = context.getSystemService("activity") as? ActivityManager
                            val processes = activityManager?.runningAppProcesses
                            if (processes != null) {
                                val myPid = android.os.Process.myPid()
                                val info = processes.firstOrNull { it.pid == myPid }
                                // If the process is not in the list, or a system service is
                                // missing, visible stays true.
                                if (info != null) {
                                    // Importance 100 is
                                    // RunningAppProcessInfo.IMPORTANCE_FOREGROUND. Any other
                                    // importance, or a locked keyguard, marks the app hidden.
                                    if (info.importance != 100 || keyguard.isKeyguardLocked) {
                                        visible = false
                                    } else {
                                        val power = context.getSystemService("power") as? PowerManager
                                        if (power != null && !power.isInteractive) {
                                            visible = false
                                        }
                                    }
                                }
                            }
                        }
                    } catch (e: Throwable) {
                        // Treated as visible
                    }
                    if (!visible) {
                        if (flag) {
                            p2.e_2.x(screen, "Trying to wait a little longer since the screen is still locked", 3)
                            // The retry runs after 500 ms with flag false, so at most one wait
                            // happens per request. If the app is still hidden on the retry, the
                            // show is ended through J.
                            com.velvovik.sdk.base.a_2.b.a(500, FlagDispatchRunnable(6, screen, false))
                            return
                        }
                        screen.J(null, y5.a_2(13, null))
                        return
                    }
                }
                // The connection check is skipped when W9.y_2.t0 accepts content.h() with "Core",
                // or when the config turns it off. Otherwise a false result from o.g() ends the
                // show with y5.a_2.e.
                if (!W9.y_2.t0(content.h(), "Core", false) &&
                    config?.E("screenad_check_connection") != false &&
                    !com.velvovik.internal.services.k_2.o.g()
                ) {
                    screen.J(null, y5.a_2.e)
                } else {
                    // e_2.u is the shared slot for the screen ad that last started a show. This
                    // block decides whether that earlier holder still blocks the new request.
                    val previousAd = com.velvovik.internal.content.screen.e_2.u
                    val previousImpression = previousAd?.l_2
                    if (previousAd != null && previousImpression != null) {
                        // A different screen with a different h blocks at once when the break
                        // setting is true. The identity checks (!==) treat equal but distinct
                        // objects as different.
                        if (previousAd !== screen && previousAd.c.h !== content.h &&
                            config?.E("screenad_break_impr_samef") == true
                        ) {
                            screen.J(null, y5.a_2(12, null))
                            return
                        }
                        // Slot lifetime in seconds, default 50. A negative value means the earlier
                        // ad never times out.
                        val maxInterval = P9.a_2.d0(previousImpression.sourceId).a()
                            .i(50, "screen_fail_after_sec")
                        val now = System.currentTimeMillis()
                        // Example: with p = 10_000 ms and maxInterval = 50, the deadline is
                        // 60_000. A request at 59_999 is blocked and one at 60_000 goes on. The
                        // same screen asking again only logs and returns, so its show in progress
                        // is not restarted.
                        if (maxInterval < 0 || now < previousAd.p + maxInterval * 1000) {
                            if (previousAd === screen) {
                                p2.e_2.x(screen, "Ad show requested, but a screen ad is still being displayed", 5)
                                return
                            }
                            screen.J(null, y5.a_2(12, null))
                            return
                        }
                        // After the timeout, a different earlier ad is failed through f with the
                        // elapsed time. The same screen only logs and goes on to show again.
                        val message = "Visible ads skipped after timeout: " + (now - previousAd.p)
                        if (previousAd === screen) p2.e_2.x(screen, message, 5)
                        else previousAd.f(previousImpression, y5.a_2(0, message))
                    }
                    // A cached ad is sought only when this screen has no impression yet, k_3 is
                    // set and a config exists. adapter!! holds because config is non-null only
                    // when adapter is.
                    if (screen.l_2 == null && screen.k_3 && config != null) {
                        val format = content.h
                        val external = adapter!!.c[format.b]
                        if (external != null) {
                            // Wait limit in ms, default 500. A negative value skips the lookup and
                            // zero waits without limit.
                            val max = config.i(500, "screenad_show_mct")
                            if (max >= 0) {
                                val timeout = max.toLong()
                                try {
                                    // The cached ad is looked up on the main thread
                                    val lookup = z0_2(external, 1)
                                    val handler: Handler = com.velvovik.sdk.base.a_2.a
                                    // On the handler's own thread the lookup runs directly,
                                    // because posting and then blocking there would wait on itself
                                    // forever.
                                    val result = if (handler.looper == Looper.myLooper()) {
                                        lookup.call()
                                    } else {
                                        val task = FutureTask(lookup)
                                        handler.post(task)
                                        // A timeout throws TimeoutException, caught below, so a
                                        // slow main thread only costs the cached ad, not the show.
                                        if (timeout <= 0L) task.get() else task.get(timeout, TimeUnit.MILLISECONDS)
                                    }
                                    val item = result as com.velvovik.mediation.core.u_2?
                                    if (item != null) {
                                        // A found item is handed to screen.i. The impression is
                                        // then read back from l_2 below.
                                        screen.i(item)
                                    }
                                } catch (t: Throwable) {
                                    p2.e_2.x(screen, "Find ad in global cache " + Log.getStackTraceString(t), 6)
                                }
                            }
                        }
                    }
                    // With no impression, the error chosen depends on whether o.g() reports a
                    // connection at this moment.
                    val impression = screen.l_2
                    if (impression == null) {
                        screen.J(null, if (com.velvovik.internal.services.k_2.o.g()) y5.a_2.h else y5.a_2.e)
                    } else {
                        // The slot is taken before the type and state checks, so the failures
                        // reported below apply to the current holder.
                        com.velvovik.internal.content.screen.e_2.u = screen
                        // Only u_2 impressions can be shown. Others are failed with a message
                        // naming both classes.
                        if (impression !is com.velvovik.mediation.core.u_2) {
                            screen.f(
                                impression,
                                y5.a_2(
                                    0,
                                    "${kotlin.jvm.internal.D_2.a(impression.javaClass)} must implement " +
                                        kotlin.jvm.internal.D_2.a(com.velvovik.mediation.core.u_2::class.java).c()
                                )
                            )
                            return
                        }

                        val owner = screen.m
                        if (owner == null) {
                            screen.f(impression, y5.a_2(0, "Invalid state, impression not created"))
                            return
                        }

                        // p is the show start time that later requests compare against the slot
                        // timeout.
                        screen.p = System.currentTimeMillis()
                        if (p2.e_2.G(screen, 2)) p2.e_2.x(screen, impression.sourceName + ": Try show", 2)

                        val senderActivity: Activity? = com.velvovik.internal.services.k_2.e.A()
                        // r keeps the class of the activity returned by A(), or null when there is
                        // none, and s is cleared for this show.
                        screen.r = senderActivity?.javaClass
                        screen.s = null

                        // The listener is set before showScreen so callbacks raised during the
                        // show reach the screen. Any throw fails the impression and stops here.
                        try {
                            impression.setListener(screen)
                            impression.showScreen(screen)
                        } catch (t: Throwable) {
                            screen.f(impression, com.velvovik.internal.content.e_2("Show exception", t))
                            return
                        }

                        // When bit 1 of owner.e is clear, Ba.b_2.T is called with the
                        // screenad_break_dfs setting (default 4000), the value 3 and the screen.
                        if ((owner.e and 1) != 1) {
                            Ba.b_2.T(
                                (owner.a.a as com.velvovik.internal.content.h_2).i(4000, "screenad_break_dfs"),
                                3,
                                screen
                            )
                        }
                    }
                }
            }
            7 -> FirestoreClient.l(target as FirestoreClient, flag)
            8 -> kh.a(target as Context, flag)
            9 -> Kf.c(target as Runnable, flag)
            10 -> com.mbridge.msdk.system.a_2.d(target as com.mbridge.msdk.system.a_2, flag)
            11 -> (target as com.dravivan.sdk.video.exo.audio.w_2).a(flag)
            12 -> Tb.a(target as Tb, flag)
            else -> EpisodeDetailActivity.applyFlag(flag, target as EpisodeDetailActivity)
        }
    }
}
