/*
 * Adapts one object to many callback interfaces. Each interface method casts the stored target to
 * the type it expects, then either hands it to a helper or runs inline logic. Where a method has
 * several behaviours, the integer kind picks the branch, so a target must be paired with the kind
 * that matches the callback it is registered for; a mismatched pair fails with a
 * ClassCastException at the first cast. The inline branches cover ad visibility and exposure
 * updates, SQLite upkeep of a log-event store, building video and companion HTML models from two
 * VAST parsers, and window-inset padding. The class holds no state beyond its two constructor
 * values.
 */
package app.dispatch3

import ui.InsetsListener
import ui.ViewInsets

import android.app.Activity
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.graphics.Rect
import android.os.Build
import android.text.TextUtils
import android.util.Base64
import android.util.DisplayMetrics
import android.util.Size
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import callbacks.CursorHandler
import com.applovin.impl.j5_2
import com.applovin.shadow.okhttp3.Call
import com.applovin.shadow.okhttp3.EventListener
import com.applovin.shadow.okhttp3.internal.Util
import com.velvovik.internal.integration.IntegrationPageActivity
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Task
import com.google.common.collect.Q_2
import com.google.common.collect.V
import com.google.common.collect.i1_2
import com.google.firebase.appcheck.AppCheckToken
import com.google.firebase.appcheck.internal.DefaultFirebaseAppCheck
import com.google.firebase.crashlytics.internal.CrashlyticsNativeComponentDeferredProxy
import com.google.firebase.crashlytics.internal.CrashlyticsRemoteConfigListener
import com.google.firebase.crashlytics.internal.RemoteConfigDeferredProxy
import com.google.firebase.crashlytics.internal.common.SessionReportingCoordinator
import com.google.firebase.crashlytics.internal.common.Utils
import com.google.firebase.crashlytics.internal.concurrency.CrashlyticsWorker
import com.google.firebase.firestore.auth.FirebaseAppCheckTokenProvider
import com.google.firebase.firestore.core.Transaction
import com.google.firebase.inject.Deferred
import com.google.firebase.inject.Provider
import com.google.gson.internal.ConstructorConstructor
import com.google.gson.internal.ObjectConstructor
import com.ironsource.B_2
import com.ironsource.C_2
import com.ironsource.E_2
import com.ironsource.I_2
import com.ironsource.L2_2
import com.yandex.div.core.view2.divs.widgets.DivPagerView
import com.yandex.div.internal.widget.indicator.PagerIndicatorView

import holders.Link
import holders.Slots
import mapping.Mapper
import markers.Marker
import metrics.DropReason
import metrics.MetricsReport
import numbers.Numbers
import persistence.EventQueue
import persistence.MetricsStore
import persistence.SqlEventStore
import priority.Priorities
import requests.RequestConfig
import scheduling.UploadJob
import seeking.StreamMetadata
import seeking.TimestampConverter
import sync.GuardedSection
import transport.TransportKey
import util.Numeric

import java.lang.ref.WeakReference
import java.lang.reflect.Constructor
import java.util.ArrayList
import java.util.HashMap
import java.util.concurrent.CountDownLatch

import tracks.MediaTrackGroup

/**
 * Shared callback object: [kind] selects which behaviour a callback runs on [target].
 */
