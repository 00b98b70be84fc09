/*
 * Bundles many unrelated deferred actions into one Runnable: the integer type fixed at
 * construction picks a branch in run(), and that branch casts target to the class it expects and
 * acts on it. The two secondary constructors fix types 12 and 13; the first wraps its argument in
 * a WeakReference, which branch 12 later reads back. readInvalidatedTableIds is called only from
 * branch 5, inside that branch's read lock and transaction. Branch 1 reposts itself, and so may
 * branch 13. Branch 6 loops until its thread is interrupted. Any type outside 0 to 0x1C falls to
 * the socket-flushing branch.
 */
package app.dispatch4

import android.database.Cursor
import android.database.sqlite.SQLiteException
import android.os.SystemClock
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import android.view.Window
import android.view.animation.AnimationUtils
import android.webkit.WebView

import com.velvovik.internal.consent.zm
import com.facebook.ads.MediaView
import com.facebook.ads.internal.dynamicloading.DynamicLoaderFactory
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.ysocorp.ysonetwork.YsoNetwork
import com.ysocorp.ysonetwork.enums.YNEnumInitializationStatus

import java.io.Closeable
import java.io.IOException
import java.lang.ref.ReferenceQueue
import java.lang.ref.WeakReference
import java.net.Socket
import java.util.concurrent.locks.Lock

import rpc.ServerImpl
import rpc.Status

import channel.BackoffScheduler
import channel.ChannelController
import channel.ChannelHolder
import channel.ChannelManager
import channel.ChannelRunnable
import channel.ClientTransport
import channel.ConnectionTask
import channel.DelegateHolder
import channel.InternalSubchannel
import channel.ReadyListenerHolder
import channel.ServerHolder
import channel.StatusRunnable
import channel.TransportProvider

import widget.ListScrollView

import menu.MenuBuilder
import socket.ErrorHandler
import socket.SocketSink

import bytes.Sink

import ui.ViewRegistry

import app.util.MenuHolder

import app.dispatch2.EmptySet

import builders.IntList
import query.RoomSQLiteQuery
import sqlite.WritableDatabase
import sqlite.TableRefresher
import room.InvalidationObserver
import room.InvalidationTracker
import cleanup.Closer
import sets.AdLog
import errors.AdError2
import scroll.EdgeScroller
import input.HoverTrackingView
import drag.DragHelper
import loader.LoaderHolder
import holders.ChannelRef
import holders.CleanupRef
import refs.ReferenceCleaner
import callbacks.CallbackHolder
import sheet.SheetAction
import actions.ActionHolder
import androidx.viewpager.widget.k_2
import com.bumptech.glide.p_2

/**
 * Runnable whose action is selected by [type] and applied to [target].
 */
