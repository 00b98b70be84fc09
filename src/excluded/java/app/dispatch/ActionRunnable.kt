/*
 * Runs one of many deferred actions chosen by the opcode fixed at construction, casting the stored
 * target and two arguments to the types that opcode needs. Opcode 0 releases an audio track and
 * keeps a shared count of pending releases. Opcode 1 joins a view's surface control to a new sync
 * group, and opcode 15 starts an emoji font load on a given executor. The remaining opcodes
 * forward the three values to a single call, and every opcode above 28 falls to the last branch,
 * which expects a WebView target.
 */
package app.dispatch

import playback.EventNotifier

import android.app.Activity
import android.content.Context
import android.media.AudioTrack
import android.os.Handler
import android.view.SurfaceView

import ads.AdErrorMapper
import checks.Checks
import emoji.EmojiLoadTask
import fonts.FontLoader
import fonts.LoadHandler
import listeners.CompletionListener
import loading.LoadCallback
import player.SyncCallback
import video.SurfaceController

import com.applovin.impl.a1_2
import com.applovin.impl.e3_2
import com.applovin.impl.f2_2
import com.applovin.impl.g1_2
import com.applovin.impl.g2_2
import com.applovin.impl.h1_2
import com.applovin.impl.h4_2
import com.applovin.impl.mediation.ads.MaxAdViewImpl
import com.applovin.impl.mediation.ads.MaxFullscreenAdImpl
import com.applovin.impl.n7
import com.applovin.impl.n8
import com.applovin.impl.p8
import com.applovin.impl.u4_2
import com.applovin.impl.w0_2
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerRequest
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialRequest
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedRequest
import com.ironsource.adapters.pangle.banner.PangleBannerAdapter
import com.ironsource.adapters.pangle.banner.PangleBannerListener
import com.ironsource.adapters.pangle.interstitial.PangleInterstitialAdapter
import com.ironsource.adapters.pangle.rewarded.PangleRewardedAdapter
import com.dravivan.sdk.video.exo.m0_2

import java.util.concurrent.ThreadPoolExecutor

import yads.bu1
import yads.cl
import yads.co1
import yads.cp1
import yads.do1
import yads.fm3
import yads.gk3
import yads.in1
import yads.jm3
import yads.l00
import yads.nx0
import yads.o51
import yads.pk0
import yads.qk0
import yads.un1
import yads.va0
import yads.vu1
import yads.zn1

/**
 * firstArg and secondArg carry no types of their own; run casts them per branch, so callers must
 * pair each opcode with values of the types that branch casts to.
 */
