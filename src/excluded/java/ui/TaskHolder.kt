/*
 * Holds one target object whose type depends on the constructor used, and offers many unrelated
 * operations that each cast that target to the one type they need. These include profile-install
 * result logging, an overscroll animation state, a text selection handle, a depth-ordered node
 * set, a phase state cell, MediaCodec input queuing, an ad cache update and component building.
 * The stored kind code picks branches in toString, provide and onAdLoaded. A caller may only use
 * the methods that match how the instance was built, because any other call fails at its cast.
 * applyOverscroll replaces target, so the held object can change after construction.
 */
package ui

import adjust.SelectionAdjustment
import ads.AdCallback
import ads.Placement
import android.media.MediaCodec
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.profileinstaller.ProfileInstallReceiver
import androidx.profileinstaller.ProfileInstaller
import animation.AnimState
import animation.AnimStates
import animation.Vector1D
import animation.VectorConverters
import args.ArgList
import cache.AdCache
import checks.Preconditions
import components.ComponentPart
import components.ComponentSource
import components.CompositeComponent
import components.SingleComponent
import coroutines.Launcher
import coroutines.TaskScope
import decoder.CryptoData
import emoji.EditTextWatcher
import emoji.TextViewHelper
import emoji.WatcherEditableFactory
import errors.StateMismatchException
import flow.StateCell
import flow.StateCells
import helpers.EditHelper
import holder.ArgHolder
import inject.ValueFactory
import input.FieldValue
import listeners.AdLoadListener
import loading.LoadRequest
import media.BufferEnqueuer
import model.LoadedAd
import node.NodeDepthComparator
import node.NodeSet
import node.TreeNode
import profile.InstallDiagnostics
import range.TextRanges
import scroll.OverscrollJob
import scroll.OverscrollThresholds
import selection.HandleState
import snapshot.Snapshots
import sources.ComponentInput
import state.ValueState
import status.ActivePhase
import status.ClosedPhase
import status.FinalPhase
import status.InitialPhase
import status.Phase
import text.TextSelectionManager
import unit.Density
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

/**
 * target is mutable so that secondary constructors and applyOverscroll can assign it after
 * construction; kind records which constructor or opcode built the holder.
 */
class TaskHolder(var target: Any?, val kind: Int) : BufferEnqueuer, InstallDiagnostics, ValueFactory, AdLoadListener, AdCallback {

    /**
     * Wraps the flag in an AtomicBoolean and tags it with kind 23.
     */
    constructor(granted: Boolean) : this(AtomicBoolean(granted), 23)

    /**
     * The opcode picks the target and is also kept as kind. 0x08 gives the depth-ordered node set
     * used by addNode, removeNode and toString. 0x11 gives a cell starting in InitialPhase for
     * getState and setState. Any unlisted code, such as 0x0c, gives the float AnimState at 0 that
     * applyOverscroll reads.
     */
    constructor(opcode: Int) : this(when (opcode) {
        0x08 -> NodeSet(NodeDepthComparator.INSTANCE)
        0x0a -> com.bumptech.glide.load.data.l(16)
        0x0b -> CopyOnWriteArrayList<Any?>()
        0x10 -> AtomicInteger()
        0x11 -> StateCells.create(InitialPhase.INSTANCE)
        0x14 -> androidx.compose.runtime.d_2.j(false)
        else -> AnimState(VectorConverters.FLOAT, 0f, Vector1D(0f), Long.MIN_VALUE, Long.MIN_VALUE, false)
    }, opcode)

    /**
     * On API 30 (R) and above the Api30 controller is chosen and also bound to the view; older
     * releases get the base controller. Both use kind 0.
     */
    constructor(view: View) : this(view.let {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
            KeyboardControllerApi30(it).apply { boundView = it } else
                KeyboardControllerBase(it)
    }, 0)

    constructor(t: TextView) : this(TextViewHelper(t), 25)

    /**
     * target starts as null and is only set once the helper below is fully wired to the EditText.
     */
    constructor(edit: EditText) : this(null, 24) {
        target = EditHelper().apply {
            editText = edit
            val watcher = EditTextWatcher(edit)
            textWatcher = watcher
            edit.addTextChangedListener(watcher)
            // the shared factory is created once, under the factory's lock
            if (WatcherEditableFactory.instance == null) {
                synchronized(WatcherEditableFactory.lock) {
                    // Checked again inside the lock so that a thread which waited on the lock does
                    // not replace a factory another thread has just stored.
                    if (WatcherEditableFactory.instance == null) {
                        val factory = WatcherEditableFactory()
                        try {
                            // The nested framework class is looked up by name without being
                            // initialized; if the lookup throws, the factory is still stored.
                            WatcherEditableFactory.watcherClass = Class.forName(
                                "android.text.DynamicLayout\$ChangeWatcher", false,
                                WatcherEditableFactory::class.java.classLoader
                            )
                        } catch (e: Throwable) {
                        }
                        WatcherEditableFactory.instance = factory
                    }
                }
            }
            // Every EditText passed to this constructor receives the same shared factory instance.
            edit.setEditableFactory(WatcherEditableFactory.instance)
        }
    }

