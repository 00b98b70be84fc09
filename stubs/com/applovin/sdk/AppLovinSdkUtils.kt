// Stands in for AppLovin SDK's AppLovinSdkUtils (not served): runOnUiThread, as
// app.dispatch5.DirectExecutor calls it.
package com.applovin.sdk

import android.os.Handler
import android.os.Looper

object AppLovinSdkUtils {
    @JvmStatic
    fun runOnUiThread(runnable: Runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) runnable.run()
        else Handler(Looper.getMainLooper()).post(runnable)
    }
}
