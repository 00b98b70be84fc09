/*
 * A grab bag of top-level helpers: reflective trace checks, list and number utilities,
 * image-header sniffing, bid-response parsing, window and view tweaks, and several hand-expanded
 * Compose functions. The functions are mostly independent. The Compose functions all share one
 * pattern: they open a restart group, fold parameter change checks into a dirty bit set, and
 * either run the body or skip to the group end. They then close the group and register a lambda
 * that re-invokes them with the same arguments. The stream and buffer helpers require every header
 * parser to see the input from its start, so they rewind after each attempt.
 */
@file:Suppress("UNCHECKED_CAST")

package app.util

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build
import android.os.Trace
import android.text.TextUtils
import android.util.Log
import android.util.LongSparseArray
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.view.translation.ViewTranslationResponse

import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt

import base.Preconditions

import builders.ListBuilder

import channels.ChannelFailed
import channels.SendChannel

import collection.MutableVector

import com.bumptech.glide.load.ImageHeaderParser.ImageType

import common.LinkedNode
import common.SlidingWindow

import content.StateContentLambda

import contentcapture.ContentCaptureManager

import continuation.BaseContinuationImpl

import controller.InsetsControllerImpl

import coordinates.Coordinates

import core.PopupUpdateLambda
import core.RecomposeLambda
import core.SendBlockingLambda

import coroutines.CompletedExceptionally
import coroutines.CoroutineSupport

import decay.SplineDecay

import executor.SerialExecutor

import gestures.DefaultFlingBehavior
import gestures.FlingBehavior
import gestures.Orientation

import holder.ValueHolder

import imageheader.HeaderParser

import insets.InsetsControllerApi20
import insets.InsetsControllerApi30
import insets.InsetsControllerApi35
import insets.KeyboardController

import interaction.CollectStateLambda
import interaction.InteractionSource

import io.melbenex.clarity.LaunchOperationTask

import json.Json
import json.JsonBuilder
import json.JsonConfiguration
import json.JsonImpl

import keyhash.CompositeKeyHash

import lambdas.ComposableLambdaImpl

import layout.Arrangement
import layout.HorizontalArrangement
import layout.PaddingValues
import layout.PaddingValuesImpl
import layout.VerticalArrangement

import lazylist.LazyListRestartLambda
import lazylist.LazyListState
import lazylist.LazyListStateKt

import logging.AdLog

import measure.MeasuredItem

import node.ComposeUiNodeCompanion

import overscroll.Overscroll
import overscroll.OverscrollEffect

import platform.CompositionLocals
import platform.SemanticsNodeWithAdjustedBounds
import platform.SemanticsUtils

import pool.ArrayPool

import popup.PopupDefaults
import popup.PopupDisposeLambda
import popup.PopupLayout
import popup.PopupProperties
import popup.StackMeasurePolicy

import preferences.PreferenceKey

import restart.PopupRestartLambda

import runtime.ChangeListWriter
import runtime.Composer
import runtime.ComposerCompanion
import runtime.ComposerImpl
import runtime.Effects
import runtime.LinkedQueue
import runtime.MutableState
import runtime.SlotReader
import runtime.SnapshotMutableState

import saveable.RememberSaveable

import savedstate.SavedStateIds
import savedstate.SavedStateRegistryOwner

import scope.ScopeCoroutine

import scrollcapture.CandidateCallback
import scrollcapture.ScrollCaptureCandidate

import semantics.AccessibilityAction
import semantics.ScrollAxisRange
import semantics.SemanticsActions
import semantics.SemanticsNode
import semantics.SemanticsProperties

import shared.SharedKt

import stream.RecyclableBufferedInputStream

import support.ComposeSupport

import text.AnnotatedString

import tracing.TraceApi29

import ttml.TtmlStyle

import ui.Alignment
import ui.ComposedModifier
import ui.HorizontalAlignment
import ui.Modifier
import ui.ModifierCompanion
import ui.VerticalAlignment

import unit.Density
import unit.IntRect
import unit.LayoutDirection

import viewtree.ViewTreeParents

import work.Tracer

import java.io.IOException
import java.io.InputStream
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.nio.Buffer
import java.nio.ByteBuffer
import java.util.ArrayList
import java.util.Collections
import java.util.UUID

import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.math.pow

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

var valueHolder: ValueHolder? = null

/**
 * Cached reflective handle for Trace.isTagEnabled on API levels below 29. It is filled on first
 * use together with traceTagApp and then reused.
 */
var isTagEnabledMethod: Method? = null
var traceTagApp: Long = 0

/**
 * On API 29 and up this asks TraceApi29 directly. Below that it looks up TRACE_TAG_APP and
 * isTagEnabled once, then invokes the cached method with the cached tag on every call.
 */
fun isTracingEnabled(): Boolean {
    return if (Build.VERSION.SDK_INT < 29) {
        try {
            // The field and the method are resolved together, so a non-null method means
            // traceTagApp already holds the tag value.
            if (isTagEnabledMethod == null) {
                val traceField = Trace::class.java.getField("TRACE_TAG_APP")
                traceTagApp = traceField.getLong(null)

                isTagEnabledMethod = Trace::class.java.getMethod("isTagEnabled", Long::class.java)
            }
            isTagEnabledMethod!!.invoke(null, traceTagApp) as Boolean
        } catch (e: Exception) {
            logReflectionError(
                "isTagEnabled", e
            )
            false
        }
    } else {
        TraceApi29.isEnabled()
    }
}

var traceSetTagMethod: Method? = null

var traceCounterMethod: Method? =
    null


/**
 * Folds the high 32 bits into the low 32 bits. For example, 0x0000000100000002 becomes 2 xor 1 =
 * 3.
 */
fun hashLong(value: Long): Int {
    return (value xor (value ushr 32)).toInt()
}

/**
 * The low value is masked so its sign does not spill into the high half. packIntPair(1, -1) gives
 * 0x00000001FFFFFFFF.
 */
fun packIntPair(high: Int, low: Int): Long {
    return (low.toLong() and 0xffffffffL) or (high.toLong() shl 32)
}

/**
 * Returns true only when the Character general-category code of the code point is one of the seven
 * values listed.
 */
fun isPunctuation(codePoint: Int): Boolean {
    val type = Character.getType(codePoint)
    return type == 23 || type == 20 || type == 22 || type == 30 || type == 29 || type == 24 || type == 21
}

/**
 * Wraps the block, executor, tracer and label in a LaunchOperationTask and hands it to
 * SharedKt.getFuture. The returned Tracer is a fresh instance, not the one passed in.
 */
fun executeTraced(
    tracer: Tracer,
    label: String,
    executor: SerialExecutor,
    block: () -> Any?
): Tracer {
    val liveData = androidx.lifecycle.F_2(0)
    SharedKt.getFuture(LaunchOperationTask(executor, tracer, label, block, liveData))
    return Tracer()
}