    constructor(composable: Function2<*, *, *>) : this(composable, 21)

    override fun logDiagnosticCompressed() {
        Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED")
    }

    /**
     * Any code not listed maps to an empty name, which is still logged.
     */
    override fun onInstallResult(resultCode: Int, throwable: Any?) {
        val resultName = when (resultCode) {
            ProfileInstaller.RESULT_INSTALL_SUCCESS -> "RESULT_INSTALL_SUCCESS"
            ProfileInstaller.RESULT_ALREADY_INSTALLED -> "RESULT_ALREADY_INSTALLED"
            ProfileInstaller.RESULT_UNSUPPORTED_ART_VERSION -> "RESULT_UNSUPPORTED_ART_VERSION"
            ProfileInstaller.RESULT_NOT_WRITABLE -> "RESULT_NOT_WRITABLE"
            ProfileInstaller.RESULT_DESIRED_FORMAT_UNSUPPORTED -> "RESULT_DESIRED_FORMAT_UNSUPPORTED"
            ProfileInstaller.RESULT_BASELINE_PROFILE_NOT_FOUND -> "RESULT_BASELINE_PROFILE_NOT_FOUND"
            ProfileInstaller.RESULT_IO_EXCEPTION -> "RESULT_IO_EXCEPTION"
            ProfileInstaller.RESULT_PARSE_EXCEPTION -> "RESULT_PARSE_EXCEPTION"
            ProfileInstaller.RESULT_INSTALL_SKIP_FILE_SUCCESS -> "RESULT_INSTALL_SKIP_FILE_SUCCESS"
            ProfileInstaller.RESULT_DELETE_SKIP_FILE_SUCCESS -> "RESULT_DELETE_SKIP_FILE_SUCCESS"
            else -> ""
        }

        // Only the not-found, I/O and parse results are logged at error level together with the
        // throwable; every other code, success included, is logged at debug level. The code is
        // then passed on to the receiver held in target.
        when (resultCode) {
            ProfileInstaller.RESULT_BASELINE_PROFILE_NOT_FOUND,
            ProfileInstaller.RESULT_IO_EXCEPTION,
            ProfileInstaller.RESULT_PARSE_EXCEPTION ->
                Log.e("ProfileInstaller", resultName, throwable as Throwable?)

            else -> Log.d("ProfileInstaller", resultName)
        }

        (target as ProfileInstallReceiver).setResultCode(resultCode)
    }

    /**
     * Small pulls are ignored: if minDelta converts to 10 px, a delta of 10 returns here and a
     * delta of 12 continues.
     */
    fun applyOverscroll(delta: Float, density: Density, scope: TaskScope) {
        if (delta <= density.toPx(OverscrollThresholds.minDelta)) {
            return
        }

        // The value read sits between enterNonObservable and restoreNonObservable, and the finally
        // block restores the previous observer even when a cast throws.
        val currentSnapshot = Snapshots.current()
        val previousSnapshot = currentSnapshot?.readObserver()
        val isApplied = Snapshots.enterNonObservable(currentSnapshot)
        try {
            val currentValue = (((target as AnimState).valueState as ValueState).getValue() as Number).toFloat()

            val state = target as AnimState
            // A running animation is copied with its value shifted by the delta (current 5, delta
            // 12 gives -7) and job variant 0 is launched. Otherwise a new state starts at -delta
            // (-12) with variant 1. The job receives this holder, whose target already holds the
            // new state.
            if (state.isRunning) {
                target = AnimStates.copyState(state, currentValue - delta, 0f, 30)
                Launcher.launch(scope, null, null, OverscrollJob(this, null, 0), 3)
            } else {
                target = AnimState(VectorConverters.FLOAT, -delta, null, 60)
                Launcher.launch(scope, null, null, OverscrollJob(this, null, 1), 3)
            }
        } finally {
            Snapshots.restoreNonObservable(currentSnapshot, isApplied, previousSnapshot)
        }
    }

