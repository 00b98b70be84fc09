// Stands in for the Dravivan ad SDK's crash reporter (exists nowhere in the project):
// getSingleton().reportSDKException(error, where), as MatThreadUtil calls it, written to Logcat.
package com.dravivan.sdk.utils.crash

import android.util.Log

class CrashUtil private constructor() {
    fun reportSDKException(error: Throwable, where: String) {
        Log.e("CrashUtil", where, error)
    }

    companion object {
        private val singleton = CrashUtil()
        @JvmStatic fun getSingleton(): CrashUtil = singleton
    }
}
