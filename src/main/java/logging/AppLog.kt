/*
 * Forwards messages to android.util.Log, and each method returns Log's int result.
 */
package logging

import android.util.Log

/**
 * The app's log helper: each level writes to android.util.Log under the given tag.
 */
object AppLog {
    fun info(tag: String, message: String) = Log.i(tag, message)

    fun warn(tag: String, message: String) = Log.w(tag, message)

    /**
     * With a null throwable, only the message is logged.
     */
    fun error(tag: String, message: String, throwable: Throwable? = null) = Log.e(tag, message, throwable)

    fun errorWithCause(tag: String, message: String, cause: Throwable) = Log.e(tag, message, cause)
}