    /**
     * The handle becomes Cursor when the computed selection range is collapsed and Selection
     * otherwise.
     */
    fun updateSelection(normal: FieldValue, position: Long, merge: Boolean, calc: SelectionAdjustment) {
        with(target as TextSelectionManager) {
            setHandleState(when {
                TextRanges.isCollapsed(
                    TextSelectionManager.computeSelection(this, normal, position, merge, false, calc, false)
                ) -> HandleState.Cursor
                else -> HandleState.Selection
            })
        }
    }

    /**
     * Both branches store the request's loaded ad in its cache entries under the placement id.
     */
    override fun onAdLoaded() {
        when (kind) {
            0x1c -> {
                val request = target as LoadRequest
                (request.cache as AdCache).entries.put((request.placement as Placement).id, request.loadedAd as LoadedAd)
            }

            else -> {
                val request = target as LoadRequest
                (request.cache as AdCache).entries.put((request.placement as Placement).id, request.loadedAd as LoadedAd)
            }
        }
    }

    /**
     * Preconditions.fail is called for an unattached node before the add is attempted.
     */
    fun addNode(node: TreeNode) {
        if (!node.isAttached()) Preconditions.fail("DepthSortedSet.add called on an unattached node")
        (target as NodeSet).add(node)
    }

    fun removeNode(node: TreeNode) : Boolean {
        if (!node.isAttached()) Preconditions.fail("DepthSortedSet.remove called on an unattached node")
        // Returns the set's own result for the removal.
        return (target as NodeSet).remove(node)
    }

    fun getState(): Phase {
        return (target as StateCell).getValue() as Phase
    }

    /**
     * This is a compare-and-set retry loop. From Closed or Initial the new phase is taken. From
     * Active the higher level wins: old level 2 with new level 3 gives 3, while new level 2 keeps
     * the old phase. A FinalPhase is kept, and any other phase throws.
     */
    fun setState(newState: Phase) {
        val cell = target as StateCell
        while (true) {
            val old = cell.getValue()
            val old2 = old as Phase
            val next = when {
                old2 is ClosedPhase || old2 == InitialPhase.INSTANCE -> newState

                old2 is ActivePhase -> if (newState.level <= old2.level) old2 else newState

                old2 !is FinalPhase -> throw StateMismatchException(0)
                else -> old2
            }
            // A failed swap means another thread changed the cell after the read, so the rule is
            // applied again to the fresh value.
            if (cell.compareAndSet(old, next)) {
                return
            }
        }
    }

    /**
     * Only kind 0x08 prints the node set; every other kind uses the default object string.
     */
    override fun toString(): String = when (kind) {
        0x08 -> (target as NodeSet).toString()
        else -> super.toString()
    }

    fun awaitIdle() = Unit

    /**
     * The offset is always 0, and the flags and time arguments are reordered to match MediaCodec's
     * parameter order.
     */
    override fun queueInput(index: Int, size: Int, flags: Int, timeUs: Long) = (target as MediaCodec).queueInputBuffer(index, 0, size, timeUs, flags)
    /**
     * The codec receives the cryptoInfo carried by the CryptoData, with the offset fixed at 0.
     */
    override fun queueSecureInput(index: Int, cryptoData: CryptoData, timeUs: Long, flags: Int) = (target as MediaCodec).queueSecureInputBuffer(index, 0, cryptoData.cryptoInfo, timeUs, flags)

    override fun setParameters2(bundle: Bundle) = (target as MediaCodec).setParameters(bundle)

    /**
     * These four lifecycle calls do nothing here; the codec is only reached through the queue and
     * parameter methods.
     */
    override fun flush() {}
    override fun checkError() {}
    override fun shutdown() {}
    override fun start() {}

    /**
     * Kind 0x1a builds a SingleComponent from the two ArgHolder values. Any other kind builds a
     * CompositeComponent from seven ArgList values, and each cast must match or the call fails.
     */
    override fun provide(): Any = when (kind) {
        0x1a -> {
            val args = target as ArgHolder
            SingleComponent(
                args.first as ComponentSource,
                args.second as com.velvovik.adapters.exchange.rendering.sdk.b_2
            )
        }

        else -> {
            val args = target as ArgList
            CompositeComponent(
                args.first as ComponentInput, args.second as ComponentInput, args.third as ComponentInput,
                args.fourth as ComponentInput, args.fifth as ComponentPart, args.sixth as ComponentPart,
                args.seventh as com.velvovik.adapters.exchange.rendering.sdk.b_2
            )
        }
    }
}