fun singletonListOf(element: Any?): List<Any?> = Collections.singletonList(element)

/**
 * An empty vararg maps to the shared empty list. Otherwise the returned list is a fixed-size view
 * over the argument array.
 */
fun listOf(vararg elements: Any?): List<Any?> =
    if (elements.isNotEmpty()) elements.asList() else emptyList()

fun listOfNotNull(element: Any?): List<Any?> =
    if (element != null) singletonListOf(element) else emptyList()

/**
 * Starts from first, so with no other values the result is first itself.
 */
fun maxOf(first: Int, vararg others: Int): Int {
    var max = first
    for (value in others) {
        max = Math.max(max, value)
    }
    return max
}

fun arrayListOf(vararg elements: Any?): ArrayList<Any?> =
    if (elements.isEmpty()) ArrayList()
    else ArrayList(elements.asList())

/**
 * Collapses empty and single-element lists to the compact shared forms. Lists of two or more
 * elements are returned unchanged.
 */
fun optimizeReadOnlyList(list: List<Any?>): List<Any?> {
    val size = list.size
    return when (size) {
        0 -> emptyList()
        1 -> singletonListOf(list[0])
        else -> list
    }
}

/**
 * Closes groups on the reader until index lies strictly inside the current parent group, or until
 * both the parent and index are 0 at the root.
 */
fun advanceUntilIndex(
    reader: SlotReader,
    deletedItems: ChangeListWriter,
    index: Int
) {
    while (true) {
        val parent = reader.parent
        // The range check is exclusive on both ends: the parent's own slot does not count as
        // inside, and neither does currentEnd.
        if (index > parent && index < reader.currentEnd || (parent == 0) && index == 0) {
            return
        }
        reader.skipToGroupEnd()
        // When the group being left is a node, the deleted-items writer must also step up one
        // level so its position keeps matching the reader.
        if (reader.isNode(reader.parent)) {
            deletedItems.moveUp()
        }
        reader.endGroup()
    }
}

/**
 * fromIndex is fixed at 0. The check fails on a negative toIndex with IllegalArgumentException and
 * on a toIndex past size with IndexOutOfBoundsException.
 */
fun checkSubrangeIndices(
    size: Int,
    toIndex: Int
) {
    if (toIndex < 0) throw IllegalArgumentException("fromIndex (0) is greater than toIndex ($toIndex).")
    if (toIndex > size) throw IndexOutOfBoundsException("toIndex ($toIndex) is greater than size ($size).")
}

/**
 * Resolves style ids through map and chains them into one TtmlStyle. With no base style, a single
 * id returns the mapped style itself, and several ids are chained into a new style. With a base
 * style, the ids are chained into it in place. A null or zero-length refs array returns first
 * unchanged, which is null when there is no base.
 */
fun mergeMappedValues(first: TtmlStyle?, refs: Array<String>?, map: Map<String, TtmlStyle>): TtmlStyle? {
    if (first == null) {
        if (refs == null) return null
        // The mapped style is returned as is, so a missing id yields null here.
        if (refs.size == 1) return map[refs[0]]
        if (refs.size > 1) {
            val result = TtmlStyle()
            for (text in refs) {
                result.chain(map[text])
            }
            return result
        }
    } else {
        if (refs != null && refs.size == 1) {
            first.chain(map[refs[0]])
            return first
        }
        if (refs != null && refs.size > 1) {
            for (text in refs) {
                first.chain(map[text])
            }
        }
    }
    return first
}

/**
 * Stores the owner under a view tag, which findViewTreeSavedStateOwner reads back while walking up
 * the tree.
 */
fun View.setViewTreeSavedStateOwner(owner: SavedStateRegistryOwner?) {
    setTag(SavedStateIds.view_tree_saved_state_registry_owner, owner)
}

/**
 * Runs the block on the calling thread, with the scope coroutine as both receiver and
 * continuation. It returns either the final value or COROUTINE_SUSPENDED.
 */
fun startCoroutineUndispatched(
    coroutine: ScopeCoroutine, receiver: ScopeCoroutine, block: (Any?, Any?) -> Any?
): Any? {
    val result = try {
        if (block !is BaseContinuationImpl) com.bumptech.glide.e_2.C0(block, receiver, coroutine)
        else block.invoke(receiver, coroutine)
    } catch (e: Throwable) {
        CompletedExceptionally(false, e)
    }
    var outcome: Any? = COROUTINE_SUSPENDED
    if (result !== outcome) {
        // makeCompletingOnce moves the coroutine toward completion with the block's result. The
        // state it returns decides whether the caller gets a value, an exception or the suspended
        // marker.
        val state = coroutine.makeCompletingOnce(result)
        // Stays suspended while children are still running
        if (state !== CoroutineSupport.COMPLETING_WAITING_CHILDREN) {
            coroutine.afterCompletionUndispatched()
            // The cause is rethrown directly in the caller rather than wrapped.
            if (state is CompletedExceptionally) throw state.cause
            outcome = CoroutineSupport.unboxState(state)
        }
    }
    return outcome
}

fun newNamedKey(name: String): PreferenceKey {
    return PreferenceKey(name)
}

fun newNamedKeyCopy(name: String): PreferenceKey {
    return PreferenceKey(name)
}

/**
 * Raised when a counter would exceed Int range.
 */
fun throwCountOverflow() {
    throw ArithmeticException("Count overflow has happened.")
}

fun throwIndexOverflow() {
    throw ArithmeticException("Index overflow has happened.")
}

/**
 * Each 32-bit half is read as an int, converted numerically to a float, and stored as raw float
 * bits. A high half of 3 becomes the bits of 3.0f.
 */
fun canonicalizeFloatPair(packed: Long): Long {
    val hi = java.lang.Float.floatToRawIntBits((packed shr 32).toInt().toFloat()).toLong()
    val lo = java.lang.Float.floatToRawIntBits((packed and 0xFFFFFFFFL).toInt().toFloat()).toLong()
    return lo and 0xFFFFFFFFL or (hi shl 32)
}

/**
 * Rounds to the number of decimals computed below and formats the result. NaN and the infinities
 * are returned as fixed strings before any arithmetic.
 */
fun formatFloatRounded(number: Float): String {
    if (number.isNaN()) return "NaN"
    if (number.isInfinite()) return if (number < 0f) "-Infinity" else "Infinity"

    // The decimal count works out to 1, so the scaling factor below is 10.
    val decimals = Math.max(1, 0)

    val factor = 10.0.pow(decimals).toFloat()
    val rounded = number * factor
    val truncated = rounded.toInt()
    val frac = rounded - truncated
    // The fractional part is measured from the truncated value. For example, 2.36 scales to 23.6,
    // truncates to 23, has fraction 0.6, rounds to 24 and prints as "2.4".
    val adjusted = if (frac >= 0.5f) truncated + 1 else truncated
    val value = adjusted / factor
    return if (decimals > 0) value.toString() else value.toInt().toString()
}

