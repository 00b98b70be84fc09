// Stands in for the Vallania ad SDK's log class (exists nowhere in the project): the
// AdLogEvent.DEVELOP.log(message) call of AndroidxBrowserAvailability, written to Logcat.
package com.vallania.sdk.base.common.logging

import android.util.Log

object VallaniaLog {
    enum class AdLogEvent {
        DEVELOP;

        fun log(message: String) {
            Log.d("VallaniaLog", "$name: $message")
        }
    }
}
