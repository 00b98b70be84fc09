/*
 * Holds the consent flow's state and starts a consent request by posting a runnable to the SDK.
 * initialize reads the configured consent platform, and logStatus turns a result code into a debug
 * line under the "Consent Flow" log tag.
 */
package com.velvovik.internal.consent

import android.util.Log
import com.velvovik.internal.main.MainAdConfig
import com.velvovik.internal.main.ServiceComponent
import com.velvovik.mediation.LogCallback
import com.velvovik.sdk.base.CasSdkBase
import container.ServiceContainer
import app.dispatch.IntDispatchRunnable
import flow.ConsentFlow
import logging.AdLog

internal class ConsentManager : ServiceComponent, LogCallback {

    var consentLoader: ConsentFlow? = null
    var consentPlatform = 0
    var isLoading: Boolean = false
    var currentDialog: ConsentPlatform? = null
    var consentStatus = 0

    override fun initialize(services: ServiceContainer) {
        val settings = (services.config as MainAdConfig).settings
        if (settings != null) {
            // Keeps the current value, 0 at first, as the fallback when the settings lack the key.
            consentPlatform = settings.optInt("consentPlatform", consentPlatform)
        }
    }

    override fun getLogTag(): String {
        return "Consent Flow"
    }

    fun requestConsent(status: Int) {
        // Clears the current dialog and loading flag before posting, so the runnable starts from a
        // reset state.
        currentDialog = null
        isLoading = false
        CasSdkBase.post(IntDispatchRunnable(status, this))
    }

    fun logStatus(status: Int) {
        // Any code not listed, such as 1, 2 or 10, is logged as "failed internal".
        val statusText = when (status) {
            3 -> "obtained"
            4 -> "not required"
            5 -> "unavailable"
            11 -> "no internet connection"
            12 -> "failed without UI Context"
            13 -> "failed due to another dialog already shown"
            else -> "failed internal"
        }
        AdLog.log(this, "Status: " + statusText, Log.DEBUG)
    }

}