/**
 * Strings of up to 127 characters are returned as is. Longer ones keep only their first 127
 * characters.
 */
fun truncateString(text: String): String {
    if (text.length <= 127) {
        return text
    }
    return text.substring(0, 127)
}

/**
 * A non-blocking send is tried first. Only when trySend reports a failure does the function fall
 * back to a blocking send inside runBlocking, which holds the calling thread until that send
 * finishes.
 */
fun subscribeIgnoreResult(channel: SendChannel, element: Any?) {
    val result = channel.trySend(element)
    if (result !is ChannelFailed) {
        return
    }
    val block = SendBlockingLambda(channel, element, null, 22)
    CoroutineSupport.runBlocking(EmptyCoroutineContext, block)
}

/**
 * Walks the semantics tree depth first, using an explicit stack in place of recursion. It reports
 * every visible, enabled node that has positive-size window bounds, a ScrollByOffset action and a
 * vertical scroll range with a positive maximum. Such a node is passed to callback with depth + 1,
 * and its subtree is scanned with that depth.
 */
fun collectSemanticsNodes(node: SemanticsNode, depth: Int, callback: CandidateCallback) {
    val stack = MutableVector(arrayOfNulls<SemanticsNode>(16))
    var children = node.getChildren(false, false)
    while (true) {
        // Children are pushed onto the end of the stack, and nodes are popped from the end, so the
        // most recently added node is examined next.
        stack.addAll(stack.size, children)
        while (true) {
            val size = stack.size
            if (size == 0) {
                return
            }
            val child = stack.removeAt(size - 1) as SemanticsNode
            val hidden = SemanticsUtils.isHidden(child)
            val config = child.unmergedConfig
            val props = config.props
            // A hidden or disabled node is dropped together with its whole subtree, because its
            // children are never pushed.
            if (!hidden && !props.contains(SemanticsProperties.Disabled)) {
                val coordinator = child.findCoordinatorToGetBounds()
                    ?: throw com.mbridge.msdk.dycreator.baseview.a_2.c("Expected semantics node to have a coordinator.")
                val bounds = Coordinates.boundsInWindow(coordinator)
                val left = Math.round(bounds.left)
                val top = Math.round(bounds.top)
                val right = Math.round(bounds.right)
                val bottom = Math.round(bounds.bottom)
                val rect = IntRect(left, top, right, bottom)
                // Zero-area bounds after rounding also drop the subtree. For example, a rect of
                // (10, 20, 10, 80) has no width.
                if (left < right && top < bottom) {
                    val scrollByOffset = config.props.get(SemanticsActions.ScrollByOffset) as ((Any?, Any?) -> Any?)?
                    val range = props.get(SemanticsProperties.VerticalScrollAxisRange) as ScrollAxisRange?
                    if (scrollByOffset != null && range != null && ((range.maxValue as () -> Any?).invoke() as Number).toFloat() > 0.0f) {
                        val childDepth = depth + 1
                        callback.invoke(ScrollCaptureCandidate(child, childDepth, rect, coordinator))
                        collectSemanticsNodes(child, childDepth, callback)
                        // The recursive call has already covered this scroll container's children,
                        // so popping just continues with the next pending node.
                        continue
                    }
                    // A non-scrollable node passes its children to the outer loop at the same
                    // depth. Nested scroll containers are counted only by scrollable ancestors.
                    children = child.getChildren(false, false)
                    break
                }
            }
        }
    }
}

/**
 * Any Throwable, including linkage errors, is reported as a missing class rather than propagated.
 */
fun loadClassOrNull(name: String): Class<*>? {
    return try {
        Class.forName(name)
    } catch (e: Throwable) {
        null
    }
}

/**
 * Returns null when the key is absent or holds something other than a JSONArray. Each element is
 * read with getString, and any failure while copying is logged and yields null rather than a
 * partial array.
 */
fun JSONObject.optStringArray(s: String): Array<String>? {
    val array = opt(s) as? JSONArray ?: return null

    val logger = com.velvovik.internal.services.k_2.b
    val msg = "Opt Array failed for name ".plus(s)
    return try {
        Array(array.length()) { array.getString(it) }
    } catch (e: Throwable) {
        com.bumptech.glide.e_2.G0(e, SharedKt.appendChar(msg, ' '), logger, 6)
        null
    }
}

/**
 * API 33 added the flags-object overload. Older versions use the deprecated int overload. Both
 * request metadata for the calling package.
 */
fun getApplicationInfoCompat(context: Context): ApplicationInfo {
    if (Build.VERSION.SDK_INT >= 33) {
        return context.packageManager.getApplicationInfo(
            context.packageName, PackageManager.ApplicationInfoFlags.of(PackageManager.GET_META_DATA.toLong())
        )
    } else {
        @Suppress("DEPRECATION") return context.packageManager.getApplicationInfo(
            context.packageName, PackageManager.GET_META_DATA
        )
    }
}

/**
 * Hand-expanded composable that shows content in a PopupLayout window anchored to the current
 * view. The layout is created once and reused until the host view or density changes. A disposable
 * effect releases it, and a side effect pushes the latest dismiss callback, properties and layout
 * direction into it after each composition.
 */