class ActionRunnable(
    val target: Any?,
    val firstArg: Any?,
    val secondArg: Any?,
    val opcode: Int
) : Runnable {

    override fun run() {
        when (opcode) {
            0 -> {
                val track = this.target as AudioTrack
                val handler = this.firstArg as Handler?
                val callback = this.secondArg as EventNotifier?
                try {
                    // Flush and release sit in try, so the finally block still notifies and
                    // decrements the pending count when either of them throws.
                    track.flush()
                    track.release()
                } finally {
                    // The completion is posted only while the handler's looper thread is alive;
                    // CallbackRunnable with opcode 0 then sends event -1 with AnimationEvent(2) to
                    // the callback.
                    if (handler!!.looper.thread.isAlive) {
                        handler.post(CallbackRunnable(callback, 0))
                    }
                    // The last pending release shuts the shared executor down.
                    synchronized(AudioTrackSink.releaseLock) {
                        // With two releases queued the count goes from 2 to 1, then from 1 to 0,
                        // and only the second release shuts the executor down and clears the
                        // field.
                        AudioTrackSink.pendingReleaseCount--
                        if (AudioTrackSink.pendingReleaseCount == 0) {
                            AudioTrackSink.releaseExecutor!!.shutdown()
                            AudioTrackSink.releaseExecutor = null
                        }
                    }
                }
            }
            1 -> {
                val surfaceController = this.target as SurfaceController
                val surfaceView = this.firstArg as SurfaceView
                val onSynced = this.secondArg as CallbackRunnable
                
                // A view with no root surface control gets no sync group, and onSynced is not run
                // either.
                val surfaceControl = surfaceView.rootSurfaceControl
                if (surfaceControl != null) {
                    val syncGroup = SyncGroupFactory.create()
                    surfaceController.syncGroup = syncGroup
                    // checkState throws when the surface control cannot be added, which happens
                    // before onSynced runs and before the handler is attached.
                    Checks.checkState(syncGroup.add(surfaceControl, SyncCallback(0)))
                    
                    onSynced.run()
                    
                    val handler = HandlerFactory.create()
                    SurfaceControlHelper.attach(surfaceControl, handler)
                }
            }
            // Opcodes 2 to 14 and 17 to 28 only unpack target and both arguments into one call
            // each, so their effect is decided by the called method.
            2 -> {
                val dispatcher = this.target as com.dravivan.sdk.video.exo.video.w_2
                val exception = this.firstArg as m0_2
                val mediaSource = this.secondArg as com.dravivan.sdk.video.exo.decoder.k_2
                dispatcher.b(exception, mediaSource)
            }
            3 -> {
                bu1.a(this.target as bu1, this.firstArg as String, this.secondArg as Throwable)
            }
            4 -> {
                (this.target as cl).b(this.firstArg as nx0, this.secondArg as va0)
            }
            5 -> {
                (this.target as co1).a(this.firstArg as do1, this.secondArg as in1)
            }
            6 -> {
                cp1.a(this.target as cp1, this.firstArg as jm3, this.secondArg as fm3)
            }
            7 -> {
                (this.target as gk3).b(this.firstArg as nx0, this.secondArg as va0)
            }
            8 -> {
                (this.target as pk0).a(this.firstArg as qk0, this.secondArg as Exception)
            }
            9 -> {
                (this.target as un1).a(this.firstArg as o51, this.secondArg as zn1)
            }
            10 -> {
                vu1.a(this.target as vu1, this.firstArg as Context, this.secondArg as l00)
            }
            11 -> {
                // secondArg is passed on without a cast, so its type is left to the called method.
                com.mbridge.msdk.config.dynamic.binddata.wrapper.a_2.c(this.target as com.mbridge.msdk.config.dynamic.binddata.wrapper.d_2, this.firstArg as String, this.secondArg)
            }
            12 -> {
                // For opcodes 12 to 14 the target is a String, passed first to a static adapter
                // method along with the request and a listener or adapter.
                PangleBannerAdapter.a(this.target as String, this.firstArg as PAGBannerRequest, this.secondArg as PangleBannerListener)
            }
            13 -> {
                PangleInterstitialAdapter.b(this.target as String, this.firstArg as PAGInterstitialRequest, this.secondArg as PangleInterstitialAdapter)
            }
            14 -> {
                PangleRewardedAdapter.a(this.target as String, this.firstArg as PAGRewardedRequest, this.secondArg as PangleRewardedAdapter)
            }
            15 -> {
                val loadTask = this.target as EmojiLoadTask
                val stateCallback = this.firstArg as LoadCallback
                val executor = this.secondArg as ThreadPoolExecutor
                try {
                    // A missing font configuration is thrown as a RuntimeException, so it takes
                    // the same catch path as any load failure.
                    val fontProvider = AdErrorMapper.fontConfig(loadTask.context)
                    if (fontProvider != null) {
                        val fontLoader = fontProvider.loader as FontLoader
                        synchronized(fontLoader.lock) { 
                            // The executor is stored under the loader's lock before load is
                            // called, so the loader and the LoadHandler work with the same
                            // executor.
                            fontLoader.executor = executor 
                        }
                        fontProvider.loader.load(LoadHandler(stateCallback, executor))
                    } else {
                        throw RuntimeException("EmojiCompat font provider not available on this device.")
                    }
                } catch (t: Throwable) {
                    // Any Throwable, whether from setup or from starting the load, is reported
                    // through fail and ends with the executor shut down.
                    stateCallback.fail(t)
                    executor.shutdown()
                }
            }
            16 -> {
                val view = this.firstArg as android.view.View
                (this.target as androidx.fragment.app.m).a.endViewTransition(view)
                val animationInfo = this.secondArg as androidx.fragment.app.g_2
                animationInfo.a()
            }
            17 -> {
                a1_2.b(this.target as a1_2, this.firstArg as w0_2, this.secondArg as Activity)
            }
            18 -> {
                com.applovin.impl.adview.a_2.n(this.target as com.applovin.impl.adview.a_2, this.firstArg as String, this.secondArg as String)
            }
            19 -> {
                g1_2.b(this.target as g1_2, this.firstArg as h1_2, this.secondArg as CompletionListener)
            }
            // Opcodes 19 and 20 reach g1_2 through different static methods, one taking an h1_2
            // and the other a list, both with a CompletionListener.
            20 -> {
                g1_2.a(this.target as g1_2, this.firstArg as List<*>, this.secondArg as CompletionListener)
            }
            21 -> {
                g2_2.b(this.target as g2_2, this.firstArg as f2_2, this.secondArg as List<*>)
            }
            22 -> {
                h4_2.d(this.target as h4_2, this.firstArg as String, this.secondArg as Runnable)
            }
            23 -> {
                h4_2.a(this.target as h4_2, this.firstArg as android.view.View, this.secondArg as List<*>)
            }
            24 -> {
                MaxAdViewImpl.l(this.target as MaxAdViewImpl, this.firstArg as com.applovin.impl.mediation.ads.a_2.a_3, this.secondArg as com.applovin.impl.i_2)
            }
            25 -> {
                MaxFullscreenAdImpl.b_2.d(this.target as MaxFullscreenAdImpl.b_2, this.firstArg as e3_2, this.secondArg as com.applovin.mediation.MaxAd)
            }
            26 -> {
                // Opcodes 25 and 26 go to the same nested class, one with an ad and the other with
                // an error.
                MaxFullscreenAdImpl.b_2.b(this.target as MaxFullscreenAdImpl.b_2, this.firstArg as String, this.secondArg as com.applovin.mediation.MaxError)
            }
            27 -> {
                n7.b(this.target as com.applovin.impl.sdk.l, this.firstArg as String, this.secondArg as com.applovin.impl.sdk.ad.b_2)
            }
            28 -> {
                n8.g(this.target as n8, this.firstArg as com.applovin.impl.sdk.network.e_2, this.secondArg as com.applovin.sdk.AppLovinPostbackListener)
            }
            else -> {
                // Opcode 29 and every higher value end here, so an unknown opcode fails at the
                // WebView cast unless the target happens to be a WebView.
                p8.b(this.target as android.webkit.WebView, this.firstArg as String, this.secondArg as u4_2)
            }
        }
    }
}
