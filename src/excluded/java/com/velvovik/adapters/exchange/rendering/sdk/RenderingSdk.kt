/*
 * Gathers many unrelated roles into one class, and the constructor that builds an instance picks
 * the role. Each constructor sets a variant code and fills three untyped slots, first, second and
 * third. Every method casts those slots to the types its own role expects, so a method only works
 * on an instance built by the matching constructor; on any other instance the casts fail. The
 * roles cover network availability tracking, styled attribute lookup, a line reader, change
 * detection, a node-tree applier with a stack, upload job scheduling, an object pool wrapper,
 * image header parsing, call event forwarding, visible-rect collection and script loading. The
 * companion object holds lazily created shared instances and static rectangle helpers.
 */
package com.velvovik.adapters.exchange.rendering.sdk

import android.app.Activity
import android.app.Application
import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.res.ColorStateList
import android.content.res.TypedArray
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.location.LocationManager
import android.media.AudioAttributes
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.ParcelFileDescriptor
import android.os.PersistableBundle
import android.util.AttributeSet
import android.util.Base64
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.lifecycle.A_2
import androidx.lifecycle.X_2
import androidx.lifecycle.p_2
import androidx.lifecycle.z_2

import back.Api33BackCallbackDelegate
import back.Api34BackCallbackDelegate
import back.BackHandler

import bytes.ByteBufferStream
import bytes.ByteBufferUtil
import bytes.Preconditions

import call.CallImpl
import call.ClientStreamListener
import call.CloseTask
import call.ListenerTask
import call.ReadyTask
import call.RpcProgress

import callbacks.ResourceCallback

import checks.Checks

import collections.ScatterMap

import com.bumptech.glide.load.ImageHeaderParser
import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder
import com.velvovik.adapters.exchange.ExchangeLog
import com.velvovik.adapters.exchange.R
import com.velvovik.adapters.exchange.api.exceptions.AdException
import com.velvovik.adapters.exchange.rendering.models.ResetPolicy
import com.velvovik.adapters.exchange.rendering.models.ViewTypeMapping
import com.velvovik.adapters.exchange.rendering.sdk.scripts.ScriptsDownloader
import com.velvovik.adapters.exchange.rendering.utils.helpers.FriendlyViewIds
import com.velvovik.adapters.exchange.rendering.video.ExchangeVideoView
import com.velvovik.adapters.exchange.rendering.video.VideoViewListener
import com.velvovik.adapters.exchange.rendering.views.webview.AlternateWebViewContainer
import com.velvovik.adapters.exchange.rendering.views.webview.DefaultWebViewContainer
import com.velvovik.internal.content.screen.InterstitialScreenAd
import com.velvovik.internal.content.screen.RewardedScreenAd
import com.velvovik.internal.content.screen.ScreenAd
import com.velvovik.internal.services.ServiceRegistry
import com.velvovik.mediation.ContextProvider
import com.velvovik.sdk.base.TaskRunner
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService

import compat.ColorResources

import connectivity.NetworkChangeCallback
import connectivity.NetworkObserver

import creative.CreativeListener

import encoding.PriorityMapping

import enums.EnumOrdinals

import events.Priority

import factory.Factory
import factory.Poolable

import fonts.FontResources

import functions.ValueProvider

import headers.HeaderParser

import helpers.CommonUtils
import helpers.LocationState

import layout.UiNode

import listeners.CallbackAdapter

import loading.ResourceEntry
import loading.ResourceHandle

import nodes.NodeHost

import observing.ObservableState

import persistence.SqliteEventStore

import platform.OwnerView

import playback.ArrayPool
import playback.AudioTrackHolder
import playback.HandlerExecutor
import playback.StreamEventCallback

import player.InsightText
import player.SessionPlayer

import pool.BoundedPool
import pool.ObjectPool

import resources.DrawableManager
import resources.FontCallback

import rpc.CallListener
import rpc.CallOptionKeys
import rpc.Metadata
import rpc.MethodType
import rpc.OptionValue
import rpc.Status
import rpc.StatusCode

import runtime.FlagHolder
import runtime.NodeApplier
import runtime.StateValue

import scheduling.PriorityConfig
import scheduling.SchedulerConfig
import scheduling.SchedulerFlag

import streaming.StreamListener

import streams.ImageReader
import streams.MessageProducer
import streams.RecyclableBufferedInputStream

import system.NetworkStateHolder

import threading.Handlers

import tracing.TaskTracer

import transport.TransportContext

import upload.LogBatch

import views.ViewUtils

import java.io.BufferedReader
import java.io.FileInputStream
import java.io.IOException
import java.lang.ref.WeakReference
import java.net.URL
import java.nio.ByteBuffer
import java.nio.charset.Charset
import java.util.ArrayDeque
import java.util.Collections
import java.util.Locale
import java.util.NoSuchElementException
import java.util.zip.Adler32

/**
 * Each interface method reads the slots by position. For example, up() and down() treat second as
 * a stack list and third as the current node. So an interface call only behaves correctly when the
 * object was built by the constructor that fills those slots that way.
 */