fun ComposeViewHost(
    onDismissRequest: () -> Any?,
    properties: PopupProperties?,
    content: ComposableLambdaImpl?,
    composer: Composer,
    changed: Int,
    defaults: Int
) {
    val impl = composer as ComposerImpl
    impl.startRestartGroup(-2032877254)
    // Each parameter's change state is folded into dirty, either from the caller-provided bits in
    // changed or, when those are unset, by comparing against the slot table.
    var dirty = if (changed and 6 == 0) {
        (if (impl.changedInstance(onDismissRequest)) 4 else 2) or changed
    } else {
        changed
    }
    val propertiesDefault = defaults and 2
    var popupProperties = properties
    if (propertiesDefault != 0) {
        dirty = dirty or 0x30
    } else if (changed and 0x30 == 0) {
        dirty = dirty or if (impl.changed(properties)) 32 else 16
    }
    if (changed and 0x180 == 0) {
        dirty = dirty or if (impl.changedInstance(content)) 256 else 128
    }
    // When shouldExecute is false, the whole body is skipped and the group is jumped past.
    if (impl.shouldExecute(dirty and 1, (dirty and 0x93) != 146)) {
        if (propertiesDefault != 0) {
            // The properties argument was left to its default, so a fresh PopupProperties is built
            // here.
            popupProperties = PopupProperties(false, 7)
        }
        val view = impl.consume(AndroidCompositionLocals_androidKt.f) as View
        val density = impl.consume(CompositionLocals.LocalDensity) as Density
        val layoutDirection = impl.consume(CompositionLocals.LocalLayoutDirection) as LayoutDirection
        val parentComposition = Effects.rememberCompositionContext(impl)
        val currentContent = androidx.compose.runtime.d_2.k(content, impl)
        // The UUID is saved across configuration changes, so the recreated popup keeps the same
        // identity.
        val uuid = RememberSaveable.rememberSaveable(
            arrayOf<Any?>(),
            null,
            PopupDefaults.NewUuid,
            impl,
            3072,
            6
        ) as UUID
        val viewChanged = impl.changed(view) or impl.changed(density)
        var remembered = impl.rememberedValue()
        val empty = ComposerCompanion.Empty
        // Remembered slots are read in a fixed order: layout, dispose effect, then update effect.
        // Changing the order or the count of rememberedValue calls would misalign them on
        // recomposition.
        if (viewChanged || remembered === empty) {
            val popupLayout = PopupLayout(onDismissRequest, popupProperties, view, layoutDirection, density, uuid)
            val popupContent = ComposableLambdaImpl(488261145, StateContentLambda(currentContent, 1), true)
            val contentView = popupLayout.popupContent
            contentView.setParentCompositionContext(parentComposition)
            (contentView.content as SnapshotMutableState).setValue(popupContent)
            contentView.shouldCreateCompositionOnAttachedToWindow = true
            // A composition can only be created with a parent context or an attached view. The
            // parent context was set just above, so this guards against that call having had no
            // effect.
            if (contentView.parentContext == null && !contentView.isAttachedToWindow) {
                throw IllegalStateException("createComposition requires either a parent reference or the View to be attachedto a window. Attach the View or call setParentCompositionReference.")
            }
            contentView.createComposition()
            impl.updateRememberedValue(popupLayout)
            remembered = popupLayout
        }
        val recomposer = remembered as PopupLayout
        val layoutChanged = impl.changedInstance(recomposer)
        var disposeEffect = impl.rememberedValue()
        if (layoutChanged || disposeEffect === empty) {
            disposeEffect = PopupDisposeLambda(recomposer, 0)
            impl.updateRememberedValue(disposeEffect)
        }
        Effects.disposableEffect(recomposer, disposeEffect as (Any?) -> Any?, impl)
        // The update lambda is rebuilt when the layout instance, the dismiss callback, the
        // properties or the layout direction differ from the last run.
        val updateChanged = impl.changedInstance(recomposer) or ((dirty and 0xe) == 4) or
                ((dirty and 0x70) == 32) or impl.changed(layoutDirection)
        var updateEffect = impl.rememberedValue()
        if (updateChanged || updateEffect === empty) {
            updateEffect = PopupUpdateLambda(recomposer, onDismissRequest, popupProperties, layoutDirection)
            impl.updateRememberedValue(updateEffect)
        }
        Effects.sideEffect(updateEffect as () -> Any?, impl)
    } else {
        impl.skipToGroupEnd()
    }
    val scope = impl.endRestartGroup()
    if (scope != null)
        // The restart lambda re-invokes this function with the resolved properties, so a
        // recomposition triggered by the scope sees the same defaults.
        scope.updateScope = PopupRestartLambda(onDismissRequest, popupProperties, content, changed, defaults)
}

@Throws(PackageManager.NameNotFoundException::class)
fun getPackageInfoCompat(flags: Int, context: Context): PackageInfo {
    if (Build.VERSION.SDK_INT >= 33) {
        return context.packageManager.getPackageInfo(
            context.packageName, PackageManager.PackageInfoFlags.of(flags.toLong())
        )
    }
    @Suppress("DEPRECATION") return context.packageManager.getPackageInfo(context.packageName, flags)
}

@Throws(JSONException::class)
fun parseBidResponse(auctionId: String, response: JSONObject): com.velvovik.mediation.bidding.b_2? {
    if (response.length() != 0) {
        val seatBids = response.optJSONArray("seatbid")
        if (seatBids != null) {
            for (i in 0 until seatBids.length()) {
                val seatBid = seatBids.getJSONObject(i)
                // A seat without a bid array is skipped rather than treated as an error.
                val bids = seatBid.optJSONArray("bid") ?: continue
                for (j in 0 until bids.length()) {
                    val bid = bids.getJSONObject(j)
                    // A lone bid is accepted even when its impid differs. When there are two or
                    // more bids, only an impid match qualifies.
                    if (bid.length() != 0 && (bids.length() == 1 || bid.optString("impid") == auctionId)) {
                        // The seat comes from the seat entry, while bidid and currency come from
                        // the top-level response. Currency defaults to USD and price defaults to
                        // 0.0 when absent.
                        return com.velvovik.mediation.bidding.b_2(
                            bid,
                            seatBid.optString("seat"),
                            response.optString("bidid"),
                            response.optString("cur", "USD"),
                            bid.optDouble("price", 0.0),
                            bid.optString("adm")
                        )
                    }
                }
            }
        }
    }
    return null
}

/**
 * Builds a JsonImpl by copying every setting from Json.Default into a JsonBuilder, letting
 * builderAction adjust it, and then checking the indent option before freezing the builder into a
 * JsonConfiguration.
 */
fun buildJson(builderAction: (JsonBuilder) -> Unit): JsonImpl {
    val from = Json.Default
    val builder = JsonBuilder()
    val configuration = from.configuration
    builder.encodeDefaults = configuration.encodeDefaults
    builder.explicitNulls = configuration.explicitNulls
    builder.ignoreUnknownKeys = configuration.ignoreUnknownKeys
    builder.prettyPrint = configuration.prettyPrint
    val indent = configuration.prettyPrintIndent
    builder.prettyPrintIndent = indent
    builder.classDiscriminator = configuration.classDiscriminator
    builder.classDiscriminatorMode = configuration.classDiscriminatorMode
    builder.useAlternativeNames = configuration.useAlternativeNames
    builder.isLenient = configuration.isLenient
    builder.serializersModule = from.serializersModule
    builderAction.invoke(builder)
    if (!builder.prettyPrint) {
        if (indent != "    ") {
            throw IllegalArgumentException("Indent should not be specified when default printing mode is used")
        }
    } else if (indent != "    ") {
        for (ch in indent) {
            if (ch != ' ' && ch != '\t' && ch != '\r' && ch != '\n') {
                throw IllegalArgumentException(
                    "Only whitespace, tab, newline and carriage return are allowed as pretty print symbols. Had $indent"
                )
            }
        }
    }
    // JsonConfiguration takes these values positionally, so the argument order must match its
    // constructor.
    val config = JsonConfiguration(
        builder.encodeDefaults,
        builder.ignoreUnknownKeys,
        builder.isLenient,
        builder.prettyPrint,
        builder.explicitNulls,
        builder.prettyPrintIndent,
        builder.classDiscriminator,
        builder.useAlternativeNames,
        builder.classDiscriminatorMode
    )
    return JsonImpl(config, builder.serializersModule)
}

