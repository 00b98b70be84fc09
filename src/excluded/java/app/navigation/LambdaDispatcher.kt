/*
 * Runs one of many parameterless bodies, picked by an integer kind, after casting the stored
 * receiver and argument to the types that body expects. Kinds 0 and 1 act on back stack entries.
 * Kind 2 styles the status bar of the Activity behind a Context. Kind 9 yields an enum descriptor,
 * and the last branch builds an alternative-name index for a descriptor. The remaining kinds
 * forward to static functions. A receiver or argument of the wrong type fails with
 * ClassCastException only when invoke runs.
 */
package app.navigation

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.os.Build
import android.view.View
import android.view.Window
import com.inmobi.ads.InMobiBanner
import com.inmobi.media.A5_2
import com.inmobi.media.Rn
import com.inmobi.media.Sn
import com.inmobi.media.Yo
import com.inmobi.media.Zo
import descriptors.Descriptor
import descriptors.SerialKinds
import generated.EnumDescriptor
import generated.GeneratedDescriptor
import graphics.toArgb
import insets.InsetsControllerApi30
import insets.InsetsControllerApi35
import insets.InsetsControllerBase
import insets.ViewHandle
import json.AlternativeNames
import json.JsonFormat
import json.JsonSettings
import jsonimpl.validateNames
import navigator.EntryCallback
import okhttp3.internal.http2.Http2Connection
import okhttp3.internal.http2.Http2Stream
import okhttp3.internal.ws.RealWebSocket
import serialization.EnumCoder
import serialization.SerializationFailure
import text.TextPattern
import unnamed.AppTheme

/**
 * Runs one of several small function bodies, selected by [kind], on [receiver] and [argument].
 */
