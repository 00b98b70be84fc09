// Stands in for a renamed ad log helper that exists nowhere in the project: log(tag, message,
// priority), as com.velvovik.internal.consent.GppConsent calls it, written to Logcat.
package logging

import android.util.Log

object AdLog {
    @JvmStatic
    fun log(tag: String, message: String, priority: Int) {
        Log.println(priority, tag, message)
    }
}
