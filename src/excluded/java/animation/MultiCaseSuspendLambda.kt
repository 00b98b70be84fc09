/*
 * Runs one of seventeen coroutine bodies through a single suspend-lambda type: cases 0 to 15 and a
 * default. Each body drives a different UI node or state object. The body is fixed at
 * construction. create rebuilds an instance with the same body and captured object for every call,
 * invoke starts that copy, and invokeSuspend is re-entered on each resume, with label recording
 * where it stopped. The captured object is cast to the type each body expects, so a mismatched
 * argument fails with ClassCastException on the first run. Most bodies return Unit after one
 * suspending call; cases 6 and 10 return the awaited value, and case 4 never returns normally.
 */
package animation

import androidx.compose.ui.input.pointer.PointerInputEventHandler
import channels.Overflow
import channels.SignalChannel
import content.ContentCollector
import content.ContentSource
import coroutines.CompletedWithError
import coroutines.CoroutineCalls
import coroutines.Dispatcher
import coroutines.TaskScope
import dispatch.DispatchingContinuation
import effects.CollectorLambda
import flowimpl.FlowLambdas
import flowimpl.IgnoringCollector
import flowimpl.MergedChannelFlow
import flows.BlockFlow
import flows.FlowSettings
import flows.FlowSource
import foundation.DragNode
import foundation.HandleImpl
import foundation.InteractionCollector
import foundation.InteractionNode
import foundation.LongPressNode
import foundation.MotionNode
import foundation.ScopeLambda
import foundation.TickLambda
import gestures.FrameTick
import gestures.GestureHolder
import gestures.ScrollableTarget
import grids.GridState
import lambdas.ProducerLambda
import lists.ListState
import loading.LoaderLambda
import motion.MotionCalls
import nodes.NodeValues
import platform.Locals
import platform.ViewSettings
import pointer.PointerNode
import refresh.Refresher
import runtime.FrameClocks
import store.StoreHandle
import sync.LockRequest
import sync.LockedMarker
import sync.SyncState
import tasks.PendingWork
import widgets.IndicationNode
import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.SuspendLambda

// Several coroutine bodies share this class; caseIndex selects which one runs.
class MultiCaseSuspendLambda : SuspendLambda, Function2<Any?, Continuation<Any?>, Any?> {
    /**
     * Fixed for each instance. create passes it on unchanged but maps any value outside 0–15 to
     * 16, so unknown indexes run the ContentSource body.
     */
    val caseIndex: Int
    /**
     * The object the body works on. Only case 5 fills it from the value given to create (the
     * TaskScope); every other case carries it over from the instance that create was called on.
     */
    var captured: Any? = null

    /**
     * Resume position for the suspending bodies. Cases 8 and 9 never suspend and instead reuse it
     * as the target item index passed to the ScrollableTarget constructor.
     */
    var label: Int = 0

    // Only used by case 5, which captures the scope passed to create.
    constructor(arity: Int, completion: Continuation<Any?>?) : super(arity, completion) {
        this.caseIndex = 5
    }

    /**
     * Used by every case except 5, 8 and 9; label starts at 0.
     */
    constructor(captured: Any?, completion: Continuation<Any?>?, caseIndex: Int) : super(2, completion) {
        this.caseIndex = caseIndex
        this.captured = captured
    }

    /**
     * Used only by cases 8 and 9: label here is the index to scroll to, not a resume point.
     */
    constructor(captured: ScrollableTarget, label: Int, completion: Continuation<Any?>?, caseIndex: Int) : super(2, completion) {
        this.caseIndex = caseIndex
        this.captured = captured
        this.label = label
    }