/**
 * Returns the length followed by the lowercased first character: "Hello" becomes "5h". An empty
 * string gives an empty result.
 */
fun lengthPrefixedInitial(text: String): String {
    if (text.isEmpty()) {
        return ""
    }
    return "" + text.length + Character.toLowerCase(text.first())
}

/**
 * Hand-expanded composable that fills every defaulted argument and then delegates to
 * SharedKt.LazyList with a vertical arrangement and horizontal alignment. Defaults are a
 * remembered list state when state is defaulted, zero padding, Arrangement.Top, Alignment.Start, a
 * remembered spline-decay fling behaviour, a remembered overscroll effect and scrolling enabled.
 */
fun ComposeButtonGroup(
    modifier: Modifier?,
    state: LazyListState?,
    contentPadding: PaddingValues?,
    verticalArrangement: VerticalArrangement?,
    horizontalAlignment: HorizontalAlignment?,
    flingBehavior: FlingBehavior?,
    userScrollEnabled: Boolean,
    overscrollEffect: OverscrollEffect?,
    content: (Any?) -> Any?,
    composer: Composer,
    changed: Int,
    defaults: Int
) {
    val impl = composer as ComposerImpl
    impl.startRestartGroup(53695811)
    val modifierDefault = defaults and 1
    var currentModifier = modifier
    var dirty = if (modifierDefault != 0) {
        changed or 6
    } else if (changed and 6 == 0) {
        changed or (if (impl.changed(modifier)) 4 else 2)
    } else {
        changed
    }
    var currentState = state
    val stateBits = if (defaults and 2 == 0) {
        if (impl.changed(state)) 32 else 16
    } else {
        16
    }
    // The remaining parameters are marked with fixed dirty bits rather than compared individually.
    // Only modifier, state and content are compared against the slot table.
    dirty = dirty or stateBits or 0x2cb2d80 or (if (impl.changedInstance(content)) 536870912 else 268435456)
    var currentPadding: PaddingValues?
    var currentFling: FlingBehavior?
    var currentOverscroll: OverscrollEffect?
    var currentAlignment: HorizontalAlignment?
    var currentArrangement: VerticalArrangement?
    var scrollEnabled = userScrollEnabled
    if (impl.shouldExecute(dirty and 1, (0x12492493 and dirty) != 306783378)) {
        impl.startDefaults()
        val flags: Int
        // When the composer signals that defaults are still valid, the caller's arguments are kept
        // as they are. Otherwise every default is computed below.
        if (changed and 1 != 0 && !impl.getDefaultsInvalid()) {
            impl.skipToGroupEnd()
            flags = (if (defaults and 2 != 0) dirty and 0x70.inv() else dirty) and 0xf1c71fff.toInt()
            currentPadding = contentPadding
            currentArrangement = verticalArrangement
            currentAlignment = horizontalAlignment
            currentFling = flingBehavior
            currentOverscroll = overscrollEffect
        } else {
            if (modifierDefault != 0) {
                currentModifier = ModifierCompanion.Instance
            }
            if (defaults and 2 != 0) {
                currentState = LazyListStateKt.rememberLazyListState(impl)
                dirty = dirty and 0x70.inv()
            }
            val zero = 0f
            val padding = PaddingValuesImpl(zero, zero, zero, zero)
            val top = Arrangement.Top
            val start = Alignment.Start
            val decay = SplineDecay.rememberSplineBasedDecay(impl)
            val decayChanged = impl.changed(decay)
            var remembered = impl.rememberedValue()
            // The fling behaviour is rebuilt only when the decay spec changes, so the same
            // DefaultFlingBehavior instance survives ordinary recompositions.
            if (decayChanged || remembered === ComposerCompanion.Empty) {
                remembered = DefaultFlingBehavior(decay)
                impl.updateRememberedValue(remembered)
            }
            val fling = remembered as DefaultFlingBehavior
            currentOverscroll = Overscroll.rememberOverscrollEffect(impl)
            flags = dirty and 0xf1c71fff.toInt()
            currentPadding = padding
            currentFling = fling
            currentArrangement = top
            scrollEnabled = true
            currentAlignment = start
        }
        impl.endDefaults()
        // The fourth argument is true here and false in ComposeCheckboxContent. The trailing
        // integers repack the dirty bits into the layout parameter order that LazyList expects.
        SharedKt.LazyList(
            currentModifier, currentState, currentPadding, true, currentFling, scrollEnabled, currentOverscroll,
            currentAlignment, currentArrangement, null, null, content, impl,
            (flags and 0xe) or 0x6000 or (flags and 0x70) or 0x30180d80, flags shr 18 and 0x1c00, 6400
        )
    } else {
        impl.skipToGroupEnd()
        currentPadding = contentPadding
        currentArrangement = verticalArrangement
        currentAlignment = horizontalAlignment
        currentFling = flingBehavior
        currentOverscroll = overscrollEffect
    }
    val scope = impl.endRestartGroup()
    if (scope != null)
        // The final argument 0 selects this function's variant inside the shared
        // LazyListRestartLambda. ComposeCheckboxContent passes 1.
        scope.updateScope = LazyListRestartLambda(
            currentModifier,
            currentState,
            currentPadding,
            currentArrangement,
            currentAlignment,
            currentFling,
            scrollEnabled,
            currentOverscroll,
            content,
            changed,
            defaults,
            0
        )
}

/**
 * Detaches the whole list before running anything, so runnables enqueued during the drain land in
 * a new list and are not run in this pass.
 */
fun LinkedQueue.drainRunnableQueue() {
    var node = head as LinkedNode?
    head = null

    while (node != null) {
        val next = node.next as LinkedNode?
        try {
            (node.value as Runnable).run()
        } catch (e: Throwable) {
            Log.e("CAS", "From event", e)
        }
        node = next
    }
}

/**
 * Horizontal counterpart of ComposeButtonGroup. It defaults to Arrangement.Start and Alignment.Top
 * and passes the alignment and arrangement in the horizontal slots of SharedKt.LazyList.
 */