public class LambdaDispatcher(
    val kind: Int,
    val receiver: Any?,
    val argument: Any?
) : () -> Any? {

    // The flag is not used; this always creates a dispatcher of kind 0.
    constructor(listener: RequestListener, entry: BackStackEntry, flag: Boolean) : this(0, listener, entry)

    override fun invoke(): Any? {
        // Any kind outside 0 to 12, including a negative one, falls through to the last branch.
        when (kind) {
            0 -> {
                val listener = receiver as RequestListener
                val request = argument as BackStackEntry
                // The list is read and replaced under the listener's lock, so no concurrent update
                // can slip in between. The new list keeps only the entries before the first one
                // equal to request: [A, B, C] with B gives [A]. If request is absent, the contents
                // stay the same.
                synchronized(listener.lock) {
                    val mList = listener.entries
                    mList.updateState(
                        null,
                        mList.value.takeWhile { it != request }
                    )
                }
                return Unit
            }

            1 -> {
                val op = receiver as EntryCallback
                val request = argument as BackStackEntry
                // The callback gets false as its second argument, and Unit is returned whatever
                // the callback does.
                op.onEntry(request, false)
                return Unit
            }

            2 -> {
                val view = argument as View

                var context = receiver as Context
                var activity: Activity? = null
                // Unwraps nested ContextWrapper layers until an Activity is found. A Context that
                // is not a wrapper, or a chain that ends without an Activity, leaves activity
                // null, and the branch then does nothing.
                while (context is ContextWrapper) {
                    if (context is Activity) {
                        activity = context
                        break
                    }
                    context = context.baseContext
                }
                if (activity != null) {
                    val window: Window = activity.window
                    window.statusBarColor = AppTheme.palette.statusBar.toArgb()

                    val handle = ViewHandle(view)
                    @Suppress("DEPRECATION", "ObsoleteSdkInt")
                    val insetsController = when {
                        Build.VERSION.SDK_INT >= 35 -> InsetsControllerApi35(window, handle)
                        Build.VERSION.SDK_INT >= 30 -> InsetsControllerApi30(window, handle)
                        else -> InsetsControllerBase(window, handle)
                    }
                    insetsController.setLightStatusBars(false)
                }
                return Unit
            }

            3 -> {
                return (receiver as TextPattern).match(argument as CharSequence)
            }

            // This branch and the other one-line branches only cast both values and pass them to a
            // static function, returning its result unchanged.
            4 -> {
                return InMobiBanner.a(receiver as InMobiBanner, argument as ByteArray)
            }

            5 -> {
                return Sn.a(receiver as View, argument as Rn)
            }

            6 -> {
                return Zo.a(receiver as View, argument as Yo)
            }

            7 -> {
                return com.inmobi.media.c_2.a(receiver as com.inmobi.media.c_2, argument as A5_2)
            }

            8 -> {
                return com.inmobi.media.q_2.a(receiver as Context, argument as com.inmobi.media.k_2)
            }

            9 -> {
                val enumTypeValueSuggester = receiver as EnumCoder
                val serialName = argument as String

                // A cached descriptor is returned as it is. Otherwise a new one is built with one
                // element per enum constant, added by name in declaration order: values [RED,
                // GREEN] give elements RED and GREEN.
                var suggester: GeneratedDescriptor? = enumTypeValueSuggester.cachedDescriptor as EnumDescriptor?
                if (suggester == null) {
                    suggester = EnumDescriptor(
                        serialName,
                        (enumTypeValueSuggester.values as Array<Enum<*>>).size
                    )
                    for (entry in enumTypeValueSuggester.values as Array<Enum<*>>) {
                        suggester.addElement(entry.name, false)
                    }
                }
                return suggester
            }

            10 -> {
                return Http2Connection.ReaderRunnable.b(receiver as Http2Connection, argument as Http2Stream)
            }

            11 -> {
                return Http2Connection.ReaderRunnable.a(
                        receiver as Http2Connection,
                        argument as kotlin.jvm.internal.C_2,
                )
            }

            12 -> {
                return RealWebSocket.d(
                    receiver as kotlin.jvm.internal.C_2,
                    argument as kotlin.jvm.internal.C_2,
                )
            }

            else -> {
                val jsonSchemaSuggester = receiver as Descriptor
                val cache = argument as JsonFormat

                // Filled by check below, mapping each alternative name to the index of the element
                // that declares it.
                val names: MutableMap<String, Int> = mutableMapOf<String, Int>()

                val configuration: JsonSettings = cache.configuration

                // Maps an alternative name to its element index; a name may be used only once.
                fun check(name: String, index: Int) {
                    val entity: String =
                        if (jsonSchemaSuggester.kind == SerialKinds.ENUM) "enum value" else "property"
                    // A repeated name throws, whether it came from another element or earlier in
                    // the same element's list. The message names both elements and the descriptor.
                    if (names.containsKey(name)) {
                        val desc1 = "The suggested name '$name' for $entity ${
                            jsonSchemaSuggester.elementName(
                                index
                            )
                        } " +
                                "is already one of the names for $entity " +
                                "${jsonSchemaSuggester.elementName(names.getValue(name))} in $jsonSchemaSuggester"
                        throw SerializationFailure(desc1)
                    }
                    names[name] = index
                }

                // General name validation of the descriptor runs before any alternative name is
                // collected.
                validateNames(jsonSchemaSuggester, cache)
                for (index in 0 until jsonSchemaSuggester.elementCount) {
                    val annotations = jsonSchemaSuggester.elementAnnotations(index)
                    // singleOrNull gives null both when the element has no AlternativeNames and
                    // when it has more than one, so such elements add no names.
                    val jsonSchedSuggestName = annotations.filterIsInstance<AlternativeNames>()
                        .singleOrNull()
                    if (jsonSchedSuggestName != null) {
                        for (name in jsonSchedSuggestName.names) {
                            // With names [a, b] on element 0 and [b] on element 1, the map gets
                            // a→0 and b→0, and then b for index 1 throws.
                            check(name, index)
                        }
                    }
                }
                // When no element declared alternative names, the shared empty map is returned
                // instead of the mutable one.
                return if (names.isEmpty()) emptyMap<String, Int>() else names
            }
        }
    }
}
