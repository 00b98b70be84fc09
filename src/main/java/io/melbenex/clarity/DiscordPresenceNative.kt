/*
 * Wraps an optional native library for publishing rich presence, so each call quietly does nothing
 * when that library cannot be used. The library loads once when the object is first touched.
 * isSupported then asks native code whether presence works and caches the answer. start, update,
 * clear and stop each check isSupported first and swallow any exception thrown by the native side.
 */
package io.melbenex.clarity

import android.util.Log

object DiscordPresenceNative {
    private const val TAG = "DiscordPresenceNative"

    /**
     * Values meant for update's activityType argument.
     */
    const val TYPE_PLAYING: Int = 0
    const val TYPE_WATCHING: Int = 3

    /**
     * A failed loadLibrary throws an Error rather than an Exception, so catching Throwable is what
     * keeps a missing library from crashing startup.
     */
    private val libraryLoaded = try {
        System.loadLibrary("kibo_discord")
        true
    } catch (throwable: Throwable) {
        Log.i(TAG, "native presence library unavailable: ${throwable.message}")
        false
    }

    /**
     * Native code is only queried after a successful load; the lazy result is computed once, and a
     * throwing check counts as unsupported.
     */
    val isSupported: Boolean by lazy {
        if (!libraryLoaded) {
            false
        } else {
            runCatching { nativeIsSupported() }.getOrDefault(false)
        }
    }

    fun start(applicationId: Long): Boolean {
        if (!isSupported) return false
        // False covers both "unsupported" and "native call threw", so callers cannot tell these
        // apart.
        return runCatching { nativeStart(applicationId) }.getOrDefault(false)
    }

    fun update(
        details: String,
        state: String,
        largeImage: String,
        largeText: String,
        smallImage: String,
        smallText: String,
        startMillis: Long,
        endMillis: Long,
        activityType: Int,
        buttonLabel: String,
        buttonUrl: String,
        appName: String,
    ) {
        if (!isSupported) return
        runCatching {
            nativeUpdate(
                details,
                state,
                largeImage,
                largeText,
                smallImage,
                smallText,
                startMillis,
                endMillis,
                activityType,
                buttonLabel,
                buttonUrl,
                appName,
            )
        }
    }

    fun clear() {
        if (!isSupported) return
        runCatching { nativeClear() }
    }

    fun stop() {
        if (!isSupported) return
        runCatching { nativeStop() }
    }

    private external fun nativeIsSupported(): Boolean

    private external fun nativeStart(applicationId: Long): Boolean

    private external fun nativeUpdate(
        details: String,
        state: String,
        largeImage: String,
        largeText: String,
        smallImage: String,
        smallText: String,
        startMillis: Long,
        endMillis: Long,
        activityType: Int,
        buttonLabel: String,
        buttonUrl: String,
        appName: String,
    )

    private external fun nativeClear()

    private external fun nativeStop()
}
