// Stands in for the Velvovik mediation SDK's service locator (exists nowhere in the project): the
// debug-mode flag and the log tag that GppConsent.logValue reads. Debug mode is off unless set.
package com.velvovik.internal.services

object ServiceLocator {
    @Volatile
    private var debugMode = false

    @JvmStatic
    val logger: String = "Velvovik"

    @JvmStatic
    fun isDebugMode(): Boolean = debugMode

    @JvmStatic
    fun setDebugMode(enabled: Boolean) {
        debugMode = enabled
    }
}