fun ComposeCheckboxContent(
    modifier: Modifier?,
    state: LazyListState?,
    contentPadding: PaddingValues?,
    horizontalArrangement: HorizontalArrangement?,
    verticalAlignment: VerticalAlignment?,
    flingBehavior: FlingBehavior?,
    userScrollEnabled: Boolean,
    overscrollEffect: OverscrollEffect?,
    content: (Any?) -> Any?,
    composer: Composer,
    changed: Int,
    defaults: Int
) {
    val impl = composer as ComposerImpl
    impl.startRestartGroup(-1884325601)
    // As in ComposeButtonGroup, most parameters get fixed dirty bits. Only the horizontal
    // arrangement and the content are compared when the caller has not already supplied their
    // bits.
    var dirty = changed or 0xd90
    var currentArrangement = horizontalArrangement
    if (changed and 0x6000 == 0) {
        val arrangementBits = if (defaults and 0x10 == 0) {
            if (impl.changed(horizontalArrangement)) 16384 else 8192
        } else {
            8192
        }
        dirty = dirty or arrangementBits
    }
    var dirtyAll = dirty or 0x2cb0000
    if (0x30000000 and changed == 0) {
        dirtyAll = dirtyAll or if (impl.changedInstance(content)) 536870912 else 268435456
    }
    var currentState: LazyListState?
    var currentPadding: PaddingValues?
    var currentFling: FlingBehavior?
    var currentOverscroll: OverscrollEffect?
    var currentAlignment: VerticalAlignment?
    var scrollEnabled = userScrollEnabled
    if (impl.shouldExecute(dirtyAll and 1, (0x12492493 and dirtyAll) != 306783378)) {
        impl.startDefaults()
        val flags: Int
        if (changed and 1 != 0 && !impl.getDefaultsInvalid()) {
            impl.skipToGroupEnd()
            flags = (if (defaults and 0x10 != 0) dirtyAll and 0xe070.inv() else dirtyAll and 0x70.inv()) and
                    0xf1c7ffff.toInt()
            currentState = state
            currentPadding = contentPadding
            currentAlignment = verticalAlignment
            currentFling = flingBehavior
            currentOverscroll = overscrollEffect
        } else {
            currentState = LazyListStateKt.rememberLazyListState(impl)
            var defaultFlags = dirtyAll and 0x70.inv()
            val zero = 0f
            val padding = PaddingValuesImpl(zero, zero, zero, zero)
            if (defaults and 0x10 != 0) {
                currentArrangement = Arrangement.Start
                defaultFlags = dirtyAll and 0xe070.inv()
            }
            currentAlignment = Alignment.Top
            val decay = SplineDecay.rememberSplineBasedDecay(impl)
            val decayChanged = impl.changed(decay)
            var remembered = impl.rememberedValue()
            if (decayChanged || remembered === ComposerCompanion.Empty) {
                remembered = DefaultFlingBehavior(decay)
                impl.updateRememberedValue(remembered)
            }
            val fling = remembered as DefaultFlingBehavior
            currentOverscroll = Overscroll.rememberOverscrollEffect(impl)
            flags = 0xf1c7ffff.toInt() and defaultFlags
            currentFling = fling
            scrollEnabled = true
            currentPadding = padding
        }
        impl.endDefaults()
        SharedKt.LazyList(
            modifier, currentState, currentPadding, false, currentFling, scrollEnabled, currentOverscroll,
            null, null, currentAlignment, currentArrangement, content, impl, 1600902,
            (flags shr 6 and 0x380) or 0x30 or (flags shr 18 and 0x1c00), 1792
        )
    } else {
        impl.skipToGroupEnd()
        currentPadding = contentPadding
        currentAlignment = verticalAlignment
        currentFling = flingBehavior
        currentOverscroll = overscrollEffect
        currentState = state
    }
    val scope = impl.endRestartGroup()
    if (scope != null)
        scope.updateScope = LazyListRestartLambda(
            modifier,
            currentState,
            currentPadding,
            currentArrangement,
            currentAlignment,
            currentFling,
            scrollEnabled,
            currentOverscroll,
            content,
            changed,
            defaults,
            1
        )
}

/**
 * Does nothing when the parent is not a ViewGroup. A failure inside removeView is logged instead
 * of thrown.
 */
fun View.removeFromParent() {
    val logger = com.velvovik.internal.services.k_2.b
    try {
        (parent as? ViewGroup)?.removeView(this)
    } catch (e: Throwable) {
        com.bytedance.sdk.openadsdk.activity.single.b_2.u("Remove View from parent failed ", e, logger, 6)
    }
}

/**
 * Hand-expanded composable that emits one layout node using StackMeasurePolicy and renders the
 * content lambda inside it. A fresh node is created only while inserting. Otherwise the existing
 * node is reused and its measure policy, composition locals, key hash and modifier are updated.
 */
fun ComposeRowWithContent(
    modifier: Modifier,
    content: (Any?, Any?) -> Any?,
    composer: Composer,
    changed: Int
) {
    val impl = composer as ComposerImpl
    impl.startRestartGroup(-1177876616)
    var dirty = if (changed and 6 == 0) {
        (if (impl.changed(modifier)) 4 else 2) or changed
    } else {
        changed
    }
    if (changed and 0x30 == 0) {
        dirty = dirty or if (impl.changedInstance(content)) 32 else 16
    }
    if (impl.shouldExecute(dirty and 1, (dirty and 0x13) != 18)) {
        val measurePolicy = StackMeasurePolicy.INSTANCE
        val compositeKeyHash = impl.compoundKeyHash
        val localMap = impl.currentCompositionLocalMap()
        val materialized = ComposedModifier.materialize(impl, modifier)
        val constructor = ComposeUiNodeCompanion.Constructor
        // Moves the content's dirty bits into the position that invokeContent expects.
        val contentFlags = ((dirty shl 3 and 0x70) or ((dirty shr 3 and 0xe) or 0x180)) shl 6 and 0x380 or 6
        impl.startReusableNode()
        if (impl.inserting)
            impl.createNode(constructor)
        else
            impl.useNode()
        Effects.setNodeProperty(ComposeUiNodeCompanion.SetMeasurePolicy, impl, measurePolicy)
        Effects.setNodeProperty(ComposeUiNodeCompanion.SetResolvedCompositionLocals, impl, localMap)
        val setKeyHash = ComposeUiNodeCompanion.SetCompositeKeyHash
        // The composite key hash is written only on insertion or when it differs from the
        // remembered one, which avoids redundant node updates.
        if (impl.inserting || impl.rememberedValue() != compositeKeyHash)
            CompositeKeyHash.update(compositeKeyHash, impl, compositeKeyHash, setKeyHash)
        Effects.setNodeProperty(ComposeUiNodeCompanion.SetModifier, impl, materialized)
        ComposeSupport.invokeContent(contentFlags shr 6 and 0xe, content, impl, true)
    } else {
        impl.skipToGroupEnd()
    }
    val scope = impl.endRestartGroup()
    if (scope != null)
        scope.updateScope = RecomposeLambda(modifier, content, changed, 7)
}

/**
 * Chooses the insets controller implementation for the running API level, applies its system-bars
 * behaviour and then hides the bars. A null window makes the non-null assertion throw inside the
 * try, so that case is logged like any other failure.
 */