class DispatchTask(
    val target: Any,
    val type: Int

) : Runnable {

    /**
     * Pairs with branch 0xC, which reads the holder back through the WeakReference and only logs,
     * without destroying anything, when the reference has been cleared.
     */
    constructor(holder: com.velvovik.adapters.exchange.rendering.views.webview.j_2) : this(WeakReference(holder), 12)

    /**
     * Pairs with branch 0xD, which checks the network SDK's initialization status and then settles
     * this request or waits again.
     */
    constructor(request: com.velvovik.mediation.core.o_2) : this(request as Any, 0xD)

    /**
     * Reads column 0 of every log row flagged invalidated = 1 into an IntList. It closes the query
     * result on both the success and failure paths, then returns what AdLog.build makes from those
     * ids. When that result is non-empty, the tracker's refresher must be set, or an exception is
     * thrown instead of refreshing.
     */
    fun readInvalidatedTableIds(): IntList {
        val scrollSensitiveContainers = target as InvalidationTracker
        val ids = IntList()
        val closeable = scrollSensitiveContainers.database.query(
            RoomSQLiteQuery("SELECT * FROM room_table_modification_log WHERE invalidated = 1;", 1)
        ) as Closeable
        try {
            val cursor = closeable as Cursor
            while (cursor.moveToNext()) {
                ids.add(cursor.getInt(0))
            }
        } catch (e: Throwable) {
            // On a read failure, the result is closed with the pending exception before that
            // exception is rethrown to branch 5.
            Closer.closeFinally(closeable, e)
            throw e
        }
        // On success, the result is closed with no pending exception.
        Closer.closeFinally(closeable, null)
        val containersToFloat: IntList = AdLog.build(ids)
        // The refresh runs only when at least one id came back, so an empty log triggers no
        // refresh.
        if (!containersToFloat.backing.isEmpty()) {
            if (scrollSensitiveContainers.refresher == null)
                throw IllegalStateException("Required value was null.")
            val consent: TableRefresher = scrollSensitiveContainers.refresher ?: throw IllegalArgumentException(
                "Required value was null."
            )
            consent.refresh()
        }
        return containersToFloat
    }

    /**
     * Every branch casts target without a check, so a target that does not match its type fails
     * here with ClassCastException rather than at construction.
     */
    override fun run() {
        when (type) {
            0x0 -> {
                (target as PendingWork).execute()
            }
            // One step of the auto-scroll animation; reposts itself while animating
            0x1 -> {
                val helper = target as EdgeScroller
                val view: ListScrollView = helper.targetView
                val scroller = helper.scroller
                if (helper.animating) {
                    // On the first frame after a restart, this stamps the start and delta times
                    // with the animation clock. It sets stopTime to -1 so the stopTime > 0 test
                    // below stays false until a stop is requested.
                    if (helper.needsReset) {
                        helper.needsReset = false
                        val now = AnimationUtils.currentAnimationTimeMillis()
                        scroller.startTime = now
                        scroller.stopTime = -1L
                        scroller.deltaTime = now
                        scroller.stopValue = 0.5f
                    }
                    // Ends the chain when the ramp-down after stopTime has fully elapsed, or when
                    // the helper declines to scroll. With animating false, nothing is reposted.
                    if (scroller.stopTime > 0L && AnimationUtils.currentAnimationTimeMillis() > scroller.stopTime + scroller.rampDownDuration || !helper.shouldAnimate()) {
                        helper.animating = false
                    } else {
                        // Sends one synthetic ACTION_CANCEL at (0,0) to the list view, then clears
                        // the flag so it is sent only once per request.
                        if (helper.needsCancel) {
                            helper.needsCancel = false
                            val uptimeMillis = SystemClock.uptimeMillis()
                            val event = MotionEvent.obtain(
                                uptimeMillis, uptimeMillis, MotionEvent.ACTION_CANCEL, 0.0f, 0.0f, 0
                            )
                            view.onTouchEvent(event)
                            event.recycle()
                        }
                        // A deltaTime of 0 means no start time was recorded, so there is no
                        // previous frame to measure elapsed time from.
                        if (scroller.deltaTime == 0L) {
                            throw RuntimeException("Cannot compute scroll delta before calling start()")
                        }
                        val now = AnimationUtils.currentAnimationTimeMillis()
                        val value = scroller.valueAt(now)
                        val elapsed = now - scroller.deltaTime
                        scroller.deltaTime = now
                        // The factor 4v - 4v² is 0 at v = 0 and v = 1, and peaks at 1 when v =
                        // 0.5. For example, 16 ms elapsed, v = 0.5 and targetVelocity 2 give 16 *
                        // 1 * 2 = 32.
                        val delta = (elapsed * (value * 4.0f + -4.0f * value * value) * scroller.targetVelocity).toInt()
                        helper.listView.scrollListBy(delta)
                        val views = ViewRegistry.views
                        // Queues this same task for the next animation frame; a later run that
                        // takes the stop branch ends the loop.
                        view.postOnAnimation(this)
                    }
                }
            }
            // Re-sends the last motion event as a simulated move or hover-move event
            0x2 -> {
                val hoverView = target as HoverTrackingView
                // Removes any queued copy of this task first, so at most one pending instance
                // remains.
                hoverView.removeCallbacks(this)
                val event = hoverView.lastMotionEvent
                if (event != null) {
                    val isMouse = event.getToolType(0) == MotionEvent.TOOL_TYPE_MOUSE
                    val action = event.actionMasked
                    // Mouse events stop replaying on HOVER_EXIT or UP; any other tool type stops
                    // only on UP.
                    if (if (isMouse) action != MotionEvent.ACTION_HOVER_EXIT && action != MotionEvent.ACTION_UP else action != MotionEvent.ACTION_UP) {
                        // Hover enter and hover move replay as HOVER_MOVE; every other action,
                        // DOWN included, replays as MOVE.
                        val simulatedAction =
                            if (action != MotionEvent.ACTION_HOVER_MOVE && action != MotionEvent.ACTION_HOVER_ENTER) MotionEvent.ACTION_MOVE else MotionEvent.ACTION_HOVER_MOVE
                        hoverView.sendSimulatedEvent(event, simulatedAction, hoverView.lastEventTime, false)
                    }
                }
            }
            0x3 -> {
                (target as DragHelper).setDragState(0)
            }
            0x4 -> {
                (target as LoaderHolder).onLoaderReleased()
            }
            // Reads invalidated tables and notifies the registered observers
            0x5 -> {
                val scrollSensitiveContainers = target as InvalidationTracker
                // The read lock is held across the whole check and read, and the finally block
                // releases it even when SQLite throws.
                val internalNonPhysicalViews: Lock = scrollSensitiveContainers.database.readWriteLock.readLock()
                internalNonPhysicalViews.lock()
                var invalidatedTableIds: Set<*>? = null
                try {
                    // compareAndSet(true, false) lets only one run consume a pending refresh. If
                    // the flag was already false, or initialization fails, the ids stay null and
                    // the branch returns before notifying anyone.
                    if (scrollSensitiveContainers.ensureInitialized() && scrollSensitiveContainers.pendingRefresh.compareAndSet(
                            true, false
                        )
                    ) {
                        // When a transaction is already open on the writable database, the read is
                        // skipped, the ids stay null and nothing is dispatched.
                        if (!scrollSensitiveContainers.database.openHelper().getWritableDatabase().inTransaction()) {
                            val database: WritableDatabase =
                                scrollSensitiveContainers.database.openHelper().getWritableDatabase()
                            database.beginTransaction()
                            try {
                                invalidatedTableIds = readInvalidatedTableIds()
                                database.setTransactionSuccessful()
                            } finally {
                                database.endTransaction()
                            }
                        }
                    }
                } catch (sqLiteException: SQLiteException) {
                    Log.e("ROOM", "Cannot run invalidation tracker. Is the db closed?", sqLiteException)
                    // A failing or closed database yields an empty set, which the isNotEmpty check
                    // below turns into a no-op.
                    invalidatedTableIds = EmptySet.instance
                } catch (illegalStateException: IllegalStateException) {
                    // may happen if db is closed. just log.
                    Log.e("ROOM", "Cannot run invalidation tracker. Is the db closed?", illegalStateException)
                    invalidatedTableIds = EmptySet.instance
                } finally {
                    internalNonPhysicalViews.unlock()
                }
                // Null means no read took place, so no observer is touched.
                val ignorePhysicalViews: Set<*> = invalidatedTableIds ?: return
                // The observers collection is iterated while holding its monitor, and each entry's
                // value receives the same set of ids.
                if (ignorePhysicalViews.isNotEmpty()) synchronized(scrollSensitiveContainers.observers) {
                    for (entry in scrollSensitiveContainers.observers) {
                        val observer: InvalidationObserver = (entry as Map.Entry<*, *>).value as InvalidationObserver
                        observer.onInvalidated(ignorePhysicalViews)
                    }
                }
            }
            // Cleans up references as they are enqueued; returns only when interrupted
            0x6 -> {
                val observer: ReferenceCleaner = target as ReferenceCleaner
                // remove() blocks until a reference is enqueued, so this branch occupies whichever
                // thread runs it until that thread is interrupted.
                while (true) {
                    try {
                        observer.cleanUp(
                            (observer.queue as ReferenceQueue<*>).remove() as CleanupRef
                        )
                    } catch (interruptedException: InterruptedException) {
                        // Restores the interrupt flag and leaves the loop.
                        Thread.currentThread().interrupt()
                        return
                    }
                }
            }
            0x7 -> {
                val compositionErrorCallback = target as CallbackHolder
                compositionErrorCallback.onResult(null)
            }
            0x8 -> {
                val viewport = target as k_2
                viewport.setScrollState(0)
                viewport.populate()
            }
            // Continues settling the bottom sheet, or applies the target state
            0x9 -> {
                val viewport2 = target as SheetAction
                // Clearing posted first allows a later settle request to post this task again.
                viewport2.posted = false
                val renderTreeObserver = viewport2.owner as BottomSheetBehavior<*>
                val dragHelper: DragHelper? = renderTreeObserver.O
                // A true result from continueSettling means the drag helper is still moving, so
                // settling is handed on with the same targetState.
                if (dragHelper != null && dragHelper.continueSettling()) {
                    viewport2.continueSettlingTo(viewport2.targetState)
                } else {
                    if (renderTreeObserver.M == 2) {
                        renderTreeObserver.k(viewport2.targetState)
                    }
                }
            }
            0xA -> {
                val viewport3 = target as p_2
                viewport3.d.d(viewport3)
            }
            // Collects view metrics, waiting for a pre-draw pass where a view is not laid out yet
            0xB -> {
                val defaultInvalidProviderName = target as com.velvovik.adapters.exchange.rendering.views.webview.mraid.h_2
                val it = defaultInvalidProviderName.a.iterator()
                while (it.hasNext()) {
                    var view: View = it.next() as View
                    val b = (view is com.velvovik.adapters.exchange.rendering.views.webview.e_2
                            && view.getMraidWebView() != null && "twopart" == view.getMraidWebView().getJSName())
                    // A view whose height and width are both at or below zero gets a pre-draw
                    // listener instead of being measured now, unless either exemption in the
                    // condition holds.
                    if (view.height <= 0 && view.width <= 0 && !((
                                defaultInvalidProviderName.d || b))) {
                        com.velvovik.adapters.exchange.e_2.b(
                            2,
                            "zx",
                            "Create listener for: " + view.javaClass.getSimpleName()
                        )
                        val listener: ViewTreeObserver.OnPreDrawListener =
                            com.velvovik.adapters.exchange.rendering.views.webview.mraid.g_2(this, view)
                        view.viewTreeObserver.addOnPreDrawListener(
                            listener
                        )
                    } else {
                        // After the decrement, a value of exactly 0 runs the stored runnable once
                        // and then sets it to null, so the same runnable cannot run twice.
                        val i = defaultInvalidProviderName.e
                        defaultInvalidProviderName.e = i - 1
                        if (defaultInvalidProviderName.e == 0) {
                            val runnable = defaultInvalidProviderName.c
                            if (runnable != null) {
                                runnable.run()
                                defaultInvalidProviderName.c = null
                            }
                        }
                        com.velvovik.adapters.exchange.e_2.b(
                            2,
                            "zx",
                            "Get known metrics for: " + view.javaClass.getSimpleName() + ", h: " + view.height + ", w: " + view.width
                        )
                    }
                }
            }
            0xC -> {
                // WebView destroy on Main Thread
                val holder = (target as WeakReference<*>).get() as WebView?
                if (holder == null) {
                    com.velvovik.adapters.exchange.e_2.b(2, "zu\$zz", "Unable to execute destroy on WebView. WebView is null.")
                } else {
                    holder.destroy()
                }
            }
            // Waits for the network SDK to finish initializing
            0xD -> {
                val adSettings = target as com.velvovik.mediation.core.o_2

                val status = YsoNetwork.initializationStatus()

                // Only the Initializing status hands this task on again; Initialized and every
                // other status end the wait.
                when (status) {
                    YNEnumInitializationStatus.Initializing -> {
                        com.velvovik.sdk.base.a_2.c(500, this)
                    }
                    YNEnumInitializationStatus.Initialized -> {
                        (adSettings as com.velvovik.internal.content.h_2).J()
                    }
                    else -> {
                        // Any status other than the two named ones is reported as
                        // AdError2.initFailed.
                        val g = AdError2.initFailed
                        (adSettings as com.velvovik.internal.content.h_2).m(g)
                    }
                }
            }
            0xE -> {
                val viewport4 = target as SheetAction
                // Follows the same pattern as branch 9 for a different owner, but here the
                // settleRunnable is reposted directly on the owner's view.
                viewport4.posted = false
                val renderTreeObserver2 = viewport4.owner as zm
                val dragHelper: DragHelper? = renderTreeObserver2.r
                if (dragHelper != null && dragHelper.continueSettling()) {
                    val i2 = viewport4.targetState
                    val viewRef = renderTreeObserver2.y
                    // The repost needs a live view; when the reference is null or cleared,
                    // settling stops without any further action.
                    if (viewRef != null && viewRef.get() != null) {
                        viewport4.targetState = i2
                        if (!viewport4.posted) {
                            val consent2 = renderTreeObserver2.y.get() as View
                            val runnable = viewport4.settleRunnable as DispatchTask
                            val views = ViewRegistry.views
                            consent2.postOnAnimation(runnable)
                            viewport4.posted = true
                        }
                    }
                } else if (renderTreeObserver2.q == 2) {
                    renderTreeObserver2.c(viewport4.targetState)
                }
            }
            0xF -> {
                // Drops the current children and component API, loads a fresh media view API
                // through the dynamic loader, attaches it, and only then initializes it with the
                // saved constructor params.
                val viewportFullscreen = target as MediaView
                viewportFullscreen.removeAllViews()
                viewportFullscreen.mAdComponentViewApi = null
                viewportFullscreen.mMediaViewApi =
                    DynamicLoaderFactory.makeLoader(viewportFullscreen.mConstructorParams.getContext())
                        .createMediaViewApi()
                viewportFullscreen.attachAdComponentViewApi(viewportFullscreen.mMediaViewApi)
                viewportFullscreen.mMediaViewApi.initialize(viewportFullscreen.mConstructorParams, viewportFullscreen)
            }
            0x10 -> {
                val faceStateCallback = target as ActionHolder
                faceStateCallback.onResult(null)
            }
            // Rebuilds the panel menu while item updates are suspended
            0x11 -> {
                val toolbar = target as MenuHolder
                val wrapper: Window.Callback = toolbar.windowCallback
                // Only a MenuBuilder can suspend item updates; any other Menu is rebuilt without
                // suspension.
                val menu = toolbar.obtainMenu()
                val mb7 = if (menu is MenuBuilder) menu else null
                mb7?.suspendItemUpdates()
                try {
                    menu.clear()
                    // Clears the menu again when the callback declines creation or preparation, so
                    // no half-built menu remains. onPreparePanel is not called when creation
                    // already returned false.
                    if (!wrapper.onCreatePanelMenu(0, menu) || !wrapper.onPreparePanel(0, null, menu)) {
                        menu.clear()
                    }
                } finally {
                    // Resuming in the finally block re-enables updates even if a callback throws.
                    mb7?.resumeItemUpdates()
                }
            }
            0x12 -> {
                (target as ReadyListenerHolder).listener.onReady()
            }
            0x13 -> {
                (target as DelegateHolder<*>).delegate.resume()
            }
            0x14 -> {
                val connectingTransport = (target as ChannelHolder).subchannel as InternalSubchannel
                val transport = connectingTransport.transport
                // Both transport fields are cleared before the shutdown call, so the subchannel no
                // longer refers to the transport being closed.
                connectingTransport.transportTask = null
                connectingTransport.transport = null
                transport.shutdown(
                    Status.UNAVAILABLE
                        .withDescription("InternalSubchannel closed transport due to address change")
                )
            }
            0x15 -> {
                ((target as ChannelRef).channel as ChannelController).restart()
            }
            0x16 -> {
                val client = (target as ChannelManager).controller
                // Queued tasks are drained first; the balancer refresh runs only while the
                // controller is still active.
                client.taskQueue.drain()
                if (client.active) {
                    client.balancer.refresh()
                }
            }
            0x17 -> {
                val units = (target as TransportProvider).subchannel
                val status3: Status = ChannelController.shutdownStatus
                // The shutdown status is delivered on the subchannel's executor rather than on
                // this thread, with 0 as StatusRunnable's third argument.
                units.executor.execute(StatusRunnable(units, status3, 0))
            }
            0x18 -> {
                val max = target as BackoffScheduler
                // Clears the pending handle before the state check, so an inactive state leaves
                // nothing scheduled.
                max.pendingTask = null
                if (max.state.isActive()) {
                    max.reschedule()
                }
            }
            0x19 -> {
                val service2 = (target as ServerHolder).server as ServerImpl
                service2.stop()
            }
            0x1A -> {
                val def = target as ClientTransport
                // A closed transport never reports readiness to its listener.
                if (!def.closed) {
                    def.listener.notifyReady()
                }
            }
            0x1B -> {
                val status2 = target as ChannelRunnable
                val transport = status2.scope.transport as ClientTransport
                val stream = status2.stream
                val attributes = ClientTransport.defaultAttributes
                transport.release(stream)
            }
            0x1C -> {
                (target as ConnectionTask).execute()
            }
            // Flushes pending bytes, then closes the sink and the socket
            else -> {
                val interceptors = target as SocketSink
                val interceptors3: ErrorHandler = interceptors.errorHandler
                // Each of the three steps has its own try block, so a failed flush still lets the
                // sink and then the socket close. Every IOException goes to the same error
                // handler.
                try {
                    val interceptors2: Sink? = interceptors.sink
                    if (interceptors2 != null) {
                        val persistentSet = interceptors.buffer
                        val i2 = persistentSet.size
                        // Writes the whole buffered size in one call and skips the write when the
                        // buffer is empty.
                        if (i2 > 0L) interceptors2.write(persistentSet, i2)
                    }
                } catch (e3: IOException) {
                    interceptors3.onException(e3)
                }
                try {
                    val interceptors2: Sink? = interceptors.sink
                    interceptors2?.close()
                } catch (e3: IOException) {
                    interceptors3.onException(e3)
                }
                try {
                    val interceptors2: Socket? = interceptors.socket
                    interceptors2?.close()
                } catch (e3: IOException) {
                    interceptors3.onException(e3)
                }
            }
        }
    }
}