class RenderingSdk : NetworkObserver,
    NodeApplier,
    StreamListener,
    ContextProvider,
    ImageReader,
    NodeHost,
    ClientStreamListener,
    ObjectPool {

    /**
     * Static holders are created on first use and kept for the life of the process. Only
     * getInstance locks while creating its holder.
     */
    companion object {
        /**
         * Set once by getInstance. It holds the script-state instance of variant 0, whose two
         * string slots start empty.
         */
        @JvmField
        var cachedContextHolder: RenderingSdk? = null

        /**
         * Created by getListHolder on its first call, without a lock, with first and second set to
         * new empty lists.
         */
        @JvmField
        var cachedListHolder: RenderingSdk? = null

        @JvmField
        var cachedHandlerHolder: RenderingSdk? = null

        /**
         * Wraps the TypedArray from obtainStyledAttributes with a default style resource of 0.
         * Call recycleAttributes when done with it.
         */
        @JvmStatic
        fun obtainStyledHolder(context: Context, set: AttributeSet?, attrs: IntArray, defStyle: Int): RenderingSdk {
            return RenderingSdk(context, context.obtainStyledAttributes(set, attrs, defStyle, 0))
        }

        @JvmStatic
        fun getListHolder(): RenderingSdk {
            if (cachedListHolder == null) {
                val holder = RenderingSdk(14)
                holder.first = ArrayList<Any?>()
                holder.second = ArrayList<Any?>()
                cachedListHolder = holder
            }
            return cachedListHolder!!
        }

        /**
         * Recomputes whether any network offers internet. The network that changed takes its state
         * from networkBecameAvailable instead of being queried; every other network is queried.
         * Example: Wi-Fi is lost (flag false) while cellular has INTERNET, so the result is true.
         */
        @JvmStatic
        fun onNetworkAvailabilityChanged(holder: RenderingSdk, network: Network?, networkBecameAvailable: Boolean) {
            val connectivityManager = holder.first as ConnectivityManager
            var available = false
            for (currentNetwork in connectivityManager.allNetworks) {
                val isAvailable = if (currentNetwork == network) {
                    networkBecameAvailable
                } else {
                    isNetworkConnected(connectivityManager, currentNetwork)
                }
                if (isAvailable) {
                    available = true
                    break
                }
            }
            val stateHolder = holder.second as NetworkStateHolder
            // Locks the state holder so the loader check and the update happen together. If the
            // loader reference has been cleared, the holder is shut down instead of updated.
            synchronized(stateHolder) {
                if (stateHolder.loaderRef.get() != null) {
                    stateHolder.online = available
                } else {
                    stateHolder.shutdown()
                }
            }
        }

        /**
         * A network whose capabilities come back null counts as not connected.
         */
        private fun isNetworkConnected(connectivityManager: ConnectivityManager, currentNetwork: Network): Boolean {
            return connectivityManager.getNetworkCapabilities(currentNetwork)?.hasCapability(
                NetworkCapabilities.NET_CAPABILITY_INTERNET
            ) ?: false
        }

        /**
         * Moves rect from oldParent's coordinates into newParent's. It uses both screen positions
         * and subtracts oldParent's scroll. Example: oldParent is at (100,200), newParent at
         * (0,50), scroll is (0,10), so the offset is (100,140) and rect (0,0,10,10) becomes
         * (100,140,110,150).
         */
        @JvmStatic
        fun convertRect(rect: Rect, oldParent: View?, newParent: View?): Rect {
            if (oldParent == null || newParent == null) {
                // Callers get an empty Rect here, not null, so their later intersect checks simply
                // fail.
                ExchangeLog.log(2, "zr", "convertRect: Failed. One of the provided param is null. Returning empty rect.")
                return Rect()
            }

            val location = IntArray(2)
            val newParentLocation = IntArray(2)
            oldParent.getLocationOnScreen(location)
            newParent.getLocationOnScreen(newParentLocation)
            val x = (location[0] - newParentLocation[0] - oldParent.scrollX)
            val y = (location[1] - newParentLocation[1] - oldParent.scrollY)
            return Rect(
                rect.left + x,
                rect.top + y,
                rect.right + x,
                rect.bottom + y
            )
        }

        /**
         * Uses double-checked locking. The context is only used on the first call to build the
         * ScriptsDownloader, and later calls ignore it. The empty strings in first and second mean
         * the scripts are not yet loaded to checkScriptsReady.
         */
        @JvmStatic
        fun getInstance(context: Context): RenderingSdk {
            if (cachedContextHolder == null) {
                synchronized(RenderingSdk::class.java) {
                    if (cachedContextHolder == null) {
                        val holder = RenderingSdk(0)
                        holder.first = ""
                        holder.second = ""
                        val downloader = ScriptsDownloader(context)
                        holder.third = JsScriptStorage(downloader)
                        cachedContextHolder = holder
                    }
                }
            }
            return cachedContextHolder!!
        }

        /**
         * Cuts [rect] out of every rect in [rectsBeingTrimmed], starting at [startIndex].
         *
         * Rects that do not intersect [rect] are added to [rectsAfterTrim] unchanged, rects fully
         * covered by [rect] are dropped, and the non-empty remaining parts of the others are added.
         *
         * @param rect - rectangle to cut out
         * @param rectsBeingTrimmed - rects to be trimmed by @param rect
         * @param rectsAfterTrim - collection to add each trimmed rect
         * @param startIndex - index of the first rect in @param rectsBeingTrimmed to process
         */
        @JvmStatic
        fun fragmentize(
            rect: Rect,
            rectsBeingTrimmed: ArrayList<Rect>,
            rectsAfterTrim: ArrayList<Rect>,
            startIndex: Int,
        ) {
            for (i in startIndex until rectsBeingTrimmed.size) {
                val rectBeingTrimmed = rectsBeingTrimmed[i]
                if (!Rect.intersects(rectBeingTrimmed, rect)) {
                    rectsAfterTrim.add(rectBeingTrimmed)
                    continue
                }
                // A rect fully covered by the cut adds nothing to the output.
                if (rect.contains(rectBeingTrimmed)) continue

                val intersectionR = Rect(rect)
                if (!intersectionR.intersect(rectBeingTrimmed)) {
                    // This should never happen, because we already checked
                    // this case by Rect.intersects(rect1, rect2) method.
                    ExchangeLog.log(2, "zr", "fragmentize: Error. Rect is not trimmed")
                    continue
                }

                // The left and right pieces span the full height. The top and bottom pieces span
                // only the overlap's width, so no two pieces overlap. Example: trimmed (0,0,10,10)
                // cut by (3,4,6,20) gives overlap (3,4,6,10): left (0,0,3,10), top (3,0,6,4),
                // bottom (3,10,6,10), which is empty, and right (6,0,10,10).
                val fragments = arrayOf(
                    // Left part
                    Rect(
                        rectBeingTrimmed.left,
                        rectBeingTrimmed.top,
                        rectBeingTrimmed.left + (intersectionR.left - rectBeingTrimmed.left),
                        rectBeingTrimmed.top + rectBeingTrimmed.height(),
                    ),
                    // Top part
                    Rect(
                        intersectionR.left,
                        rectBeingTrimmed.top,
                        intersectionR.right,
                        rectBeingTrimmed.top + (intersectionR.top - rectBeingTrimmed.top),
                    ),
                    // Bottom part
                    Rect(
                        intersectionR.left,
                        intersectionR.bottom,
                        intersectionR.right,
                        rectBeingTrimmed.bottom,
                    ),
                    // Right part
                    Rect(
                        intersectionR.right,
                        rectBeingTrimmed.top,
                        rectBeingTrimmed.right,
                        rectBeingTrimmed.top + rectBeingTrimmed.height(),
                    ),
                )

                // Pieces become empty when the overlap reaches an edge of the trimmed rect, and
                // those are skipped.
                for (fragment in fragments) {
                    if (!fragment.isEmpty) {
                        rectsAfterTrim.add(fragment)
                    }
                }
            }
        }
    }

    // Selects which of the roles below this instance serves.
    @JvmField
    val variant: Int

    /**
     * The three slots mean different things per variant. For the line reader, third is the
     * pending-line deque, second is the reader and first is the line already read ahead.
     */
    @JvmField
    var second: Any? = null

    @JvmField
    var third: Any? = null

    @JvmField
    var first: Any? = null

    /**
     * Sets only the variant. The caller fills the slots afterwards, as getInstance and
     * getListHolder do.
     */
    constructor(variant: Int) {
        this.variant = variant
    }

    /**
     * Stores the slots exactly as given. No other constructor here sets variant 20, whose layout
     * decodeBitmap and the header parsers read as ByteBuffer first, parsers second and ArrayPool
     * third.
     */
    constructor(first: Any?, second: Any?, third: Any?, variant: Int) {
        this.variant = variant
        this.first = first
        this.second = second
        this.third = third
    }

    /**
     * Activity holder. second is the primary reference and third the fallback. Both start empty,
     * so getActivity returns null until one is filled.
     */
    constructor() {
        variant = 18
        second = ActivityReference(null as WeakReference<Activity>?)
        third = ActivityReference(null as WeakReference<Activity>?)
    }

    /**
     * Both screen ads get the same FlagHolder instance, so state set through one is seen by the
     * other.
     */
    constructor(value: String) {
        variant = 17
        first = value
        val interstitial: ScreenAd = InterstitialScreenAd(value)
        second = interstitial
        val rewarded: ScreenAd = RewardedScreenAd(value)
        third = rewarded
        val sharedState = FlagHolder(25, false)
        interstitial.sharedState = sharedState
        rewarded.sharedState = sharedState
    }

    /**
     * second is a Handler bound to the constructing thread's Looper, which postRunnable posts to.
     * This must therefore run on a thread that has a Looper.
     */
    constructor(value: A_2) {
        variant = 13
        first = z_2(value)
        second = Handler()
    }

    /**
     * first holds a back-callback delegate chosen by API level. It is null below API 33.
     */
    constructor(backHandler: BackHandler, view: View) {
        variant = 24
        val sdkInt = Build.VERSION.SDK_INT
        first = if (sdkInt >= 34) Api34BackCallbackDelegate() else if (sdkInt >= 33) Api33BackCallbackDelegate() else null
        second = backHandler
        third = view
    }

    /**
     * third stays empty until getFont stores a reusable TypedValue there.
     */
    constructor(context: Context, typedArray: TypedArray) {
        this.variant = 28
        this.first = context
        this.second = typedArray
    }

    constructor(context: Context, locManager: LocationManager) {
        this.variant = 23
        this.third = LocationState()
        this.first = context
        this.second = locManager
    }

    /**
     * Registers for networks with the INTERNET capability as soon as the object is built. Call
     * shutdown() to unregister the callback kept in third.
     */
    constructor(
        connectivityManager: ConnectivityManager,
        networkStateHolder: NetworkStateHolder
    ) {
        this.variant = 6
        this.first = connectivityManager
        this.second = networkStateHolder
        val defaultNC = NetworkChangeCallback(this, 0)
        this.third = defaultNC
        connectivityManager.registerNetworkCallback(
            NetworkRequest.Builder().addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET).build(),
            defaultNC,
        )
    }

    /**
     * Used by removeListener: the provider map, the key, and the provider to remove.
     */
    constructor(providers: ScatterMap, key: String, valueProvider: ValueProvider) {
        this.variant = 22
        this.second = providers
        this.first = key
        this.third = valueProvider
    }

    /**
     * third is the backing pool, first creates instances when the pool is empty, and second
     * decides whether release clears the instance.
     */
    constructor(pool: BoundedPool, factory: Factory, resetPolicy: ResetPolicy) {
        this.variant = 29
        this.third = pool
        this.first = factory
        this.second = resetPolicy
    }

    /**
     * third is a snapshot of the state's value at construction, which hasChanged compares by
     * identity.
     */
    constructor(state: ObservableState, parent: RenderingSdk?) {
        this.variant = 19
        this.first = state
        this.second = parent
        this.third = state.value
    }

    /**
     * Applier state: first is the root, second the stack of parent nodes and third the current
     * node, starting at the root.
     */
    constructor(root: UiNode) {
        this.variant = 9
        this.first = root
        this.second = ArrayList<Any?>()
        this.third = root
    }

    /**
     * Fails fast on a null pool or parser list. The descriptor is wrapped in a rewinder so each
     * read can start from the beginning of the file.
     */
    constructor(parcelFileDescriptor: ParcelFileDescriptor, parsers: ArrayList<HeaderParser>, byteArrayPool: ArrayPool) {
        this.variant = 21
        Preconditions.checkNotNull(
            byteArrayPool,
            "Argument must not be null"
        )
        this.first = byteArrayPool
        Preconditions.checkNotNull(
            parsers,
            "Argument must not be null"
        )
        this.second = parsers
        this.third = ParcelFileDescriptorRewinder(parcelFileDescriptor)
    }

    constructor(entry: ResourceEntry, callback: ResourceCallback, handle: ResourceHandle) {
        this.variant = 12
        this.third = entry
        this.second = callback
        this.first = handle
    }

    /**
     * apiKey may be null. It is kept in first.
     */
    constructor(url: URL, logBatch: LogBatch, apiKey: String?) {
        this.variant = 7
        this.second = url
        this.third = logBatch
        this.first = apiKey
    }

    /**
     * The observer must be non-null. third is the call whose executor receives every forwarded
     * event.
     */
    constructor(call: CallImpl, observer: CallListener) {
        this.variant = 26
        this.third = call
        Checks.checkNotNull(observer, "observer")
        this.first = observer
    }

    /**
     * Stream events from the audio track are delivered through an executor that runs on the
     * handler created here.
     */
    constructor(holder: AudioTrackHolder) {
        this.variant = 1
        this.third = holder
        val handler = Handlers.createHandler(null)
        this.first = handler
        val callback = StreamEventCallback(this)
        this.second = callback
        holder.audioTrack.registerStreamEventCallback(HandlerExecutor(handler, 0), callback)
    }

    /**
     * first stays null until hasNext reads a line ahead.
     */
    constructor(pendingLines: ArrayDeque<String>, reader: BufferedReader) {
        this.variant = 4
        this.third = pendingLines
        this.second = reader
    }

    constructor(player: SessionPlayer, session: android.support.v4.media.session.r_2) {
        this.variant = 3
        this.third = player
        this.first = session
    }

    private fun noOp() {}

    private fun noOpAlternate() {}

    /**
     * Returns the primary activity only while it is neither finishing nor destroyed. Otherwise it
     * returns the fallback without checking its state, or null.
     */
    fun getActivity(): Activity? {
        val reference = (second as ActivityReference).reference
        val activity = reference?.get() as Activity?
        if (activity != null && !activity.isFinishing && !activity.isDestroyed) {
            return activity
        }
        val fallback = (third as ActivityReference).reference
        return fallback?.get() as Activity?
    }

    fun getApplication(): Application {
        // A holder with no Application in first throws ActivityNotFoundException instead of
        // returning null.
        return first as Application? ?: throw ActivityNotFoundException()
    }

    /**
     * Tries the referenced resource id through ColorResources first. It falls back to the
     * TypedArray's own value when there is no value, the id is 0, or the lookup returns null.
     */
    fun getColorStateList(index: Int): ColorStateList? {
        val typedArray = second as TypedArray
        if (typedArray.hasValue(index)) {
            val resourceId = typedArray.getResourceId(index, 0)
            if (resourceId != 0) {
                val value = ColorResources.getColorStateList(resourceId, first as Context)
                if (value != null) {
                    return value
                }
            }
        }
        return typedArray.getColorStateList(index)
    }

    /**
     * An attribute that references a resource is loaded through the helper call below with the
     * stored context. Otherwise the TypedArray resolves the drawable itself, for example an inline
     * color.
     */
    fun getDrawable(index: Int): Drawable? {
        val typedArray = second as TypedArray
        if (typedArray.hasValue(index)) {
            val id = typedArray.getResourceId(index, 0)
            if (id != 0) {
                return com.bumptech.glide.e_2.g0(
                    id, first as Context
                )
            }
        }
        return typedArray.getDrawable(index)
    }

    /**
     * Unlike getDrawable, returns null when the attribute holds no resource reference. Lookups run
     * while holding the shared manager's lock.
     */
    fun getThemeDrawable(index: Int): Drawable? {
        val typedArray = second as TypedArray
        if (typedArray.hasValue(index)) {
            val id = typedArray.getResourceId(index, 0)
            if (id != 0) {
                val manager = DrawableManager.get()
                val context = first as Context
                return synchronized(manager) {
                    manager.resourceManager.getDrawable(id, context, true)
                }
            }
        }
        return null
    }

    /**
     * Returns null when the attribute has no font resource or the context is restricted. One
     * TypedValue is created lazily and reused in third across calls.
     */
    fun getFont(index: Int, style: Int, fontCallback: FontCallback?): Typeface? {
        val id = (second as TypedArray).getResourceId(index, 0)
        if (id == 0) return null

        val value = third as TypedValue? ?: TypedValue().also {
            third = it
        }
        val context = first as Context
        return if (context.isRestricted) null else FontResources.loadFont(
            context,
            id,
            value,
            style,
            fontCallback,
            true,
            false,
        )
    }

    /**
     * first is a one-line lookahead. If it already holds a line, nothing is read. Pending lines
     * are served first, as they are. Reader lines are trimmed and blank ones skipped. Example:
     * reader lines "  a ", "", "b" yield "a" and then "b". End of input returns false.
     */
    @Throws(IOException::class)
    fun hasNext(): Boolean {
        val pendingLines = third as ArrayDeque<*>
        if (first == null) {
            if (!pendingLines.isEmpty()) {
                first = pendingLines.poll() as String
                return true
            }
            var line: String
            do {
                val read = (second as BufferedReader).readLine()
                first = read
                if (read == null) {
                    return false
                }
                line = read.trim()
                first = line
            } while (line.isEmpty())
        }
        return true
    }

    /**
     * Compares by reference, not equals. It returns true when the current value differs from the
     * snapshot or any parent in the chain reports a change, checked recursively up to a null
     * parent.
     */
    fun hasChanged(): Boolean {
        if ((first as StateValue).value === third) {
            val parent = second as RenderingSdk?
            if (parent == null || !parent.hasChanged()) {
                return false
            }
        }
        return true
    }

    /**
     * Clearing first uses up the lookahead, so the next hasNext reads a new line.
     */
    @Throws(IOException::class)
    fun nextLine(): String {
        if (!hasNext()) {
            throw NoSuchElementException()
        }
        val line = first as String
        first = null
        return line
    }

    /**
     * Tells the root's owner that a batch of changes has ended. A root without an owner is left
     * alone.
     */
    fun flushTarget() {
        val owner = (first as UiNode).owner
        if (owner != null) {
            (owner as OwnerView).onEndApplyChanges()
        }
    }

    /**
     * The runnable from the previous call runs directly on this thread before a new one replaces
     * it. The new one is posted at the front of the handler's queue, ahead of work already
     * waiting.
     */
    fun postRunnable(state: p_2) {
        val lastRunnable = third as X_2?
        lastRunnable?.run()
        val runnable = X_2(first as z_2, state)
        third = runnable
        (second as Handler).postAtFrontOfQueue(runnable)
    }

    /**
     * After this the TypedArray must not be read, so no getter on this holder may be called again.
     */
    fun recycleAttributes() {
        (second as TypedArray).recycle()
    }

    /**
     * Derives a stable job id from an Adler32 checksum of the package name, the backend name, the
     * priority as four big-endian bytes, and any extras. The same transport context always maps to
     * the same job id.
     */
    fun scheduleUpload(transportContext: TransportContext, attemptNumber: Int, force: Boolean) {
        val config = third as SchedulerConfig
        val context = first as Context
        val componentName = ComponentName(context, JobInfoSchedulerService::class.java)
        val jobScheduler = context.getSystemService("jobscheduler") as JobScheduler
        val checksum = Adler32()
        checksum.update(context.packageName.toByteArray(Charset.forName("UTF-8")))
        val backendName = transportContext.backendName
        checksum.update(backendName.toByteArray(Charset.forName("UTF-8")))
        val buffer = ByteBuffer.allocate(4)
        val priority = transportContext.priority
        checksum.update(buffer.putInt(PriorityMapping.toInt(priority)).array())
        val extras = transportContext.extras
        if (extras != null) {
            checksum.update(extras)
        }
        // The checksum is a long, and toInt keeps its low 32 bits, so the id may be negative.
        val jobId = checksum.value.toInt()
        // Unless forced, an existing pending job with this id and an attempt number equal or
        // higher ends the call. A lower attempt falls through, and scheduling the same id replaces
        // the pending job.
        if (!force) {
            for (info in jobScheduler.allPendingJobs) {
                val scheduledAttempt = info.extras.getInt("attemptNumber")
                if (info.id == jobId) {
                    if (scheduledAttempt >= attemptNumber) {
                        CommonUtils.logDebug("JobInfoScheduler", "Upload for context %s is already scheduled. Returning...", transportContext)
                        return
                    }
                    break
                }
            }
        }
        val cursor = (second as SqliteEventStore).getDatabase()
            .rawQuery(
                "SELECT next_request_ms FROM transport_contexts WHERE backend_name = ? and priority = ?",
                arrayOf(backendName, PriorityMapping.toInt(priority).toString())
            )
        // Backends with no row in transport_contexts use 0 as their next request time. The cursor
        // is closed even if reading fails.
        val nextCallTime: Long = try {
            if (cursor.moveToNext()) {
                cursor.getLong(0)
            } else {
                0L
            }
        } finally {
            cursor.close()
        }
        val builder = JobInfo.Builder(jobId, componentName)
        builder.setMinimumLatency(config.getScheduleDelay(priority, nextCallTime, attemptNumber))
        val flags = (config.configs.get(priority) as PriorityConfig).flags
        // Network type 2 means unmetered and 1 means any network, per the JobInfo constants.
        if (flags.contains(SchedulerFlag.NETWORK_UNMETERED)) {
            builder.setRequiredNetworkType(2)
        } else {
            builder.setRequiredNetworkType(1)
        }
        if (flags.contains(SchedulerFlag.DEVICE_CHARGING)) {
            builder.setRequiresCharging(true)
        }
        if (flags.contains(SchedulerFlag.DEVICE_IDLE)) {
            builder.setRequiresDeviceIdle(true)
        }
        // The extras record the attempt number, which the duplicate check above reads back, along
        // with the backend name, the priority and the extras in Base64 with default flags.
        val bundle = PersistableBundle()
        bundle.putInt("attemptNumber", attemptNumber)
        bundle.putString("backendName", backendName)
        bundle.putInt("priority", PriorityMapping.toInt(priority))
        if (extras != null) {
            bundle.putString("extras", Base64.encodeToString(extras, 0))
        }
        builder.setExtras(bundle)
        val args = arrayOf<Any?>(
            transportContext,
            jobId,
            config.getScheduleDelay(priority, nextCallTime, attemptNumber),
            nextCallTime,
            attemptNumber
        )
        val tag = "TRuntime." + "JobInfoScheduler"
        // Log level 3 is DEBUG, so the message is only formatted when debug logging is enabled for
        // this tag.
        if (Log.isLoggable(tag, 3)) {
            Log.d(
                tag,
                String.format("Scheduling upload for context %s with jobId=%d in %dms(Backend next call timestamp %d). Attempt %d", *args)
            )
        }
        jobScheduler.schedule(builder.build())
    }

    /**
     * Rejects an empty list. It keeps an unmodifiable copy, so later changes to the caller's list
     * do not show here.
     */
    fun setAddresses(list: List<*>) {
        Checks.checkArgument(!list.isEmpty(), "addrs is empty")
        first = Collections.unmodifiableList(ArrayList<Any?>(list))
    }

    /**
     * build() reports backendName as missing until this succeeds.
     */
    fun setBackendName(backendName: String?) {
        if (backendName == null) {
            throw NullPointerException("Null backendName")
        }
        first = backendName
    }

    /**
     * Takes the key's list out of the map and removes the first element equal to this provider.
     * The list is put back only if something remains, so a key with no providers disappears.
     */
    fun removeListener() {
        val providers = second as ScatterMap
        val key = first as String
        val list = providers.remove(key) as MutableList<Any?>?
        list?.remove(third)
        if (list != null && !list.isEmpty()) {
            providers.set(key, list)
        }
    }

    /**
     * Starts a loader only when the scripts are downloaded, at least one script string is still
     * empty, and the shared flag flips from false to true. The flag means at most one loader is
     * started while it stays set, across all instances.
     */
    fun loadScripts() {
        val storage = third as JsScriptStorage
        if (storage.isDownloaded() &&
            ((second as String).isEmpty() || (first as String).isEmpty()) &&
            JsScriptLoader.loading.compareAndSet(false, true)
        ) {
            TaskRunner.post(JsScriptLoader(storage, this))
        }
    }

    @Throws(AdException::class)
    fun createView(
        context: Context?,
        videoListener: VideoViewListener?,
        viewType: Int,
        listener: CreativeListener?
    ): View? {
        // activeViews tracks views handed out. cachedViews holds views waiting for reuse.
        val activeViews = first as ArrayList<Any?>
        val cachedViews = second as ArrayList<Any?>?
        if (context == null) {
            throw AdException("Context is null")
        }
        // Reuses the first cached view: it is detached from its parent, moved into the active
        // list, and the last active element is returned.
        if (cachedViews != null && cachedViews.size > 0) {
            val view = cachedViews[0] as View
            ViewUtils.removeFromParent(view)
            if (!activeViews.contains(view)) {
                activeViews.add(view)
            }
            cachedViews.remove(view)
            return activeViews[activeViews.size - 1] as View
        }
        // The mapped type picks the container. Any other mapped value leaves third unchanged, so
        // the previously created view, or null, is returned again.
        when (ViewTypeMapping.values[EnumOrdinals.ordinalOf(viewType)]) {
            1 -> third = DefaultWebViewContainer(context, listener)
            2 -> third = AlternateWebViewContainer(context, listener)
            3 -> third = ExchangeVideoView(context, videoListener)
            else -> {}
        }
        val view = third as FrameLayout?
        if (!activeViews.contains(view) && !cachedViews!!.contains(view)) {
            activeViews.add(view)
        }
        return third as FrameLayout?
    }

    /**
     * Walks the view tree recursively. Hidden or fully transparent views are skipped along with
     * their subtrees. A ViewGroup with no visible foreground or background adds no rect, but its
     * children are still visited. Views that are not groups always contribute.
     */
    fun collectVisibleRects(view: View) {
        if (view.isShown) {
            if (view.alpha == 0.0f) {
                return
            }
            val isGroup = view is ViewGroup
            var index = 0
            var hasVisibleContent = true
            if (isGroup) {
                val foreground = view.foreground
                val background = view.background
                val noForeground = !(foreground != null && foreground.alpha != 0)
                if ((background == null || background.alpha == 0) && noForeground) {
                    hasVisibleContent = false
                }
            }
            if (hasVisibleContent) {
                val rect = Rect()
                view.getDrawingRect(rect)
                // The view's drawing rect is converted into the coordinates of the root held
                // weakly in first. It is then clipped against a copy of the bound in second, so
                // the bound itself is not changed, and kept in third only if they overlap.
                val converted = convertRect(rect, view, (first as WeakReference<*>).get() as View?)
                val visibleRect = Rect(second as Rect)
                if (visibleRect.intersect(converted)) {
                    (third as ArrayList<Rect>).add(visibleRect)
                }
            }
            if (isGroup) {
                val group = view as ViewGroup
                while (index < group.childCount) {
                    collectVisibleRects(group.getChildAt(index))
                    index++
                }
            }
        }
    }

    /**
     * Marks Poolable instances as released. Every reset kind except 21 treats the instance as a
     * mutable list and clears it before handing it back to the pool.
     */
    override fun release(instance: Any?): Boolean {
        if (instance is Poolable) {
            instance.getVerifier().isReleased = true
        }
        when ((second as ResetPolicy).kind) {
            21 -> {
            }
            else -> (instance as MutableList<*>).clear()
        }
        return (third as BoundedPool).release(instance)
    }

    /**
     * Prefers a live activity and falls back to the Application in first. An empty url, or no
     * context at all, does nothing.
     */
    fun openUrl(url: String) {
        if (url.isEmpty()) return

        val services = ServiceRegistry.instance
        try {
            var context: ContextWrapper? = getActivity()
            if (context == null) {
                context = first as Application?
                if (context == null) {
                    return
                }
            }

            val intent = Intent(
                Intent.ACTION_VIEW,
                Uri.parse(url)
            )
            // Starting an activity from a context that is not an Activity needs
            // FLAG_ACTIVITY_NEW_TASK.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent, null)
        } catch (e: Throwable) {
            com.bytedance.sdk.openadsdk.activity.single.b_2.u("Open url failed ", e, services, 6)
        }
    }

    /**
     * The producer is handed to the call's executor inside a ListenerTask, so the listener runs on
     * that executor.
     */
    override fun messagesAvailable(producer: MessageProducer) {
        val call = third as CallImpl
        TaskTracer.traceTask()
        TaskTracer.attachTag()
        TaskTracer.linkOut()
        call.callExecutor.execute(ListenerTask(this, producer))
    }

    /**
     * Returns true only when the scripts are downloaded and both script strings are non-empty. If
     * they are downloaded but a string is empty, it triggers loadScripts. If not downloaded, it
     * starts downloading both scripts with the same listener. Every path except the first returns
     * false, including download errors, which are only logged.
     */
    fun checkScriptsReady(): Boolean {
        val storage = third as JsScriptStorage
        if (storage.isDownloaded()) {
            if (!(second as String).isEmpty() && !(first as String).isEmpty()) {
                return true
            }
            loadScripts()
            return false
        }
        val listener = CallbackAdapter(this, 14)
        try {
            storage.download(ScriptsDownloader.primaryScript, listener)
            storage.download(ScriptsDownloader.secondaryScript, listener)
            return false
        } catch (e: Throwable) {
            ExchangeLog.logError("JsScriptsDownloader", "Can't download scripts", e)
            return false
        }
    }

    /**
     * Moves run on the current node, not on the root.
     */
    override fun move(from: Int, to: Int, count: Int) {
        (third as UiNode).move(from, to, count)
    }

    /**
     * Walks from a view up through its parents. Each group must be VISIBLE with non-zero alpha. A
     * group that clips its children must overlap the bound in second, and because Rect.intersect
     * changes second in place, the bound shrinks as the walk climbs.
     */
    fun isVisibleInParents(group: ViewGroup, child: View?): Boolean {
        if (group.visibility == 0) {
            if (group.alpha == 0.0f) {
                return false
            }
            if (group.clipChildren) {
                val rect = Rect()
                group.getDrawingRect(rect)
                val converted = convertRect(rect, group, (first as WeakReference<*>).get() as View?)
                if (!(second as Rect).intersect(converted)) {
                    return false
                }
            }
            // Ancestors are checked first, so their siblings are collected before this level's.
            // Children after the given child in drawing order are gathered as possible covers.
            // indexOfChild returns -1 for a child not found, so then every child is scanned.
            if (group.parent !is ViewGroup || isVisibleInParents(group.parent as ViewGroup, group)) {
                var index = group.indexOfChild(child) + 1
                val childCount = group.childCount
                while (index < childCount) {
                    val childAt = group.getChildAt(index)
                    val isImage = childAt is ImageView
                    // Children with the two image ids, the count-down view and the navigation bar
                    // background are never counted as covers.
                    if ((!isImage || childAt.id != FriendlyViewIds.primaryImageId) &&
                        (!isImage || childAt.id != FriendlyViewIds.secondaryImageId) &&
                        childAt.id != R.id.rl_count_down &&
                        childAt.id != android.R.id.navigationBarBackground
                    ) {
                        collectVisibleRects(childAt)
                    }
                    index++
                }
                return true
            }
        }
        return false
    }

    override fun remove(index: Int, count: Int) {
        (third as UiNode).removeAt(index, count)
    }

    /**
     * rpcProgress is ignored, and the close goes through closedInternal's deadline handling.
     */
    override fun closed(status: Status, rpcProgress: RpcProgress, trailers: Metadata) {
        TaskTracer.traceTask()
        TaskTracer.attachTag()
        closedInternal(status, trailers)
    }

    /**
     * Takes an instance from the pool, or creates one with the factory when the pool is empty.
     * Creation is logged only when VERBOSE logging is enabled. Poolable instances are marked as
     * not released.
     */
    override fun acquire(): Any? {
        var instance: Any? = (third as BoundedPool).acquire()
        if (instance == null) {
            instance = (first as Factory).create()
            if (Log.isLoggable("FactoryPools", 2)) {
                Log.v("FactoryPools", "Created new " + instance!!.javaClass.toString())
            }
        }
        if (instance is Poolable) {
            instance.getVerifier().isReleased = false
        }
        return instance
    }

    /**
     * Does nothing; children are inserted only through insertBottomUp.
     */
    override fun insertTopDown(index: Int, instance: Any?) {
    }

    /**
     * Variant 20 decodes from the rewound byte buffer. Every other variant rewinds the file
     * descriptor first, so each decode starts at the start of the file.
     */
    override fun decodeBitmap(options: BitmapFactory.Options?): Bitmap? {
        return when (variant) {
            20 -> {
                val source = ByteBufferUtil.rewind(first as ByteBuffer)
                BitmapFactory.decodeStream(
                    ByteBufferStream(source),
                    null,
                    options
                )
            }

            else -> {
                BitmapFactory.decodeFileDescriptor(
                    (third as ParcelFileDescriptorRewinder).rewindAndGet().fileDescriptor,
                    null, options
                )
            }
        }
    }

    override fun getCurrent(): Any? {
        return third
    }

    override fun stopGrowingBuffers() {
    }

    /**
     * Asks each parser in order, and the first result other than -1 wins. The result is -1 if
     * every parser gives -1 or there is no data. Variant 20 and the descriptor variant keep the
     * ArrayPool in different slots.
     */
    @Throws(IOException::class)
    override fun getImageOrientation(): Int {
        return when (variant) {
            20 -> {
                val parsers = second as List<HeaderParser>
                val data: ByteBuffer? = ByteBufferUtil.rewind(first as ByteBuffer)
                val byteArrayPool = third as ArrayPool
                if (data != null) {
                    val size = parsers.size
                    for (index in 0 until size) {
                        val parser = parsers[index]
                        val result = try {
                            parser.getOrientationFromBuffer(data, byteArrayPool)
                        } finally {
                            // Puts the buffer back at position 0 even if the parser throws, so the
                            // next parser reads from the start.
                            data.position(0)
                        }
                        if (result != -1) {
                            return result
                        }
                    }
                }
                -1
            }

            else -> {
                val parsers = second as List<HeaderParser>
                val rewinder = third as ParcelFileDescriptorRewinder
                val byteArrayPool = first as ArrayPool
                val size = parsers.size
                for (index in 0 until size) {
                    val parser = parsers[index]
                    var stream: RecyclableBufferedInputStream? = null
                    val orientation = try {
                        // Each parser gets a fresh stream on the rewound descriptor. The stream is
                        // released and the descriptor rewound again afterwards, whatever the
                        // outcome.
                        val opened = RecyclableBufferedInputStream(
                            FileInputStream(rewinder.rewindAndGet().fileDescriptor),
                            byteArrayPool
                        )
                        stream = opened
                        parser.getOrientationFromStream(opened, byteArrayPool)
                    } finally {
                        stream?.release()
                        rewinder.rewindAndGet()
                    }

                    if (orientation != -1) {
                        return orientation
                    }
                }
                -1
            }
        }
    }

    /**
     * Inserts into the current node, which down() and up() move around the tree.
     */
    override fun insertBottomUp(index: Int, instance: Any?) {
        val node = instance as UiNode
        (third as UiNode).insertAt(index, node)
    }

    /**
     * Pushes the current node onto the stack and makes node current. Example: starting at root R,
     * down(A) then down(B) leaves stack [R, A] with B current.
     */
    override fun down(node: Any?) {
        (second as ArrayList<Any?>).add(third)
        third = node
    }

    /**
     * Returns true if any network reports the INTERNET capability.
     */
    override fun isOnline(): Boolean {
        val connectivityManager = first as ConnectivityManager
        for (network in connectivityManager.allNetworks) {
            val capabilities = connectivityManager.getNetworkCapabilities(network)
            if (capabilities != null && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
                return true
            }
        }
        return false
    }

    override fun reuse() {
        (third as UiNode).onReuse()
    }

    /**
     * Readiness is forwarded only for call types other than unary and server-streaming.
     */
    override fun onReady() {
        val call = third as CallImpl
        val type = call.method.type
        if (type != MethodType.UNARY && type != MethodType.SERVER_STREAMING) {
            TaskTracer.traceTask()
            TaskTracer.attachTag()
            TaskTracer.linkOut()
            call.callExecutor.execute(ReadyTask(this))
        }
    }

    /**
     * Pops the stack back into the current node. Each call must match an earlier down(), or
     * removeAt(-1) throws on an empty stack.
     */
    override fun up() {
        val stack = second as ArrayList<Any?>
        third = stack.removeAt(stack.size - 1)
    }

    /**
     * Headers reach the listener on the call's executor, in the same ListenerTask form as
     * messages.
     */
    override fun headersRead(headers: Metadata) {
        val call = third as CallImpl
        TaskTracer.traceTask()
        TaskTracer.attachTag()
        TaskTracer.linkOut()
        call.callExecutor.execute(ListenerTask(this, headers))
    }

    /**
     * Same parser loop as getImageOrientation. The first type other than UNKNOWN wins, and UNKNOWN
     * is returned if no parser recognises the data.
     */
    @Throws(IOException::class)
    override fun getImageType(): ImageHeaderParser.ImageType {
        return when (variant) {
            20 -> CommonUtils.getImageType(second as List<*>, ByteBufferUtil.rewind(first as ByteBuffer))

            else -> {
                val parsers = second as List<HeaderParser>
                val rewinder = third as ParcelFileDescriptorRewinder
                val byteArrayPool = first as ArrayPool
                val size = parsers.size
                for (index in 0 until size) {
                    val parser = parsers[index]
                    var stream: RecyclableBufferedInputStream? = null
                    val type = try {
                        val opened = RecyclableBufferedInputStream(
                            FileInputStream(rewinder.rewindAndGet().fileDescriptor),
                            byteArrayPool
                        )
                        stream = opened
                        parser.getImageType(opened)
                    } finally {
                        stream?.release()
                        rewinder.rewindAndGet()
                    }

                    if (type != ImageHeaderParser.ImageType.UNKNOWN) {
                        return type
                    }
                }
                ImageHeaderParser.ImageType.UNKNOWN
            }
        }
    }

    /**
     * Unregisters the callback the network constructor registered. Unregistering a callback that
     * is not registered throws, so call this only once.
     */
    override fun shutdown() {
        val connectivityManager = first as ConnectivityManager
        val callback = third as NetworkChangeCallback
        connectivityManager.unregisterNetworkCallback(callback)
    }

    // Replaces the entry stored under the default option key, or appends a new one.
    fun putOption(value: OptionValue) {
        val key = CallOptionKeys.primaryKey
        // options is an array of two-element key/value rows. A matching row is replaced inside the
        // same array. If there is no match, a larger array is allocated and kept in third, and its
        // new last row takes the pair. Example: [[k1,v1]] becomes [[k1,v1],[primaryKey,value]].
        val options = third as Array<Array<Any?>>
        var index = -1
        for (i in options.indices) {
            if (key == options[i][0]) {
                index = i
                break
            }
        }
        if (index == -1) {
            val grown = java.lang.reflect.Array.newInstance(Any::class.java, options.size + 1, 2) as Array<Array<Any?>>
            System.arraycopy(options, 0, grown, 0, options.size)
            third = grown
            index = grown.size - 1
        }
        (third as Array<Array<Any?>>)[index] = arrayOf(key, value)
    }

    fun build(): TransportContext {
        // Lists every missing property at once. With both missing, the message is "Missing
        // required properties: backendName priority". The extras in second are optional.
        var missing = if (first == null) " backendName" else ""
        if (third == null) {
            missing = missing + " priority"
        }
        if (!missing.isEmpty()) {
            throw IllegalStateException("Missing required properties:" + missing)
        }
        return TransportContext(first as String, second as ByteArray?, third as Priority)
    }

    /**
     * urlPieces holds one more entry than identifiers. After each piece, identifier 1 appends text
     * as is, 2, 3 and 4 format their tag with Locale.US, and any other id adds nothing. Example:
     * pieces ["a=", "&b=", ""], ids [1,2], tag "%d", text "x", number 5 give "a=x&b=5".
     */
    fun buildFromTemplate(text: String?, number: Long, intValue: Int, secondNumber: Long): String {
        val urlPieces = first as ArrayList<String>
        val formatTags = third as ArrayList<String>
        val identifiers = second as ArrayList<Int>
        val builder = StringBuilder()
        for (index in 0 until identifiers.size) {
            builder.append(urlPieces[index])
            if (identifiers[index] == 1) {
                builder.append(text)
            } else if (identifiers[index] == 2) {
                builder.append(String.format(Locale.US, formatTags[index], number))
            } else if (identifiers[index] == 3) {
                builder.append(String.format(Locale.US, formatTags[index], intValue))
            } else if (identifiers[index] == 4) {
                builder.append(String.format(Locale.US, formatTags[index], secondNumber))
            }
        }
        return builder.append(urlPieces[identifiers.size]).toString()
    }

    /**
     * Resets the applier: it empties the parent stack, makes the root current again and removes
     * all the root's children.
     */
    fun clear() {
        (second as ArrayList<*>).clear()
        third = first
        (first as UiNode).removeAll()
    }

    /**
     * Builds AudioAttributes from the player's legacy stream type, switches the session to local
     * playback with them, and then clears second.
     */
    fun applyLocalPlayback() {
        val session = first as android.support.v4.media.session.r_2
        val streamType = (third as SessionPlayer).audioConfig.streamType
        val impl = session.a
        val builder = AudioAttributes.Builder()
        builder.setLegacyStreamType(streamType)
        impl.a.setPlaybackToLocal(builder.build())
        second = null
    }

    /**
     * A CANCELLED status whose deadline has expired is rewritten as DEADLINE_EXCEEDED. It carries
     * the stream's timeout insight and gets fresh empty trailers. Any other status passes through
     * unchanged, and the close is delivered on the call's executor.
     */
    fun closedInternal(status: Status, trailers: Metadata) {
        val call = third as CallImpl
        val deadline = call.callOptions.deadline
        var finalStatus = status
        var finalTrailers = trailers
        if (status.code == StatusCode.CANCELLED && deadline != null && deadline.isExpired()) {
            val insight = InsightText(7)
            call.stream.appendTimeoutInsight(insight)
            finalStatus = Status.DEADLINE_EXCEEDED.augmentDescription("ClientCall was cancelled at or after deadline. " + insight)
            finalTrailers = Metadata()
        }
        TaskTracer.linkOut()
        call.callExecutor.execute(CloseTask(this, finalStatus, finalTrailers))
    }
}
