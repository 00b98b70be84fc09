/*
 * Runs one of several int-taking actions on a stored target, picked by kind, so the call can be
 * posted and run later. Most kinds cast the target and forward value. Kind 8 applies a consent
 * status: it maps statuses 1 to 4 onto two privacy fields, saves them in shared preferences and
 * reports the status to the consent manager. Kind 9 fails the shown screen ad with a reason picked
 * by value. Kinds 0, 7 and 13 and the else branch each do small multi-step updates.
 */
package app.dispatch

import A2.x_2

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.os.Looper
import android.util.Log
import android.view.View
import android.widget.ImageView

import com.applovin.mediation.nativeAds.adPlacer.MaxAdPlacer
import com.google.android.material.sidesheet.SideSheetBehavior
import com.inmobi.media.Ha
import com.inmobi.media.i2_2

import java.lang.ref.WeakReference
import java.util.function.IntConsumer

import yads.rq2
import yads.wk

class IntDispatchRunnable(val value: Int, val kind: Int, val target: Any) : Runnable {

    constructor(value: Int, target: com.velvovik.internal.consent.f_2) : this(value, 8, target)

    /**
     * Kind 15 has no branch of its own and runs the else branch. The flag argument is not stored.
     */
    constructor(target: y2.C_2, value: Int, flag: Boolean) : this(value, 15, target)

    override fun run() {
        when (kind) {
            0 -> {
                val state = ((target as x_2).d as y2.r_2).b.C
                val update = t7.a_2(value, 4)
                // t_2.q receives whether this runs on the looper of state.c. Counter a is raised
                // before d and f run.
                y6.t_2.q(Looper.myLooper() == (state.c as r2.A_2).a.looper)
                state.a++
                state.d(r2.d_2(0, state, update))
                state.f(value)
            }
            1 -> (target as rq2).a(value)
            2 -> (target as wk).a(value)
            3 -> (target as IntConsumer).accept(value)
            4 -> com.applovin.impl.adview.a_2.q(target as com.applovin.impl.adview.a_2, value)
            5 -> com.applovin.impl.sdk.j_2.b(target as com.applovin.impl.sdk.j_2.a_2, value)
            6 -> MaxAdPlacer.a(target as MaxAdPlacer, value)
            7 -> {
                // value is applied as an image resource id. A null g is only logged.
                val imageView = (target as L0.b0_2).g as ImageView?
                if (imageView != null) imageView.setImageResource(value)
                else Log.e("Resize", "Close button isn't ImageView")
            }
            8 -> {
                val manager = target as com.velvovik.internal.consent.f_2
                var status = value
                val privacy = com.velvovik.internal.services.k_2.f
                // Statuses 1 to 4 set privacy.b and privacy.c, with 0 meaning unset. Any other
                // status skips this block and is passed on unchanged.
                if (status == 1 || status == 2 || status == 3 || status == 4) {
                    when (status) {
                        1 -> {
                            privacy.b = 1
                            privacy.c = 2
                        }
                        2 -> {
                            privacy.b = 2
                            privacy.c = 1
                        }
                        3 -> {
                            // b comes from the first char of consent.a: '1' gives 1, any other
                            // char 2, and no char 0. c comes from index 2 of consent.c, where 'Y'
                            // gives 1 and 'N' gives 2. For example, "1YN-" has 'N' at index 2, so
                            // c = 2.
                            val consent = com.velvovik.internal.services.k_2.c
                            val gdpr = consent.a
                            val first: Char? = if (gdpr != null) W9.r_2.E0(gdpr) else null
                            privacy.b = if (first == null) 0 else if (first == '1') 1 else 2
                            val ccpa = consent.c
                            val optOut: Char? = if (ccpa != null && 2 < ccpa.length) ccpa[2] else null
                            privacy.c = when (optOut) {
                                'Y' -> 1
                                'N' -> 2
                                else -> 0
                            }
                        }
                        4 -> {
                            privacy.b = 0
                            privacy.c = 0
                        }
                    }
                    val services = com.velvovik.internal.services.k_2.b
                    val context: Context? = com.velvovik.internal.services.k_2.e.c as Application?
                    if (context != null) {
                        try {
                            val preferences: SharedPreferences =
                                context.getSharedPreferences("com.cleversolutions.ads.file", 0)
                            val editor: SharedPreferences.Editor = preferences.edit()
                            if (privacy.b == 0) {
                                editor.remove("privacy_gdpr")
                            } else {
                                editor.putInt("privacy_gdpr", privacy.b)
                            }
                            if (privacy.c == 0) {
                                editor.remove("privacy_ccpa")
                            } else {
                                editor.putInt("privacy_ccpa", privacy.c)
                            }
                            editor.apply()
                        } catch (t: Throwable) {
                            com.bytedance.sdk.openadsdk.activity.single.b_2.u("Edit CAS Prefs failed ", t, services, 6)
                        }
                    }
                    // Statuses 1 to 3 are all reported as 3 after storage; only 4 keeps its own
                    // value.
                    if (status != 4) status = 3
                }

                // d records the status and f is cleared before i is called with it.
                manager.d = status
                manager.f = false
                manager.i(status)

                // d0 receives z only when k() returns false.
                if (!com.velvovik.internal.services.k_2.k()) {
                    k.a_2.d0(com.velvovik.internal.services.k_2.z)
                }
            }
            9 -> {
                // The weak reference lets the screen be collected. An error is raised only if the
                // screen still exists, still holds slot u and has an impression.
                val impression = (target as WeakReference<*>).get() as com.velvovik.internal.content.screen.e_2?
                if (impression != null && impression === com.velvovik.internal.content.screen.e_2.u) {
                    impression.l_2?.let {
                        val error = when (value) {
                            1 -> y5.a_2(13, "Ad Activity destroyed due to launcher activity restart")
                            2 -> y5.a_2(0, "Ad Activity was destroyed, but the dismiss callback was not triggered")
                            3 -> y5.a_2(0, "An unhandled error occurred, please check the logs for details")
                            else -> return
                        }
                        impression.f(it, error)
                    }
                }
            }
            10 -> Ha.a(target as Ha, value)
            11 -> i2_2.a(target as  i2_2, value)
            12 -> (target as  com.dravivan.sdk.video.exo.e_2).a(value)
            // Acts on the view in p only while it still exists, passing false as the last
            // argument.
            13 -> with(target as SideSheetBehavior<*>) {
                (p.get() as View?)?.let { c(it, value, false) }
            }
            14 -> (target as y1.b_2).h(value)
            else -> {
                // Else branch, also reached by kind 15. value must be a valid index into b; e()
                // runs on that element before events.l is called with code 1033.
                val player = target as y2.C_2
                val events = player.x
                player.b[value].e()
                events.l(events.k(), 1033, y2.q_2(17))
            }
        }
    }
}