fun Window?.hideSystemBars() {
    val logger = com.velvovik.internal.services.k_2.b
    try {
        val window = this!!
        val decorView = window.decorView
        val keyboardController = KeyboardController(decorView)
        val controller: InsetsControllerImpl =
            when {
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM -> InsetsControllerApi35(
                    window,
                    keyboardController
                )
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.R -> InsetsControllerApi30(window, keyboardController)
                else -> InsetsControllerApi20(window, keyboardController)
            }

        controller.applySystemBarsBehavior();
        controller.hide(519)
    } catch (e: Throwable) {
        com.bytedance.sdk.openadsdk.activity.single.b_2.u("Hide System bars failed ", e, logger, 6)
    }
}

inline fun <T> mutableListOf(vararg elements: T): ArrayList<T> =
    if (elements.isEmpty()) ArrayList<T>() else (ArrayList<T>(elements.asList()))

/**
 * Only active when the logging check passes and the message is non-empty. The message is split
 * into chunks of at most 3000 characters, each logged separately with the same prefix. For
 * example, a 7000-character message gives count 2 and remainder 1000, so three chunks cover [0,
 * 3000), [3000, 6000) and [6000, 7000).
 */
fun logLongDebugMessage(adapter: com.velvovik.mediation.b_2, s: String?, message: String) {
    if (com.velvovik.internal.services.k_2.i() && message.isNotEmpty()) {
        val maxLogLength = 3000
        SlidingWindow.checkWindowSizeStep(
            maxLogLength, maxLogLength
        )
        val length: Int = message.length
        val count: Int = length / maxLogLength
        val reminder: Int = length % maxLogLength
        val listSize = if (reminder == 0) count else count + 1
        val result: MutableList<String> = ArrayList<String>(listSize)
        var start: Int = 0
        while (start in 0..<length) {
            var end: Int = start + maxLogLength
            // The end < 0 test catches Int overflow of start + maxLogLength. The end > length test
            // trims the last chunk.
            if (end < 0 || end > length) end = length
            val substring = message.subSequence(start, end).toString()

            result.add(substring)
            start = end
        }
        for (msg in result) {
            AdLog.log(
                adapter,
                "(D) $s: $msg",
                2
            )
        }
    }
}

/**
 * Standard binary search over the whole list, using nullsFirstCompare, so null elements sort
 * before all others. A miss returns -(insertion point + 1). Searching [1, 3, 5] for 4 ends with
 * low = 2 and returns -3.
 */
fun binarySearchComparable(
    list: ArrayList<Any?>,
    element: Comparable<Any?>?
): Int {
    val size = list.size
    checkSubrangeIndices(list.size, size)
    var low = 0
    var high = size - 1
    while (low <= high) {
        val mid = (low + high) ushr 1
        val cmp = nullsFirstCompare(list[mid] as Comparable<Any?>?, element)
        if (cmp < 0)
            low = mid + 1
        else if (cmp > 0)
            high = mid - 1
        else
            return mid // key found
    }
    return -(low + 1) // key not found
}

/**
 * An empty or null action is unsupported. The calendar, inlineVideo and storePicture actions are
 * always supported. The tel and sms actions depend on a PackageManager from the shared instance
 * reporting telephony, and location depends on GPS hardware.
 */
fun isSupportedAction(action: String?): Boolean {
    if (TextUtils.isEmpty(action)) {
        return false
    }
    val sdk = com.velvovik.adapters.exchange.rendering.sdk.d_2.b
    when (action) {
        "calendar", "inlineVideo" -> return true
        "tel", "sms" -> {
            val deviceManager = sdk.a
            if (deviceManager.c != null) {
                val packageManager = deviceManager.e as PackageManager?
                if (packageManager != null) {
                    return packageManager.hasSystemFeature("android.hardware.telephony")
                }
            }
            return false
        }
        "location" -> return (sdk.a.e as PackageManager).hasSystemFeature("android.hardware.location.gps")
        "storePicture" -> return true
        else -> return false
    }
}


fun newNamedKeyFromString(name: String): PreferenceKey {
    return PreferenceKey(name)
}

/**
 * Compares dot-separated integer versions part by part, treating missing parts as 0. "1.10"
 * against "1.9" is true because 10 > 9, and "2" against "2.0.1" is false because 0 < 1. Equal,
 * null or empty inputs return true. A non-numeric part makes toInt throw NumberFormatException.
 */
fun isVersionAtLeast(version: String?, target: String?): Boolean {
    if (version == target
        || version.isNullOrEmpty()
        || target.isNullOrEmpty()
        || version == target
    ) {
        return true
    }
    val versionParts = version.split(".")
    val targetParts = target.split(".")

    val length = Math.max(versionParts.size, targetParts.size)

    for (i in 0 until length) {
        val v = versionParts.getOrNull(i)?.toInt() ?: 0

        val t = targetParts.getOrNull(i)?.toInt() ?: 0

        if (v < t) return false
        if (v > t) return true
    }
    return true
}

/**
 * Freezes the builder as read-only. An empty result is replaced by the shared ListBuilder.Empty
 * instance.
 */
fun finishOrEmpty(builder: ListBuilder): ListBuilder {
    builder.checkIsMutable()
    builder.isReadOnly = true
    return if (builder.length > 0) builder else ListBuilder.Empty
}

/**
 * Applies only from API 28 through 34. API 30 and up use the ALWAYS cutout mode, and 28 and 29 use
 * SHORT_EDGES.
 */
fun Window?.enableDisplayCutoutMode() {
    if (Build.VERSION.SDK_INT in 28..34) {
        val logger = com.velvovik.internal.services.k_2.b
        try {
            val window = this!!
            val attr = window.attributes
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                attr.layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS
            } else {
                attr.layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            }
            // Reassigning the attributes object is what makes the window apply the changed mode.
            window.attributes = attr;
        } catch (e: Throwable) {
            com.bytedance.sdk.openadsdk.activity.single.b_2.u("Layout In Display Cutout Mode ", e, logger, 6)
        }
    }
}

/**
 * Remembers a Boolean state that starts as false, plus a collector lambda, in that slot order. It
 * launches the collector as an effect keyed on interactionSource, so a new source restarts
 * collection into the same state.
 */
fun rememberFlag(interactionSource: InteractionSource, composer: ComposerImpl): MutableState {
    var remembered = composer.rememberedValue()
    val empty = ComposerCompanion.Empty
    if (remembered === empty) {
        remembered = androidx.compose.runtime.d_2.j(false)
        composer.updateRememberedValue(remembered)
    }
    val flag = remembered as MutableState
    var effect = composer.rememberedValue()
    if (effect === empty) {
        effect = CollectStateLambda(interactionSource, flag, null, 1)
        composer.updateRememberedValue(effect)
    }
    Effects.launchedEffect(effect as (Any?, Any?) -> Any?, composer, interactionSource)
    return flag
}

/**
 * Identical references, including two nulls, compare equal. Otherwise null sorts first, and
 * non-null values use compareTo.
 */
