// Stands in for the Vallania ad SDK's error logger (exists nowhere in the project): the
// log(message, error) call of RootBottomInsetsApplier, written to Logcat.
package com.vallania.sdk.base.common

import android.util.Log

object ErrorLogger {
    @JvmStatic
    fun log(message: String, error: Throwable?) {
        Log.e("VallaniaLog", message, error)
    }
}