    /**
     * Each call yields a new instance, so separate invocations keep their own label and captured
     * state; the incoming value is ignored except by case 5.
     */
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
         return when(caseIndex) {
            0 -> MultiCaseSuspendLambda(captured, completion as Continuation<Any?>, 0)
            1 -> MultiCaseSuspendLambda(captured, completion as Continuation<Any?>, 1)
            2 -> MultiCaseSuspendLambda(captured, completion as Continuation<Any?>, 2)
            3 -> MultiCaseSuspendLambda(captured, completion as Continuation<Any?>, 3)
            4 -> MultiCaseSuspendLambda(captured, completion as Continuation<Any?>, 4)
            5 -> MultiCaseSuspendLambda(2, completion as Continuation<Any?>).apply { captured = value }
            6 -> MultiCaseSuspendLambda(captured, completion as Continuation<Any?>, 6)
            7 -> MultiCaseSuspendLambda(captured, completion as Continuation<Any?>, 7)
            8 -> MultiCaseSuspendLambda(captured as ListState, label, completion as Continuation<Any?>, 8)
            9 -> MultiCaseSuspendLambda(captured as GridState, label, completion as Continuation<Any?>, 9)
            10 -> MultiCaseSuspendLambda(captured, completion as Continuation<Any?>, 10)
            11 -> MultiCaseSuspendLambda(captured, completion as Continuation<Any?>, 11)
            12 -> MultiCaseSuspendLambda(captured, completion as Continuation<Any?>, 12)
            13 -> MultiCaseSuspendLambda(captured, completion as Continuation<Any?>, 13)
            14 -> MultiCaseSuspendLambda(captured, completion as Continuation<Any?>, 14)
            15 -> MultiCaseSuspendLambda(captured, completion as Continuation<Any?>, 15)
            else -> MultiCaseSuspendLambda(captured, completion as Continuation<Any?>, 16)
        } as Continuation<Unit>
    }

    override fun invoke(p1: Any?, p2: Continuation<Any?>): Any? {
        // Case 4 reports suspension unconditionally because its body can only leave by suspending
        // or throwing; every other case returns whatever invokeSuspend returns.
        return (create(p1, p2) as MultiCaseSuspendLambda).run {
            if (caseIndex == 4) {
                invokeSuspend(Result.success(Unit))
                return COROUTINE_SUSPENDED
            } else if (caseIndex == 8 || caseIndex == 9)
                Unit.also { invokeSuspend(Result.success(it)) }
            else
                invokeSuspend(Result.success(Unit))
        }
    }

    /**
     * Each resume passes in the outcome of the previous suspension. getOrThrow rethrows a failure
     * such as cancellation before the body continues, so code after a suspension point runs only
     * on success.
     */
    override fun invokeSuspend(result: Result<Any?>): Any? {
        var suspendResult: Any? = null
        when (caseIndex) {
            0 -> {
                when (label) {
                    0 -> {
                        result.getOrThrow()
                        val that = captured as SeekController
                        label = 1
                        // Runs the SeekController's animation loop; AnimateValueSuspendLambda
                        // launches this body when animations are pending.
                        suspendResult = SeekController.runAnimationLoop(that, this)
                        if (suspendResult == COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
                    }
                    1 -> result.getOrThrow()
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
            }
            1 -> {
                val that = captured as LongPressNode
                when (label) {
                    0 -> {
                        result.getOrThrow()
                        // The timeout comes from the ViewSettings local read at this node. A
                        // cancelled delay throws from getOrThrow on resume, so onLongClick fires
                        // only after the full timeout.
                        val timeout = (NodeValues.currentValueOf(that, Locals.viewSettings) as ViewSettings).longPressTimeoutMillis()
                        label = 1
                        suspendResult = CoroutineCalls.delay(timeout, this)
                        if (suspendResult == COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
                    }
                    1 -> result.getOrThrow()
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                that.onLongClick?.invoke()
                return Unit
            }
            2 -> {
                val that = captured as InteractionNode
                when (label) {
                    0 -> {
                        result.getOrThrow()
                        val lastEntry = kotlin.jvm.internal.A_2()
                        val lastElement = kotlin.jvm.internal.A_2()
                        val lastInsertedIndex = kotlin.jvm.internal.A_2()
                        // Collects every interaction from the node's source into an
                        // InteractionCollector; this body ends only when that flow completes.
                        val flow = that.interactionSource.interactions()
                        val collector = InteractionCollector(lastEntry, lastElement, lastInsertedIndex, that, 0)
                        label = 1
                        suspendResult = flow.collect(collector, this)
                        if (suspendResult == COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
                    }
                    1 -> result.getOrThrow()
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
            }
            3 -> {
                when (label) {
                    0 -> {
                        result.getOrThrow()
                        val that = captured as MotionNode
                        label = 1
                        // Starts the node's motion with a null second argument and completes when
                        // that call does.
                        suspendResult = MotionCalls.start(that, null, this)
                        if (suspendResult == COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
                    }
                    1 -> result.getOrThrow()
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
            }
            4 -> {
                val element = captured as DragNode
                // Resuming after a receive goes straight into the loop.
                val resumedFromReceive = when (label) {
                    0 -> {
                        result.getOrThrow()
                        false
                    }
                    1 -> {
                        result.getOrThrow()
                        true
                    }
                    2 -> {
                        result.getOrThrow()
                        // A resume after a frame wait releases the active handle here, because the
                        // release that follows the frame call inside the loop is not re-entered.
                        element.activeHandle?.let { (it as HandleImpl).release() }
                        false
                    }
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                // The first run (label 0) and a resume after a frame (label 2) both wait for an
                // event before entering the loop.
                if (!resumedFromReceive) {
                    val events = element.events
                    if (events != null) {
                        label = 1
                        if (events.receive(this) == COROUTINE_SUSPENDED)
                            return COROUTINE_SUSPENDED
                    }
                }
                // Never completes; only leaves by suspending.
                while (true) {
                    // While a handle is active, one frame is awaited using FrameLambda wrapping
                    // TickLambda and the handle is then released. Setting label 2 first routes a
                    // resume to the release in the when above.
                    if (element.activeHandle != null) {
                        val tick = TickLambda.INSTANCE
                        label = 2
                        if (FrameClocks.clockOf(context).withFrame(FrameLambda(tick, 1), this) == COROUTINE_SUSPENDED)
                            return COROUTINE_SUSPENDED
                        element.activeHandle?.let { (it as HandleImpl).release() }
                    }
                    val events = element.events
                    if (events != null) {
                        label = 1
                        if (events.receive(this) == COROUTINE_SUSPENDED)
                            return COROUTINE_SUSPENDED
                    }
                }
            }
            5 -> {
                when (label) {
                    0 -> {
                        result.getOrThrow()
                        // Requests frames with FrameTick for as long as the captured scope's
                        // context is active. The first run and every resume enter the same loop,
                        // so the body completes normally only when isActive turns false between
                        // frames.
                        val that = captured as TaskScope
                        captured = that
                        while (CoroutineCalls.isActive(that.coroutineContext)) {
                            label = 1
                            if (FrameClocks.clockOf(context).withFrame(FrameTick.INSTANCE, this) == COROUTINE_SUSPENDED)
                                return COROUTINE_SUSPENDED
                        }
                    }
                    1 -> {
                        // On resume the scope is read back from captured, because no local
                        // variable survives a suspension.
                        val that = captured as TaskScope
                        result.getOrThrow()
                        captured = that
                        while (CoroutineCalls.isActive(that.coroutineContext)) {
                            label = 1
                            if (FrameClocks.clockOf(context).withFrame(FrameTick.INSTANCE, this) == COROUTINE_SUSPENDED)
                                return COROUTINE_SUSPENDED
                        }
                    }
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
            }
            6 -> {
                when (label) {
                    0 -> {
                        result.getOrThrow()
                        val that = captured as GestureHolder
                        label = 1
                        // Runs a ScopeLambda over the holder's SignalChannel inside
                        // coroutineScope, which waits for all of its children; the scope's result
                        // becomes this body's result.
                        suspendResult = CoroutineCalls.coroutineScope(ScopeLambda(that.channel as SignalChannel, null, 2), this)
                        if (suspendResult == COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
                    }
                    1 -> suspendResult = result.getOrThrow()
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                return suspendResult
            }
            7 -> {
                val node = captured as PointerNode
                when (label) {
                    0 -> {
                        result.getOrThrow()
                        // The node's handler is invoked with the node itself. label 2 marks that
                        // suspension, and label 1 is also accepted on resume.
                        val handler: PointerInputEventHandler = node.handler
                        label = 2
                        if (handler.invoke(node, this) === COROUTINE_SUSPENDED)
                            return COROUTINE_SUSPENDED
                    }
                    1 -> result.getOrThrow()
                    2 -> result.getOrThrow()
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
            }
            8 -> {
                // Runs synchronously with no suspension point. Example: with label 3 and the list
                // at index 3, offset 0, the prefetch calls are skipped; at index 2, or at index 3
                // with offset 10, they run. Either way the position is requested at (3, 0),
                // anchorKey is cleared, and a remeasure is forced if a remeasurement is attached.
                result.getOrThrow()
                val that = captured as ListState
                val id = label
                val us = that.position
                if (us.index() != id || us.offset() != 0) {
                    val pal = that.prefetch
                    pal.d()
                    pal.b = null
                }
                us.requestPosition(id, 0)
                us.anchorKey = null
                that.remeasurement?.forceRemeasure()
            }
            9 -> {
                result.getOrThrow()
                // The same steps as case 8, applied to a GridState.
                val that = captured as GridState
                val id = label
                val us = that.position
                if (us.index() != id || us.offset() != 0) {
                    val pal = that.prefetch
                    pal.d()
                    pal.b = null
                }
                us.requestPosition(id, 0)
                us.anchorKey = null
                that.remeasurement?.forceRemeasure()
            }
            10 -> {
                when (label) {
                    0 -> {
                        result.getOrThrow()
                        val that = captured as Refresher
                        label = 1
                        // The loader's result is returned as this body's result, whether load
                        // finishes at once or only after a resume.
                        suspendResult = that.loader.load(this)
                        if (suspendResult === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
                    }
                    1 -> suspendResult = result.getOrThrow()
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                return suspendResult
            }
            11 -> {
                when (label) {
                    0 -> {
                        result.getOrThrow()
                        val that = captured as StoreHandle
                        label = 1
                        // Waits inside coroutineScope for a LoaderLambda on the store handle and
                        // any children it starts; the scope's result is discarded.
                        if (CoroutineCalls.coroutineScope(LoaderLambda(that, null, 2), this) === COROUTINE_SUSPENDED)
                            return COROUTINE_SUSPENDED
                    }
                    1 -> result.getOrThrow()
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
            }
            12 -> {
                when (label) {
                    0 -> {
                        result.getOrThrow()
                        val node = captured as IndicationNode
                        val init = kotlin.jvm.internal.A_2()
                        val flow = node.interactionSource.interactions()
                        // Collects the indication node's interactions through a CollectorLambda
                        // until the flow ends.
                        val collector = CollectorLambda(3, init, node)
                        label = 1
                        if (flow.collect(collector, this) == COROUTINE_SUSPENDED)
                            return COROUTINE_SUSPENDED
                    }
                    1 -> result.getOrThrow()
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
            }
            13 -> {
                when (label) {
                    0 -> {
                        result.getOrThrow()
                        val that = captured as PendingWork
                        label = 1
                        // Runs the pending work and finishes together with it; a failure delivered
                        // on resume is rethrown.
                        if (that.execute(this) == COROUTINE_SUSPENDED)
                            return COROUTINE_SUSPENDED
                    }
                    1 -> result.getOrThrow()
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
            }
            14 -> {
                when (label) {
                    0 -> {
                        result.getOrThrow()
                        val that = captured as FlowSource
                        label = 1
                        // Drains the FlowSource with IgnoringCollector, discarding every value;
                        // this body ends when the flow completes.
                        if (that.collect(IgnoringCollector.INSTANCE, this) === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                    }
                    1 -> result.getOrThrow()
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
            }
            15 -> {
                // This body completes the lock request and then hands the result or failure to the
                // request's waiting continuation instead of returning it.
                val that = captured as LockRequest
                val continuation = that.continuation
                when (label) {
                    0 -> {
                        result.getOrThrow()
                        try {
                            label = 1
                            // Which completion runs depends on whether the request's state
                            // currently holds a LockedMarker.
                            suspendResult = if (SyncState.stateUpdater.get(that) is LockedMarker) that.completeLocked(this) else that.completeUnlocked(this)
                            if (suspendResult == COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
                        } catch (e: Throwable) {
                            // On failure the waiter is resumed with the error. If the caller
                            // context has a Dispatcher, this goes through resumeImpl with a
                            // CompletedWithError, using mode 4 when the delegate already uses that
                            // same dispatcher and the continuation's own resumeMode otherwise.
                            // Without a Dispatcher it goes through resumeWith. Returning Unit
                            // skips the success resume below, so the waiter is resumed only once.
                            val dispatcher = continuation.callerContext.get(Dispatcher.KEY) as Dispatcher?
                            if (dispatcher != null) {
                                continuation.resumeImpl(CompletedWithError(false, e),
                                    if ((continuation.delegate as? DispatchingContinuation)?.dispatcher === dispatcher) 4 else continuation.resumeMode,
                                    null)
                            } else {
                                continuation.resumeWith(Result.failure(e))
                            }
                            return Unit
                        }
                    }
                    1 -> {
                        try {
                            // A failure delivered on resume is routed to the waiter the same way
                            // as a failure thrown before suspending.
                            suspendResult = result.getOrThrow()
                        } catch (e: Throwable) {
                            val dispatcher = continuation.callerContext.get(Dispatcher.KEY) as Dispatcher?
                            if (dispatcher != null) {
                                continuation.resumeImpl(CompletedWithError(false, e),
                                    if ((continuation.delegate as? DispatchingContinuation)?.dispatcher === dispatcher) 4 else continuation.resumeMode,
                                    null)
                            } else {
                                continuation.resumeWith(Result.failure(e))
                            }
                            return Unit
                        }
                    }
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }

                // Success goes to resumeUndispatched on the caller's Dispatcher when there is one,
                // otherwise to resumeWith. The value is whatever completeLocked or
                // completeUnlocked produced.
                val dispatcher = continuation.callerContext.get(Dispatcher.KEY) as Dispatcher?
                if (dispatcher != null) {
                    continuation.resumeUndispatched(dispatcher, suspendResult)
                } else {
                    continuation.resumeWith(Result.success(suspendResult))
                }
            }
            else -> {
                val that = captured as ContentSource
                when (label) {
                    0 -> {
                        result.getOrThrow()
                        // Merges two sources: a BlockFlow built from the FlowLambdas producer, and
                        // the value built from ProducerLambda(that, 29). MergedChannelFlow
                        // combines them with an empty context, buffer argument -2 and suspension
                        // on overflow, and ContentCollector consumes the merged stream until it
                        // ends.
                        val textFlow = androidx.compose.runtime.d_2.l(ProducerLambda(that, 29))
                        val textFlowToParagraphChan = FlowLambdas(that, null, 6)
                        val flowSetting = FlowSettings.defaultValue
                        val firstParagraphFlow = BlockFlow(textFlowToParagraphChan, null)
                        val outputBuffer = MergedChannelFlow(firstParagraphFlow, textFlow, EmptyCoroutineContext, -2, Overflow.SUSPEND)
                        label = 1
                        if (outputBuffer.collect(ContentCollector(that), this) == COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                    }
                    1 -> result.getOrThrow()
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
            }
        }
        // Cases without their own return end here with Unit once their last suspension resumes
        // successfully; case 15 also ends here after resuming its waiter.
        return Unit
    }



}