fun nullsFirstCompare(a: Comparable<Any?>?, b: Comparable<Any?>?): Int {
    if (a === b) return 0
    if (a == null) return -1
    if (b == null) return 1
    return a.compareTo(b)
}

/**
 * Sums the sizes as a Long so an overflowing total is caught by the precondition before the array
 * is allocated. The arrays are then copied back to back in argument order.
 */
fun concatLongArrays(vararg listToCombine: LongArray): LongArray {
    var length = 0L
    for (lArray in listToCombine) {
        length += lArray.size.toLong()
    }
    val size = length.toInt()
    Preconditions.checkArgument(
        length == size.toLong(),
        "the total number of elements (%s) in the arrays must fit in an int",
        length
    )
    val result = LongArray(size)
    var pos = 0
    for (lArray in listToCombine) {
        System.arraycopy(lArray, 0, result, pos, lArray.size)
        pos += lArray.size
    }
    return result
}

fun newBuffer10() = ListBuilder(10)

/**
 * Formats the message only when debug logging is enabled for the prefixed tag, so disabled logs
 * avoid the String.format cost.
 */
public fun logDebugFormatted(tag: String, format: String, arg: Any?) {
    val fullTag = "TRuntime.$tag"
    if (Log.isLoggable(fullTag, Log.DEBUG)) {
        Log.d(fullTag, String.format(format, arg))
    }
}


/**
 * For each translated view id, reads the translated text and feeds it as an AnnotatedString to the
 * matching semantics node's SetTextSubstitution action. Ids without a response, text, current node
 * or action are skipped silently.
 */
fun ContentCaptureManager.applyTranslationResponses(response: LongSparseArray<ViewTranslationResponse>) {
    val size = response.size()
    for (i in 0 until size) {
        val id = response.keyAt(i)
        val viewTranslation = response[id] ?: continue
        val value = com.google.android.gms.internal.ads.c_2.i(viewTranslation) ?: continue
        val text = value.text ?: continue

        // The sparse-array key is a Long, but semantics nodes are indexed by Int, hence the
        // narrowing.
        val node = currentSemanticsNodes().get(id.toInt()) as SemanticsNodeWithAdjustedBounds? ?: continue

        val semanticsNode = node.semanticsNode ?: continue

        val textTranslation = semanticsNode.unmergedConfig.props.get(
            SemanticsActions.SetTextSubstitution
        ) as AccessibilityAction?
        (textTranslation?.action as ((Any?) -> Any?)?)?.invoke(AnnotatedString(text.toString()))
    }
}

fun logError(tag: String, message: String, exception: Exception) {
    val fullTag = "TRuntime.$tag"
    if (Log.isLoggable(fullTag, Log.ERROR)) {
        Log.e(fullTag, message, exception)
    }
}

/**
 * Checks this view and then each ancestor in turn for an owner stored by
 * setViewTreeSavedStateOwner. Null is returned only when no view up to the root has one.
 */
fun View.findViewTreeSavedStateOwner(): SavedStateRegistryOwner? {
    var currentView: View? = this
    while (currentView != null) {
        val found = currentView.getTag(SavedStateIds.view_tree_saved_state_registry_owner) as? SavedStateRegistryOwner
        if (found != null) {
            return found
        }
        currentView = ViewTreeParents.parentOf(currentView) as? View
    }
    return null
}

/**
 * getChildAt returns null for an empty group, which is turned into an exception naming the actual
 * child count.
 */
fun ViewGroup.getFirstChildOrThrow(): View {
    return getChildAt(0)
        ?: throw IndexOutOfBoundsException("Index: 0, Size: ${childCount}")
}

/**
 * Returns -1 for an empty list.
 */
fun List<Any?>.lastIndexOfList(): Int {
    return size - 1
}

/**
 * The offset packs two 32-bit coordinates. Vertical items take the low half and horizontal items
 * the high half.
 */
fun MeasuredItem.getMainAxisPosition(): Int {
    return if (orientation == Orientation.Vertical) {
        (getOffset() and 0xFFFFFFFFL).toInt()
    } else {
        (getOffset() shr 32).toInt()
    }
}

@Throws(IOException::class)
fun List<Any?>.getOrientation(imageReader: InputStream?, arrayPool: ArrayPool): Int {
    var stream: InputStream = imageReader ?: return -1

    if (!stream.markSupported()) {
        // Streams that cannot mark are wrapped, because every parser must be able to rewind to the
        // start.
        stream = RecyclableBufferedInputStream(stream, arrayPool)
    }
    stream.mark(5 * 1024 * 1024)
    for (i in 0 until this.size) {
        val parser = this[i] as HeaderParser

        var type: Int = -1
        try {
            type = parser.getOrientation(stream, arrayPool)
        } finally {
            // The reset runs even when a parser throws, so the next parser, or the caller, sees
            // the stream from the marked start. Parsers reading past the 5 MiB mark limit would
            // invalidate that mark.
            stream.reset()
        }
        if (type != -1) {
            return type
        }
    }
    return -1
}

@Throws(IOException::class)
fun List<Any?>.getImageType(imageReader: InputStream?, arrayPool: ArrayPool): ImageType {
    var stream: InputStream = imageReader ?: return ImageType.UNKNOWN

    if (!stream.markSupported()) {
        stream = RecyclableBufferedInputStream(stream, arrayPool)
    }
    stream.mark(5 * 1024 * 1024)
    for (i in 0 until this.size) {
        val parser = this[i] as HeaderParser

        var type: ImageType = ImageType.UNKNOWN
        try {
            type = parser.getType(stream)
        } finally {
            stream.reset()
        }
        if (type != ImageType.UNKNOWN) {
            return type
        }
    }
    return ImageType.UNKNOWN
}

@Throws(IOException::class)
fun List<Any?>.getImageTypeFromBuffer(byteBuffer: ByteBuffer?): ImageType {
    if (byteBuffer == null) {
        return ImageType.UNKNOWN
    }
    for (i in 0 until this.size) {
        val parser = this[i] as HeaderParser
        var type: ImageType = ImageType.UNKNOWN
        type = try {
            parser.getType(byteBuffer)
        } finally {
            (byteBuffer as Buffer).position(0)
        }
        if (type != ImageType.UNKNOWN) {
            return type
        }
    }
    return ImageType.UNKNOWN
}

/**
 * An exception thrown by the invoked method is rethrown, unwrapped when it is a RuntimeException
 * and wrapped otherwise. Only lookup or access problems are logged at verbose level.
 */
fun logReflectionError(message: String, e: Exception) {
    if (e is InvocationTargetException) {
        val cause = e.cause
        if (cause is RuntimeException) {
            throw (cause)
        } else {
            throw RuntimeException(cause)
        }
    } else {
        Log.v("Trace", "Unable to call $message via reflection", e)
    }
}