class TaggedDispatcher(
    val target: Any,
    val kind: Int,
) :
    TrackCandidateFactory, EventListener.Factory, GuardedSection,
    DivPagerView.OnItemsUpdatedCallback,
    TimestampConverter,
    Mapper, com.applovin.impl.sdk.d_2.b_2, com.velvovik.adapters.exchange.rendering.models.f_2,
    InsetsListener,
    com.velvovik.adapters.exchange.rendering.views.a_2,
    com.velvovik.adapters.exchange.rendering.utils.broadcast.local.a_2,
    SuccessContinuation<Any?, Any?>, Deferred.DeferredHandler<Any?>, Continuation<Any?, Any?>, ObjectConstructor<Any?>, E_2 {
    override fun a(
        source: C_2,
        input: I_2
    ): B_2 {
        // Ignores kind and forwards both arguments together with the target, cast to L2_2.
        return L2_2.l(target as L2_2, source, input)
    }

    /**
     * Ignores kind. A null argument passes through, because the cast is to a nullable type.
     */
    override fun apply(o: Any?): Any? {
        return com.applovin.impl.sdk.ad.b_2.r(target as com.applovin.impl.sdk.ad.e_2, o as j5_2?)
    }

    /**
     * Kind 10 treats the target as a playback controller; any other kind treats it as a rendering
     * model whose view must be the web view type cast below.
     */
    override fun b(event: com.velvovik.adapters.exchange.rendering.models.internal.e_2) {
        when (kind) {
            10 -> {
                val controller = target as com.velvovik.adapters.exchange.api.rendering.c_2
                val visible = event.b
                // A visible event while controller.k is 2 sets k to 3, calls controller.b.c(),
                // logs and returns without calling f. Every other case reaches
                // controller.f(visible). For example, visible with k = 1 calls f(true), and an
                // invisible event always calls f(false).
                if (visible) {
                    val state = controller.k
                    if (state == 2) {
                        if (state == 2) {
                            controller.k = 3
                            controller.b.c()
                        } else {
                            com.velvovik.adapters.exchange.e_2.b(2, "zs",
                                "play() can't play " + com.bytedance.sdk.openadsdk.activity.single.b_2.B(state))
                        }
                        com.velvovik.adapters.exchange.e_2.b(2, "zs",
                            "handleVisibilityChange: auto show " + com.bytedance.sdk.openadsdk.activity.single.b_2.B(controller.k))
                        return
                    }
                }
                controller.f(visible)
                return
            }
            else -> {
                val model: com.velvovik.adapters.exchange.rendering.models.j_2 =
                    target as com.velvovik.adapters.exchange.rendering.models.h_2
                val visible = event.b
                val impressed = event.c
                val exposure = event.a
                // An impression is recorded only when the event carries both the impressed and the
                // visible flags. Nothing here stops a repeat, so each such event calls model.c.a
                // again.
                if (impressed && visible) {
                    com.velvovik.adapters.exchange.e_2.b(2, "zx", "Impression fired")
                    model.c.a(com.velvovik.adapters.exchange.rendering.models.a_2.IMPRESSION)
                }
                (model.h as com.velvovik.adapters.exchange.rendering.views.webview.e_2)
                    .onWindowFocusChanged(visible)
                val webView = model.h as com.velvovik.adapters.exchange.rendering.views.webview.e_2
                val mraidView = webView.n
                // The exposure script is sent only when the web view has an MRAID interface.
                // Without one, only the focus change above takes effect.
                if (mraidView != null && mraidView.getMRAIDInterface() != null) {
                    val bridge = webView.n.getMRAIDInterface().d
                    val exposureText = exposure.toString()
                    // The last exposure text sent is cached in bridge.d.f, so
                    // mraid.onExposureChange runs only when the value changes. Two events with
                    // equal exposure strings send the script once, and the cache is updated right
                    // after sending.
                    if (!TextUtils.equals(exposureText, bridge.d.f as String?)) {
                        bridge.a(String.format("mraid.onExposureChange('%1\$s');", exposureText))
                        bridge.d.f = exposureText
                    }
                }
                return
            }
        }
    }

    /**
     * Ignores kind and builds one TrackCandidate per track index, passing supports[index].
     * supports must have at least group.length entries, or the loop throws. An empty group yields
     * an empty list.
     */
    override fun createCandidates(rendererIndex: Int, group: MediaTrackGroup, supports: IntArray): i1_2 {
        val parameters = target as SelectionParameters
        val builder: Q_2 = V.n()
        for (index in 0 until group.length) {
            builder.b(TrackCandidate(rendererIndex, group, index, parameters, supports[index]))
        }
        return builder.g()
    }

    /**
     * Kind 27 expects a reflective Constructor as the target; every other kind expects a Class.
     */
    override fun construct(): Any? {
        return when (kind) {
            27 -> ConstructorConstructor.s(target as Constructor<*>)
            else -> ConstructorConstructor.e(target as Class<*>)
        }
    }

    override fun create(call: Call): EventListener {
        // Every call gets a listener produced from the same target listener paired with that call.
        return Util.a(target as EventListener, call)
    }

    /**
     * Converts microseconds to a sample index and clamps it to the last sample. For example,
     * 2,500,000 µs at 44,100 Hz gives 110,250, which becomes 99,999 when totalSamples is 100,000.
     * The product is formed before the division, so it must fit in a Long.
     */
    override fun toTargetTime(timeUs: Long): Long {
        val metadata = target as StreamMetadata
        return Numeric.clamp(timeUs * metadata.sampleRate / 1000000L, 0L, metadata.totalSamples - 1L)
    }

    override fun e() {
        // Ignores the update details and only passes the indicator view on.
        PagerIndicatorView.a(target as PagerIndicatorView)
    }

    override fun execute(): Any? {
        // Kinds 2, 3 and 4 expect the target to be an upload job, a metrics store and an event
        // queue, each backed by SqlEventStore; any other kind expects a Slots holding the queue
        // and a consumer.
        when (kind) {
            2 -> {
                val metricsStore = (target as UploadJob).metricsStore
                val store = (metricsStore as MetricsStore) as SqlEventStore
                val database: SQLiteDatabase = store.database()
                // Both statements run in one transaction. If either throws,
                // setTransactionSuccessful is skipped and endTransaction in the finally block
                // rolls both back.
                database.beginTransaction()
                try {
                    database.compileStatement("DELETE FROM log_event_dropped").execute()
                    // The timestamp comes from the store's clock and is written into the statement
                    // as a number.
                    database.compileStatement("UPDATE global_log_event_state SET last_metrics_upload_ms=" + store.clock.now())
                        .execute()
                    database.setTransactionSuccessful()
                } finally {
                    database.endTransaction()
                }
                return null
            }
            3 -> {
                val store = (target as MetricsStore) as SqlEventStore
                val reportKind = MetricsReport.KIND
                // The builder starts with an empty list and an empty string. It is handed,
                // together with map and store, to the cursor handler that produces the report.
                val builder = Slots()
                builder.first = null
                builder.second = ArrayList<Any?>()
                builder.third = null
                builder.fourth = ""
                val map = HashMap<Any?, Any?>()
                val database: SQLiteDatabase = store.database()
                database.beginTransaction()
                val report = try {
                    val cursor: Cursor = database.rawQuery("SELECT log_source, reason, events_dropped_count FROM log_event_dropped", arrayOf<String>())
                    // The report is built inside the transaction and returned only after
                    // endTransaction has run.
                    val result = SqlEventStore.withCursor(cursor, CursorHandler(store, map, builder, 7)) as MetricsReport
                    database.setTransactionSuccessful()
                    result
                } finally {
                    database.endTransaction()
                }
                return report
            }
            4 -> {
                val store = (target as EventQueue) as SqlEventStore
                // For example, now = 1,000,000 and maxAgeMs = 600,000 give a cutoff of 400,000.
                // Rows with timestamp_ms below it are dropped, and a row stamped exactly 400,000
                // is kept.
                val cutoff = store.clock.now() - store.config.maxAgeMs
                val database: SQLiteDatabase = store.database()
                database.beginTransaction()
                try {
                    val args = arrayOf(cutoff.toString())
                    // The count and the delete bind the same cutoff string inside one transaction,
                    // so the per-transport counts recorded match the rows removed.
                    val cursor: Cursor = database.rawQuery("SELECT COUNT(*), transport_name FROM events WHERE timestamp_ms < ? GROUP BY transport_name", args)
                    try {
                        while (cursor.moveToNext()) {
                            val count = cursor.getInt(0)
                            val transportName = cursor.getString(1)
                            // Each transport with old events gets one drop record with its count
                            // and the reason MESSAGE_TOO_OLD.
                            store.recordDropped(count, DropReason.MESSAGE_TOO_OLD, transportName)
                        }
                    } finally {
                        cursor.close()
                    }
                    val deleted = database.delete("events", "timestamp_ms < ?", args)
                    database.setTransactionSuccessful()
                    // The return value is the number of rows deleted. The finally block still runs
                    // after the return, committing because the transaction was already marked
                    // successful.
                    return deleted
                } finally {
                    database.endTransaction()
                }
            }
            else -> {
                val slots = target as Slots
                val database: SQLiteDatabase = ((slots.second as EventQueue) as SqlEventStore).database()
                database.beginTransaction()
                val contexts = try {
                    // The join with DISTINCT yields each transport context that has at least one
                    // stored event, once. Contexts with no events are skipped.
                    val cursor: Cursor = database.rawQuery("SELECT distinct t._id, t.backend_name, t.priority, t.extras FROM transport_contexts AS t, events AS e WHERE e.context_id = t._id", arrayOf<String>())
                    val found = try {
                        val list = ArrayList<Any?>()
                        while (cursor.moveToNext()) {
                            val builder = TransportKey.builder()
                            builder.P(cursor.getString(1))
                            // The stored priority integer is mapped back to its enum through
                            // Priorities.fromValue.
                            builder.e = Priorities.fromValue(cursor.getInt(2))
                            val extras = cursor.getString(3)
                            // Extras are stored as Base64 text and decoded with flag 0. A NULL
                            // column leaves the extras null.
                            builder.d = if (extras == null) null else Base64.decode(extras, 0)
                            list.add(builder.v())
                        }
                        list
                    } finally {
                        cursor.close()
                    }
                    database.setTransactionSuccessful()
                    found
                } finally {
                    database.endTransaction()
                }
                // The consumer is called only after the transaction has ended and the cursor is
                // closed, so it does not run while the query transaction is open.
                for (item in contexts) {
                    val context = item as TransportKey
                    (slots.third as com.velvovik.adapters.exchange.rendering.sdk.b_2).N(context, 1, false)
                }
                return null
            }
        }
    }

    /**
     * Handles an ad response. An error goes straight to the loader. Otherwise the config and
     * exactly two parsers are checked, a video model and an optional companion HTML model are
     * built, and an ad loader for them is started.
     */
    override fun f(result: com.velvovik.adapters.exchange.rendering.models.internal.b_2) {
        val link = target as Link
        val loader = link.primary as com.velvovik.adapters.exchange.rendering.loading.e_2
        val response = result.a
        val error = result.b
        if (error != null) {
            loader.h(error)
            return
        }
        // The processor holds the loader, the config and both parsers. Every failed check ends
        // with processor.fail(message) and a return.
        val processor = Slots()
        processor.first = loader
        val config = link.secondary as com.velvovik.adapters.exchange.configuration.a_2?
        val parsers = result.c
        if (config == null) {
            processor.fail("Successful ad response but has a null config to continue ")
            return
        }
        processor.second = config
        if (parsers == null) {
            processor.fail("Parsers results are null.")
            return
        }
        // The first parser is kept in processor.third and the second in processor.fourth, and all
        // later reads go through these slots.
        if (parsers.size != 2) {
            processor.fail("2 VAST result parsers are required")
            return
        }
        val firstParser = parsers[0]
        processor.third = firstParser
        val secondParser = parsers[1]
        processor.fourth = secondParser
        if (firstParser == null || secondParser == null) {
            processor.fail("One of parsers is null.")
            return
        }
        try {
            // These three calls on the first parser come before any of its fields are read.
            firstParser.b(firstParser)
            val parser1 = processor.third as com.velvovik.adapters.exchange.rendering.parser.b_2
            parser1.h(parser1)
            val parser2 = processor.third as com.velvovik.adapters.exchange.rendering.parser.b_2
            parser2.f(parser2)
            val parser3 = processor.third as com.velvovik.adapters.exchange.rendering.parser.b_2
            // Only the first creative of the first parser is used. An empty list throws, which the
            // generic handler at the end turns into a "Video failed" failure.
            val creative = (parser3.e.b as ArrayList<*>)[0] as com.velvovik.adapters.exchange.rendering.video.vast.l?
            var errorUrl: String? = null
            // The error URL stays null if the creative, its body or its error tag is null. A null
            // still ends up as the single entry of the AD_ERROR list.
            if (creative != null) {
                val creativeBody = creative.b
                if (creativeBody != null) {
                    val errorTag = creativeBody.b
                    if (errorTag != null) {
                        errorUrl = errorTag.b
                    }
                }
            }
            val parser4 = processor.third as com.velvovik.adapters.exchange.rendering.parser.b_2
            val firstParserText = parser4.c(parser4)
            val parser5 = processor.fourth as com.velvovik.adapters.exchange.rendering.parser.b_2
            val secondParserText = parser5.k(parser5)
            val parser6 = processor.fourth as com.velvovik.adapters.exchange.rendering.parser.b_2
            val secondParserExtra = parser6.j(parser6)
            val parser7 = processor.third as com.velvovik.adapters.exchange.rendering.parser.b_2
            val parser8 = processor.fourth as com.velvovik.adapters.exchange.rendering.parser.b_2
            val vastDetails = com.velvovik.adapters.exchange.rendering.parser.b_2.m(parser8)
            processor.setup(com.velvovik.adapters.exchange.rendering.utils.helpers.a_2.b(secondParserText), errorUrl)
            val dataLoader = com.bumptech.glide.load.data.l.x()
            // One data loader and one marker are shared by the video model and the companion HTML
            // model.
            val marker = Marker(3)
            val videoModel = com.velvovik.adapters.exchange.rendering.video.l(
                dataLoader,
                marker,
                processor.second as com.velvovik.adapters.exchange.configuration.a_2
            )
            // The map is first filled for every tracking event from the first parser. The later
            // puts for AD_IMPRESSION, AD_CLICK and AD_ERROR replace whatever the loop stored under
            // those keys.
            videoModel.k = HashMap()
            val parser9 = processor.fourth as com.velvovik.adapters.exchange.rendering.parser.b_2
            videoModel.l_2 = parser9.i(parser9)
            videoModel.m =
                com.velvovik.adapters.exchange.rendering.utils.helpers.a_2.b(secondParserText)
            videoModel.n = com.velvovik.adapters.exchange.rendering.utils.helpers.a_2.b(
                secondParserExtra
            )
            videoModel.p = vastDetails
            val creativeValue = (((processor.third as com.velvovik.adapters.exchange.rendering.parser.b_2).e.b as ArrayList<*>)[0]
                    as com.velvovik.adapters.exchange.rendering.video.vast.l).d
            // These two values come from the second parser, while the tracking URLs come from the
            // first.
            videoModel.b = (processor.fourth as com.velvovik.adapters.exchange.rendering.parser.b_2).g()
            videoModel.c = (processor.fourth as com.velvovik.adapters.exchange.rendering.parser.b_2).a()
            for (trackingEvent in com.velvovik.adapters.exchange.rendering.video.i_2.values()) {
                videoModel.k.put(
                    trackingEvent,
                    (processor.third as com.velvovik.adapters.exchange.rendering.parser.b_2).p(trackingEvent)
                )
            }
            val impressionUrls = ArrayList<Any?>()
            for (item in (processor.third as com.velvovik.adapters.exchange.rendering.parser.b_2).d) {
                val impression = item as com.velvovik.adapters.exchange.rendering.video.vast.m
                impressionUrls.add(impression.b)
            }
            videoModel.k.put(com.velvovik.adapters.exchange.rendering.video.i_2.AD_IMPRESSION, impressionUrls)
            val clickUrls = ArrayList<Any?>()
            for (item in (processor.third as com.velvovik.adapters.exchange.rendering.parser.b_2).c) {
                val click = item as com.velvovik.adapters.exchange.rendering.video.vast.g_2
                clickUrls.add(click.b)
            }
            videoModel.k.put(com.velvovik.adapters.exchange.rendering.video.i_2.AD_CLICK, clickUrls)
            val errorUrls = ArrayList<Any?>()
            errorUrls.add(errorUrl)
            videoModel.k.put(com.velvovik.adapters.exchange.rendering.video.i_2.AD_ERROR, errorUrls)
            videoModel.o = firstParserText
            // The video model always comes first; the HTML model is appended only when a companion
            // exists.
            val contentModels = ArrayList<Any?>()
            contentModels.add(videoModel)
            val htmlModel = com.velvovik.adapters.exchange.rendering.models.d_2(
                dataLoader,
                marker,
                processor.second as com.velvovik.adapters.exchange.configuration.a_2
            )
            htmlModel.j = true
            // The companion is taken from the first creative of the second parser, so an empty
            // creative list there also ends in the generic failure.
            val companion = com.velvovik.adapters.exchange.rendering.parser.b_2.n(
                (((processor.fourth as com.velvovik.adapters.exchange.rendering.parser.b_2).e.b as ArrayList<*>)[0]
                        as com.velvovik.adapters.exchange.rendering.video.vast.l).b
            )
            if (companion != null) {
                val clickTracking = companion.h
                val clickThrough = companion.g
                // The companion kind decides the HTML. Kind 1 uses one resource's text and kind 2
                // another; kind 3 shows the image, wrapped in an anchor when there is a
                // click-through. Any other value
                // leaves the HTML unset.
                when (com.velvovik.adapters.exchange.rendering.parser.b_2.o(companion)) {
                    1 -> {
                        htmlModel.d = companion.f.b
                    }

                    2 -> {
                        htmlModel.d = companion.e.b
                    }

                    3 -> {
                        htmlModel.d = if (clickThrough != null)
                            "<div id=\"ad\" align=\"center\">\n<a href=\"" + clickThrough.b + "\">\n<img src=\"" + (companion.d.b as String?) + "\"></a>\n</div>"
                        else
                            "<div id=\"ad\" align=\"center\">\n<img src=\"" + (companion.d.b as String?) + "\">\n</div>"
                    }
                }
                // The click-through URL is both embedded in the kind 3 HTML and stored separately
                // on the model.
                if (clickThrough != null) {
                    htmlModel.i = clickThrough.b
                }
                if (clickTracking != null) {
                    val clickTrackingUrls = ArrayList<Any?>()
                    clickTrackingUrls.add(clickTracking.b)
                    htmlModel.e.put(
                        com.velvovik.adapters.exchange.rendering.models.a_2.CLICK,
                        clickTrackingUrls
                    )
                }
                // Look for the "creativeView" tracking entry of the companion.
                val trackings = companion.i
                var creativeView: com.velvovik.adapters.exchange.rendering.video.vast.r_2? = null
                if (trackings != null) {
                    for (item in trackings) {
                        val tracking = item as com.velvovik.adapters.exchange.rendering.video.vast.r_2
                        // The first tracking entry named creativeView wins, and later ones are
                        // ignored.
                        if (tracking.b.equals("creativeView")) {
                            creativeView = tracking
                            break
                        }
                    }
                }
                if (creativeView != null) {
                    val url = creativeView.c
                    // The URL becomes the companion's impression tracker only when a_2.d accepts
                    // it.
                    if (com.velvovik.adapters.exchange.rendering.utils.helpers.a_2.d(url)) {
                        val viewUrls = ArrayList<Any?>()
                        viewUrls.add(url)
                        htmlModel.e.put(
                            com.velvovik.adapters.exchange.rendering.models.a_2.IMPRESSION,
                            viewUrls
                        )
                    }
                }
                // Width and height are parsed from strings. A non-numeric value throws
                // NumberFormatException, which ends in the "Video failed" path.
                htmlModel.b = Integer.parseInt(companion.b)
                htmlModel.c = Integer.parseInt(companion.c)
                // The HTML model gets a fresh config with h set to 2 in place of the shared config
                // it was built with.
                val htmlConfig = com.velvovik.adapters.exchange.configuration.a_2()
                htmlModel.a = htmlConfig
                htmlConfig.h = 2
                htmlModel.h = false
                contentModels.add(htmlModel)
                // The flag on the video model is set only when a companion model was added.
                videoModel.j = true
            }
            try {
                // The context comes from a weak reference, so it is null once collected, and it is
                // passed on as is.
                val context = (loader.c as WeakReference<*>).get() as Context?
                val request = loader.e as RequestConfig
                val adLoader = com.velvovik.adapters.exchange.rendering.loading.d_2(
                    context,
                    contentModels,
                    null,
                    request,
                    loader
                )
                System.currentTimeMillis()
                // The loader stores the new ad loader before b() starts it.
                loader.g = adLoader
                adLoader.b()
            } catch (loadError: com.velvovik.adapters.exchange.api.exceptions.b_2) {
                loader.h(loadError)
            }
        } catch (parseError: com.velvovik.adapters.exchange.api.exceptions.b_2) {
            loader.h(parseError)
        } catch (exception: Exception) {
            // Any other exception is logged and reported through processor.fail with its message.
            com.velvovik.adapters.exchange.e_2.a("zv", "Video failed with: " + exception.message)
            processor.fail("Video failed: " + exception.message)
        }
    }

    override fun handle(provider: Provider<Any?>) {
        // Kind 20 and kind 21 each pass the provider with their own target type; every other kind
        // treats the target as the App Check token provider.
        when (kind) {
            20 -> CrashlyticsNativeComponentDeferredProxy.b(target as CrashlyticsNativeComponentDeferredProxy, provider)
            21 -> RemoteConfigDeferredProxy.a(target as CrashlyticsRemoteConfigListener, provider)
            else -> FirebaseAppCheckTokenProvider.a(target as FirebaseAppCheckTokenProvider, provider)
        }
    }

    override fun onApplyInsets(
        view: View,
        insets: ViewInsets
    ): ViewInsets {
        when (kind) {
            11 -> {
                val container: View = target as FrameLayout
                // The padding matches the insets returned for mask 647. Returning CONSUMED stops
                // those insets from reaching child views.
                val bars = insets.impl.getInsets(647)
                container.setPadding(bars.left, bars.top, bars.right, bars.bottom)
                return ViewInsets.CONSUMED
            }
            else -> {
                val activity: Activity = target as IntegrationPageActivity
                val pageState = IntegrationPageActivity.k_3
                val bars = insets.impl.getInsets(647)
                val right = bars.right
                val left = bars.left
                val displayMetrics = view.context.resources.displayMetrics
                val size: Size
                // From API 30 the width comes from the current window bounds; earlier releases
                // read the metrics of the default display.
                if (Build.VERSION.SDK_INT >= 30) {
                    val bounds: Rect = activity.windowManager.currentWindowMetrics.bounds
                    size = Size(bounds.width(), bounds.height())
                } else {
                    val metrics = DisplayMetrics()
                    activity.windowManager.defaultDisplay.getMetrics(metrics)
                    size = Size(metrics.widthPixels, metrics.heightPixels)
                }
                // For example, a window 1440 px wide with no side insets at density 2.0 gives 720
                // dp. A MATCH_PARENT view then becomes 1000 px wide, that is 500 × 2.0 + 0.5
                // truncated. At 1080 px and density 2.625 the result is 411 dp, and a fixed width
                // reverts to MATCH_PARENT.
                val availableWidth = size.width - left - right
                val widthDp = Numbers.roundToInt(availableWidth / displayMetrics.density)
                val layoutParams: ViewGroup.LayoutParams = view.layoutParams
                // Limit the width to 500dp on screens at least 600dp wide, else fill the parent.
                if (layoutParams.width == -1) {
                    if (widthDp >= 600) {
                        layoutParams.width = (displayMetrics.density * 500.0f + 0.5f).toInt()
                        // Layout params are reassigned only when the width changes, so an
                        // unchanged width causes no new layout request.
                        view.layoutParams = layoutParams
                    }
                } else if (widthDp < 600) {
                    layoutParams.width = -1
                    view.layoutParams = layoutParams
                }
                // The side insets are both subtracted from the available width above and applied
                // as padding here.
                view.setPadding(left, bars.top, right, bars.bottom)
                return ViewInsets.CONSUMED
            }
        }
    }

    override fun then(o: Any?): Task<Any?> {
        // Ignores kind and passes the token, which may be null, to the App Check helper together
        // with the target.
        return DefaultFirebaseAppCheck.c(target as DefaultFirebaseAppCheck, o as AppCheckToken?)
    }

    override fun a(event: com.applovin.impl.sdk.d_2.a_2) {
        // Ignores kind and forwards the event together with the target.
        com.applovin.impl.sdk.e_2.d(target as com.applovin.impl.sdk.e_2, event)
    }

    override fun then(task: Task<Any?>): Any? {
        // Kinds 22, 23 and 24 expect a session reporting coordinator, a CountDownLatch and a
        // success continuation as the target; every other kind treats it as a Firestore
        // Transaction.
        return when (kind) {
            22 -> SessionReportingCoordinator.b(target as SessionReportingCoordinator, task)
            23 -> Utils.a(target as CountDownLatch, task)
            24 -> CrashlyticsWorker.e(target as SuccessContinuation<*, *>, task)
            else -> Transaction.a(target as Transaction, task)
        }
    }

    /**
     * Ignores kind and passes the string to b on the target.
     */
    override fun a(value: String) {
        (target as com.velvovik.adapters.exchange.rendering.views.base.a_2).b(value)
    }
}
