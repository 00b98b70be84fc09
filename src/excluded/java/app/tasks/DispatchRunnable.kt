/*
 * A single Runnable class carries many unrelated jobs. The integer task chosen at construction
 * picks a branch in run, which casts target and body to the types that branch expects and performs
 * one action. The actions include delivering a future's outcome to a listener, font and value
 * callbacks, finishing an encoding session, reporting collected signals, resuming a continuation,
 * settling a swipe-dismiss animation, swapping list contents, draining an executor queue,
 * unregistering network listeners and stopping an activity via reflection. Task 10 instances also
 * build a JSON event record: the (service, event, number) constructor opens it, the log helpers
 * append fields, and run stamps a UTC time, closes it and hands the text to the service. A
 * mismatched cast for a task code fails with ClassCastException when run executes.
 */
package app.tasks

import coroutines.CoroutineScopeLauncher
import coroutines.Dispatcher
import coroutines.JobHandle
import coroutines.ResumableContinuation
import coroutinecontext.EmptyContext
import values.UnitValue
import numbers.AdErrorMapper
import com.velvovik.internal.b_2
import com.velvovik.internal.services.m
import logging.AdLog
import android.app.Activity
import android.app.Application
import android.graphics.Typeface
import android.os.StrictMode
import android.util.Log
import android.view.View
import android.webkit.WebView
import androidx.fragment.app.o0_2
import com.arthenica.ffmpegkit.FFmpegKitConfig
import com.google.android.material.behavior.SwipeDismissBehavior
import hardware.BitmapConfigState
import io.melbenex.clarity.SessionCompleteHandler
import java.lang.ref.WeakReference
import java.lang.reflect.Method
import java.util.Calendar
import java.util.Collections
import java.util.HashMap
import java.util.TimeZone
import java.util.concurrent.ExecutionException
import java.util.concurrent.Future
import org.json.JSONObject
import holders.ValueHolder
import futures.FastPathFuture
import blocking.FutureValues
import fontrequest.CallbackHolder
import fontcompat.FontCallback
import functional.ValueConsumer
import session.EncodingSession
import errors.ExceptionFormatter
import signals.SignalsCallback
import work.SignalsResult
import work.WorkItem
import threadpool.GuardedTask
import display.AdPresenter
import dispatch.LimitedExecutor
import dispatch.DispatchSupport
import worklog.WorkLogger
import scheduling.DelayedScheduler
import threads.ThreadChecks
import drawing.FirstDrawListener
import network.NetworkMonitor
import network.ConnectivityReceiver
import callbacks.NetworkListener
import foreground.ForegroundTracker
import ids.WorkIds
import constraints.ConstraintListening
import executors.TaskRunner
import serial.OrderedExecutor
import recreation.LifecycleTracker
import recreation.ActivityRecreation
import strings.Describe

/**
 * Runnable whose work is selected by [task]; [target] and [body] carry that work's arguments.
 */
