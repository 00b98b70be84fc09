// Stands in for the Talmevex ad SDK's time helper (exists nowhere in the project):
// syncServerTime(seconds), as BaseResponse and JsonResponse call it. It keeps the offset between
// the server's clock and this device's; 0 means the response carried no time.
package com.talmevex.adsdk.base.common.utils

object TimeUtils {
    @Volatile
    @JvmStatic
    var serverOffsetMillis: Long = 0
        private set

    @JvmStatic
    fun syncServerTime(serverSeconds: Int) {
        if (serverSeconds > 0) serverOffsetMillis = serverSeconds * 1000L - System.currentTimeMillis()
    }
}
