/*
 * Runs one of many single-target callbacks chosen by the opcode fixed at construction, casting
 * target to the type that opcode expects. Most opcodes make one call on the target. Opcode 1
 * checks a timeout, opcode 2 runs one queued task inside a trace, and the last branch, taken by
 * opcode 29 and above, counts down a FlushCounter. ActionRunnable's audio release posts this class
 * with opcode 0 to send its completion event.
 */
package app.dispatch

import playback.EventNotifier
import playback.PlaybackPosition
import playback.PlaybackScheduler
import playback.PlaybackWorker

import animation.AnimationEvent
import codec.FlushCounter
import player.ViewUpdater
import requests.PendingRequest
import video.SurfaceController

import androidx.media3.ui.DefaultTimeBar
import androidx.media3.ui.PlayerView

import org.chromium.base.TraceEvent
import org.chromium.base.task.TaskRunnerImpl

import yads.ad2
import yads.dd0
import yads.ek0
import yads.f53
import yads.fd0
import yads.g53
import yads.if_
import yads.kb0
import yads.l00
import yads.oh0
import yads.pi3
import yads.rq2
import yads.s72
import yads.sc3
import yads.u72
import yads.uj
import yads.v61
import yads.vg
import yads.vu1
import yads.wg
import yads.xd2
import yads.ya2
import yads.zc0

class CallbackRunnable(
    val target: Any?,
    val opcode: Int
) : Runnable {
    
    override fun run() {
        when (opcode) {
            0 -> {
                (target as EventNotifier).sendEvent(-1, AnimationEvent(2))
                return
            }
            1 -> {
                val handler = target as TimeoutTracker
                // Once elapsed reaches 300000 the owner is marked timed out and elapsed restarts
                // at 0; at 299999 neither value changes.
                if (handler.elapsed >= 300000) {
                    (handler.session.owner as TrackState).timedOut = true
                    handler.elapsed = 0L
                }
                return
            }
            2 -> {
                val runnerImpl = target as TaskRunnerImpl
                // The trace is opened before the task runs and is closed on both the normal path
                // and the failing path.
                val trace = TraceEvent.b(runnerImpl.c)
                try {
                    var task: Runnable? = null
                    // Only the poll happens under lock g; the task itself runs after the lock is
                    // released, and a null queue means nothing runs.
                    synchronized(runnerImpl.g) {
                        val queue = runnerImpl.i
                        if (queue != null) {
                            task = queue.poll() as Runnable
                        }
                    }
                    task?.run()
                } catch (error: Throwable) {
                    if (trace != null) {
                        try {
                            trace.close()
                        } catch (closeError: Throwable) {
                            // A failure to close the trace is attached as suppressed, so the
                            // task's own error is the one rethrown.
                            error.addSuppressed(closeError)
                        }
                    }
                    throw error
                }
                if (trace != null) {
                    trace.close()
                    return
                }
                return
            }
            3 -> {
                val timeBar = target as DefaultTimeBar
                timeBar.d(false)
                return
            }
            4 -> {
                (target as ViewUpdater).update()
                return
            }
            5 -> {
                (target as PlayerView).invalidate()
                return
            }
            6 -> {
                (target as SurfaceController).refresh()
                return
            }
            7 -> {
                (target as PlaybackScheduler).update()
                return
            }
            8 -> {
                (target as PlaybackPosition).index = -1
                return
            }
            9 -> {
                (target as PlaybackWorker).release()
                return
            }
            10 -> {
                // Opcodes 10 to 28 pass the target to one method each, and what happens is up to
                // that method.
                ad2.a(target as ad2)
                return
            }
            11 -> {
                (target as dd0).a()
                return
            }
            12 -> {
                ek0.a(target as ek0)
                return
            }
            13 -> {
                f53.a(target as g53)
                return
            }
            14 -> {
                fd0.a(target as zc0)
                return
            }
            15 -> {
                if_.a(target as PendingRequest)
                return
            }
            16 -> {
                (target as kb0).d()
                return
            }
            17 -> {
                oh0.b(target as kotlin.jvm.internal.C_2)
                return
            }
            18 -> {
                pi3.a(target as pi3)
                return
            }
            19 -> {
                (target as rq2).b()
                return
            }
            20 -> {
                s72.a(target as u72)
                return
            }
            21 -> {
                sc3.a(target as sc3)
                return
            }
            22 -> {
                (target as uj).b()
                return
            }
            23 -> {
                v61.a(target as v61)
                return
            }
            24 -> {
                vu1.a(target as l00)
                return
            }
            25 -> {
                vu1.a(target as vu1)
                return
            }
            26 -> {
                wg.a(target as vg)
                return
            }
            27 -> {
                xd2.a(target as xd2)
                return
            }
            28 -> {
                ya2.a(target as ya2)
                return
            }
            else -> {
                val group = target as FlushCounter
                synchronized(group.lock) {
                    // Once the counter is shut down, further calls change nothing.
                    if (!group.shutDown) {
                        val remaining: Long = group.pendingCount - 1
                        group.pendingCount = remaining
                        // From 1 the count drops to 0 and complete() runs; a further call takes it
                        // to -1, which records an IllegalStateException in pendingError instead of
                        // throwing.
                        if (remaining <= 0) {
                            if (remaining < 0) {
                                val exception = IllegalStateException()
                                // The nested lock is on the same object and is reentrant, so this
                                // inner synchronized block does not deadlock.
                                synchronized(group.lock) {
                                    group.pendingError = exception
                                }
                            } else {
                                group.complete()
                            }
                        }
                    }
                }
                return
            }
        }
    }
}