class DispatchRunnable(
    val task: Int,
    var target: Any?,
    val body: Any?
) : Runnable {

    /**
     * The casts are unchecked, so each branch relies on the constructor having paired target and
     * body correctly for that task code.
     */
    @Suppress("UNCHECKED_CAST")
    override fun run() {
        // Codes 0 through 20 have explicit branches, and every other value falls to the reflective
        // activity-stop branch at the end.
        when (task) {
            0 -> {
                val listener = body as RequestListener
                val future = target as Future<*>
                // If the future can report a failure directly, the listener gets it here and
                // FutureValues.getDone is never called.
                if (future is FastPathFuture) {
                    future.tryInternalFastPathGetFailure()?.let {
                        listener.onFailure(it)
                        return
                    }
                }
                // An ExecutionException is unwrapped so the listener sees the underlying cause
                // rather than the wrapper.
                val value = try {
                    FutureValues.getDone(future)
                } catch (cause: ExecutionException) {
                    listener.onFailure(cause.cause)
                    return
                } catch (error: Throwable) {
                    // Any other throwable from reading the future is passed to the listener as it
                    // is.
                    listener.onFailure(error)
                    return
                }
                // onSuccess is reached only when no failure path has returned first.
                listener.onSuccess(value)
            }
            1 -> {
                val holder = target as CallbackHolder
                // The callback is nullable, so when the holder has none the typeface is dropped
                // without error.
                val typeface = body as Typeface
                (holder.callback as FontCallback?)?.onFontRetrieved(typeface)
            }
            2 -> (target as ValueConsumer).accept(body)
            3 -> {
                val session = target as EncodingSession
                // The session is passed to FFmpegKitConfig.b before the completion callback runs.
                FFmpegKitConfig.b(session)
                val completeCallback = body as SessionCompleteHandler?
                try {
                    completeCallback?.onComplete(session)
                } catch (e: Exception) {
                    Log.e(
                        "ffmpeg-kit",
                        "Exception thrown inside session complete callback." + ExceptionFormatter.stackTrace(e)
                    )
                }
                FFmpegKitConfig.a
                return
            }
            4 -> {
                val callback = target as SignalsCallback
                val bidsResult = body as SignalsResult
                // A non-empty signals map is serialized as a JSON object string and reported as
                // collected.
                val signals = bidsResult.signals as HashMap<*, *>
                if (signals.size > 0) {
                    callback.onSignalsCollected(JSONObject(signals).toString())
                } else {
                    // With no signals, a null errorMessage still counts as success and delivers an
                    // empty string, while a message such as "timeout" goes to
                    // onSignalsCollectionFailed.
                    val failsafeMessage = bidsResult.errorMessage as String?
                    if (failsafeMessage == null) {
                        callback.onSignalsCollected("")
                        return
                    } else {
                        callback.onSignalsCollectionFailed(failsafeMessage)
                    }
                }
            }
            // The continuation is resumed with Unit through resumeUndispatched, using target as
            // the dispatcher.
            5 -> {
                (body as ResumableContinuation).resumeUndispatched(target as Dispatcher, UnitValue.INSTANCE)
            }
            6 -> {
                val dismissBehavior = body as SwipeDismissBehavior<*>
                val dragHelper = dismissBehavior.a
                // While the drag helper reports more settling to do, this runnable reposts itself
                // for the view's next animation frame, so it runs once per frame until settling
                // ends or the helper is null.
                if (dragHelper != null && dragHelper.settle()) {
                    val view = target as View
                    view.postOnAnimation(this)
                }
            }
            7 -> {
                val recyclerViewAdapter = body as o0_2
                val differ = recyclerViewAdapter.g as androidx.recyclerview.widget.h_2
                // The new list is applied only when differ.g equals the adapter's c; otherwise the
                // branch does nothing.
                if (differ.g == recyclerViewAdapter.c) {
                    val newItems: List<Any> = recyclerViewAdapter.e
                    @Suppress("UNCHECKED_CAST")
                    val runnable = recyclerViewAdapter.f as Runnable?
                    val oldItems = differ.f
                    // e receives the raw list and f an unmodifiable view of it, and the previous f
                    // is kept so it can be passed with the runnable to differ.a.
                    differ.e = newItems
                    differ.f = Collections.unmodifiableList(newItems)
                    (target as androidx.recyclerview.widget.u_2).a(differ.a)
                    differ.a(oldItems, runnable)
                    return
                }
                return
            }
            8 -> {
                val job = body as GuardedTask
                // The thread policy is installed before target runs, so with strictNetwork set any
                // network access on this thread kills the process.
                if (job.strictNetwork) {
                    StrictMode.setThreadPolicy(
                        StrictMode.ThreadPolicy.Builder().detectNetwork().penaltyDeath().build()
                    )
                }
                try {
                    (target as Runnable).run()
                } catch (t: Throwable) {
                    // Throwables from target are swallowed, and they are logged only when the tag
                    // is loggable at level 6 (ERROR).
                    if (Log.isLoggable("GlideExecutor", 6)) {
                        Log.e("GlideExecutor", "Request threw uncaught throwable", t)
                        return
                    }
                    return
                }
            }
            9 -> {
                // The WebView is held weakly, so it may already be collected; in that case the
                // message is passed to e_2.a and the script is dropped.
                val strongRef = (target as WeakReference<*>).get() as WebView?
                if (strongRef == null) {
                    val s = "Failed to evaluate script. WebView is null"
                    @Suppress("SpellCheckingInspection")
                    com.velvovik.adapters.exchange.e_2.a("zu\$zz", s)
                    return
                } else {
                    // body is the script string supplied by the (webView, script) constructor.
                    strongRef.loadUrl(body as String)
                    return
                }
            }
            10 -> {
                val builder = body as b_2
                val containerService = target as m
                // If reading the UTC clock throws, the failure is logged at level 6 and the time 0
                // is used instead.
                val time = try {
                    Calendar.getInstance(
                        TimeZone.getTimeZone("UTC")
                    ).timeInMillis
                } catch (e: Throwable) {
                    AdLog.log(containerService, "time failed " + Log.getStackTraceString(e), 6)
                    0L
                }
                builder.b("time")
                builder.j(time)
                // The "}" here mirrors the "{" that the event constructor passes to i(3, ...), so
                // the record is completed only when run executes.
                builder.h(3, 5, "}")
                // The accumulated text of the writer's a goes to containerService.z with false as
                // the second argument.
                val json = builder.a.toString()
                containerService.z(json, false)
            }
            11 -> {
                (body as AdPresenter).ad.show(target as Activity)
            }
            12 -> {
                val executor = body as LimitedExecutor
                var spinCount = 0
                // Runs queued tasks, handing the thread back to the dispatcher after 16 in a row.
                while (true) {
                    try {
                        (target as Runnable).run()
                    } catch (error: Throwable) {
                        // A failing task is reported to the coroutine exception handler with an
                        // empty context, and the loop goes on to the next task.
                        CoroutineScopeLauncher.handleException(EmptyContext.INSTANCE, error)
                    }
                    // A null next task ends the drain, and target is replaced so that a
                    // re-dispatched run resumes with the fetched task.
                    val nextTask = executor.nextTask() ?: return
                    target = nextTask
                    // spinCount is never reset, so after 16 tasks every later iteration asks
                    // isDispatchNeeded; for example, with a 20-task queue and no dispatch needed,
                    // all 20 run in this call.
                    if (++spinCount >= 16 && DispatchSupport.isDispatchNeeded(executor.dispatcher, executor)) {
                        DispatchSupport.dispatch(executor.dispatcher, executor, this)
                        return
                    }
                }
            }
            13 -> {
                val wm = WorkLogger.get()
                val localBackgroundWorkRunner = DelayedScheduler.TAG
                wm.debug(localBackgroundWorkRunner, "Scheduling work " + (target as WorkItem).id)
                (body as DelayedScheduler).scheduler.schedule(target as WorkItem)
            }
            14 -> {
                // The instance is fetched before the main-thread assertion, and the allowed flag
                // is set before the draw state is marked and cleaned up.
                val configState = BitmapConfigState.getInstance()
                ThreadChecks.assertMainThread()
                configState.allowedByApp.set(true)
                (body as FirstDrawListener).state.drawn = true
                (body as FirstDrawListener).view.viewTreeObserver.removeOnDrawListener(target as FirstDrawListener)
                (body as FirstDrawListener).state.listeners.clear()
            }
            // Unregisters the network callback from the monitor's connectivity manager.
            15 -> ((body as NetworkMonitor).connectivityManager).unregisterNetworkCallback(target as NetworkListener)
            // Unregisters the broadcast receiver from the monitor's context.
            16 -> ((body as NetworkMonitor).context).unregisterReceiver(target as ConnectivityReceiver)
            17 -> {
                val loadTask = body as ForegroundTracker
                val processor = loadTask.manager.processor
                val workId = target as String

                // The running worker's item is looked up under processor.lock, but it is used
                // after that lock is released.
                var mediatedWrapper: WorkItem? = null
                synchronized(processor.lock) {
                    val runningWorker = processor.findWorker(workId)
                    if (runningWorker != null) {
                        mediatedWrapper = runningWorker.item
                    }
                }

                val item = mediatedWrapper
                // Only items with constraints are tracked, and both maps are updated under
                // loadTask.lock, so each stored item has a listening job under the same id.
                if (item != null && item.hasConstraints()) {
                    synchronized(loadTask.lock) {
                        loadTask.itemsById.put(WorkIds.idOf(item), item)
                        // Constraint listening starts on the executor's dispatcher, with loadTask
                        // as the receiver of the results.
                        val job: JobHandle = ConstraintListening.listen(
                            loadTask.constraintsTracker, item, (loadTask.executor as TaskRunner).dispatcher, loadTask
                        )
                        loadTask.jobsById.put(WorkIds.idOf(item), job)
                    }
                }
            }
            18 -> {
                // The finally block runs scheduleNext even when body throws, so the next queued
                // task is still scheduled while the exception propagates.
                try {
                    (body as Runnable).run()
                } finally {
                    val lastSuspend = target as OrderedExecutor
                    synchronized(lastSuspend.lock) { lastSuspend.scheduleNext() }
                }
            }
            19 -> (target as LifecycleTracker).token = body
            20 -> (target as Application).unregisterActivityLifecycleCallbacks(body as LifecycleTracker)
            else -> {
                // Here body is the activity token and target is the activity.
                val activityToken = body
                val activity = target
                try {
                    val isPreO: Method? = ActivityRecreation.stopWithReason
                    // The variant that takes a reason string is used when available; otherwise
                    // stopActivity is invoked with the token and false.
                    if (isPreO != null) {
                        isPreO.invoke(activity, activityToken, false, "AppCompat recreation")
                    } else {
                        ActivityRecreation.stopActivity.invoke(activity, activityToken, false)
                    }
                    return
                } catch (e: RuntimeException) {
                    // Only a plain RuntimeException whose message starts with "Unable to stop" is
                    // rethrown, and other RuntimeExceptions return silently without logging.
                    if (e::class.java == RuntimeException::class.java &&
                        e.message?.startsWith("Unable to stop") == true
                    ) {
                        throw e
                    }
                } catch (error: Throwable) {
                    // Any other throwable is logged under "ActivityRecreator", and run returns
                    // normally.
                    Log.e("ActivityRecreator", "Exception while invoking performStopActivity", error)
                    return
                }
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun toString(): String {
        // Task 0 describes the listener through the helper, task 10 returns the current JSON text,
        // and all other tasks use the default description.
        return when (task) {
            0 -> {
                val listener = body as RequestListener
                val helper = Describe.helperFor(this)
                val holder = ValueHolder()
                (helper.tail as ValueHolder).next = holder
                helper.tail = holder
                holder.value = listener
                helper.toString()
            }
            10 -> {
                (body as b_2).a.toString()
            }
            else -> super.toString()
        }
    }

    fun logFormat(format: com.velvovik.sdk.b_2) {
        val writer = body as b_2
        // Format codes 0 to 6 map to short labels, for example 2 gives "R"; any other code returns
        // before anything is written, so no "format" entry appears.
        val label = when (format.b) {
            0 -> "B"
            1 -> "I"
            2 -> "R"
            3 -> "O"
            4 -> "N"
            5 -> "M"
            6 -> "IB"
            else -> return
        }
        writer.b("format")
        writer.d(label)
    }

    /**
     * Optional fields are written only when non-null, and money values are scaled by 1000 and
     * rounded before they are written.
     */
    fun logAdData(cas: com.velvovik.internal.content.c_2, cpm: Double?) {
        logFormat(cas.b)
        val writer = body as b_2
        writer.b("source_id")
        writer.g(cas.f.b)
        cas.h?.let {
            writer.b("label")
            writer.d(it)
        }
        cas.g?.let {
            writer.b("handler")
            writer.d(it)
        }
        cas.l_2?.let {
            writer.b("unit_id")
            writer.d(it)
        }
        // With cpm, cas.k becomes revenue and cpm becomes cost, for example cas.k = 1.5 gives 1500
        // and cpm = 0.75 gives 750; without cpm, cas.k is written as cost.
        if (cpm != null) {
            writer.b("revenue")
            writer.g(AdErrorMapper.roundToInt(cas.k * 1000.0))
            writer.b("cost")
            writer.g(AdErrorMapper.roundToInt(cpm * 1000.0))
        } else {
            writer.b("cost")
            writer.g(AdErrorMapper.roundToInt(cas.k * 1000.0))
        }
        writer.b("precision")
        writer.d(
            when (cas.i) {
                0 -> "U"
                1 -> "P"
                2 -> "F"
                3 -> "E"
                else -> "?"
            }
        )
        cas.m?.let {
            writer.b("creative_id")
            writer.d(it)
        }
        cas.d?.let {
            writer.b("placement")
            writer.d(it)
        }
    }

    fun logNativeRequest(request: com.velvovik.internal.content.nativead.c_2) {
        logFormat(request.h)
        val writer = body as b_2
        // The source id falls back to 0 when request.e or its d is null.
        val sourceId = request.e?.d?.b ?: 0
        writer.b("source_id")
        writer.g(sourceId)
        writer.b("label")
        writer.d(request.h())
        request.n?.let {
            writer.b("unit_id")
            writer.d(it)
        }
        writer.b("cost")
        writer.g(AdErrorMapper.roundToInt(request.l_2 * 1000.0))
        // The handler value written for native requests is the constant "cas".
        writer.b("handler")
        writer.d("cas")
    }

    /**
     * Arguments are given body first and task last, then reordered into the primary constructor.
     */
    constructor(body: Any?, target: Any?, flag: Boolean, task: Int) : this(task, target, body)

    /**
     * Builds task 9; the WebView is wrapped in a WeakReference so the pending runnable does not
     * keep it alive.
     */
    constructor(
        webView: com.velvovik.adapters.exchange.rendering.views.webview.j_2,
        script: String
    ) : this(9, WeakReference(webView), script)

    // Starts a JSON event record for the given event code and sequence number.
    constructor(service: m, event: Int, number: Int) : this(10, service, b_2()) {
        val writer = body as b_2
        // This opens the record that run later completes with h(3, 5, "}").
        writer.i(3, "{")
        // Codes 10 to 16 and any unlisted value are recorded as "wrong".
        val eventName = when (event) {
            0 -> "load"
            1 -> "load_fail"
            2 -> "loaded"
            3 -> "impression"
            4 -> "click"
            5 -> "reward"
            6 -> "start"
            7 -> "show"
            8 -> "show_fail"
            9 -> "showed"
            17 -> "source_load"
            18 -> "source_fill"
            19 -> "source_win"
            20 -> "source_loss"
            else -> "wrong"
        }
        writer.b("event_name")
        writer.d(eventName)
        writer.b("event_num")
        writer.g(number)
    }

    /**
     * Builds task 3; the session's completeCallback becomes body and may be null, which run
     * tolerates.
     */
    constructor(session: EncodingSession) : this(3, session, session.completeCallback)

    /**
     * Builds task 6 with the view as target, so the runnable can repost itself on that view.
     */
    constructor(behavior: SwipeDismissBehavior<*>, view: View, flag: Boolean) : this(6, view, behavior)
}
