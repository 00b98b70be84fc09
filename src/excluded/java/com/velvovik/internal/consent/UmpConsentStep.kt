/*
 * Drives consent through the Google User Messaging Platform in two phases. prepare() requests a
 * consent info update. The success callback sets showing and calls show(), which either ends with
 * a reason code through handleError or loads and displays a consent form. All UMP listener
 * callbacks land on this object, and handleFormError turns form errors into reason codes. Some
 * server and misconfiguration messages switch to the simple platform instead.
 */
package com.velvovik.internal.consent

import android.content.Context
import android.util.Log
import com.velvovik.internal.services.ServiceLocator
import com.google.android.ump.ConsentDebugSettings
import com.google.android.ump.ConsentForm
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.FormError
import com.google.android.ump.UserMessagingPlatform
import config.AppConfig
import logging.AdLog

internal class UmpConsentStep(context: Context) : ConsentPlatform(),
    UserMessagingPlatform.OnConsentFormLoadSuccessListener,
    UserMessagingPlatform.OnConsentFormLoadFailureListener,
    ConsentInformation.OnConsentInfoUpdateFailureListener,
    ConsentInformation.OnConsentInfoUpdateSuccessListener,
    ConsentForm.OnConsentFormDismissedListener {

    /**
     * Fetched once at construction and reused for every status check.
     */
    val consentInfo = UserMessagingPlatform.getConsentInformation(context)
    /**
     * Holds a loaded form that is waiting for a usable activity. It is cleared just before
     * showing, so each form is shown at most once.
     */
    var consentForm: ConsentForm? = null

    /**
     * Set while an info update is outstanding, so a rerun of prepare() does not send a second
     * request. Both update callbacks clear it.
     */
    var infoUpdating = false

    override fun prepare() {
        if (infoUpdating) return
        // When no activity is usable, findActivity has already routed the failure through
        // handleError(12).
        val activity = findActivity() ?: return
        AdLog.log(ServiceLocator.consentManager, "Request Consent info update", 2)

        val params = ConsentRequestParameters.Builder()
            .setTagForUnderAgeOfConsent(ServiceLocator.settings.ageRestriction == 1)

        val config = AppConfig.current
        val testDeviceIDs: Set<String> = config.testDeviceIds
        // Debug settings are built when test mode is on or any hashed test device id is
        // configured. Forced testing follows testMode only, and the geography is always EEA here.
        if (testMode || testDeviceIDs.isNotEmpty()) {
            val debugSettings = ConsentDebugSettings.Builder(activity)
                .setDebugGeography(ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_EEA)
                .setForceTesting(testMode)
            for (id in testDeviceIDs) {
                debugSettings.addTestDeviceHashedId(id)
            }
            params.setConsentDebugSettings(debugSettings.build())
        }
        infoUpdating = true
        consentInfo.requestConsentInfoUpdate(activity, params.build(), this, this)
    }

    override fun show() {
        // The checks run in a fixed order: not required gives 4, no available form gives 5,
        // already obtained gives 3. Only after these is a form shown or loaded.
        val status = consentInfo.consentStatus

        if (status == ConsentInformation.ConsentStatus.NOT_REQUIRED) {
            handleError(4)
            return
        }

        if (!consentInfo.isConsentFormAvailable) {
            handleError(5)
            return
        }

        if (status == ConsentInformation.ConsentStatus.OBTAINED) {
            handleError(3)
            return
        }

        // A form kept from an earlier load is reused. If no activity is usable, it stays cached
        // for the next show().
        consentForm?.let {
            val activity = findActivity()
            if (activity != null) {
                consentForm = null
                AdLog.log(ServiceLocator.consentManager, "Show Google UMP form", 3)
                it.show(activity, this)
            }
            return
        }

        AdLog.log(ServiceLocator.consentManager, "Load Consent form", 2)
        // Loading uses the tracker's required activity rather than findActivity. The result
        // arrives in onConsentFormLoadSuccess or onConsentFormLoadFailure.
        UserMessagingPlatform.loadConsentForm(
            ServiceLocator.activityTracker.requireActivity(), this, this
        )
    }

    fun handleFormError(error: FormError) {
        AdLog.log(ServiceLocator.consentManager, "${error.message} | Code ${error.errorCode}", 6)
        // Internet and time-out errors map to 11 and may be retried, a destroyed activity maps to
        // 12, and anything unmatched maps to 10. Two message prefixes skip handleError and switch
        // to the simple platform.
        val reason = when (error.errorCode) {
            FormError.ErrorCode.INTERNAL_ERROR -> {
                if (error.message.startsWith("Invalid response from server")) {
                    replaceWithSimple()
                    return
                }
                10
            }
            FormError.ErrorCode.INTERNET_ERROR -> 11
            FormError.ErrorCode.TIME_OUT -> 11
            FormError.ErrorCode.INVALID_OPERATION -> {
                if (error.message == "Activity is destroyed.") {
                    12
                } else {
                    val replaceEnabled = error.message.startsWith("Publisher misconfiguration: ")
                    if (replaceEnabled) {
                        replaceWithSimple()
                        return
                    }
                    10
                }
            }
            else -> 10
        }
        handleError(reason)
    }

    override fun onConsentFormDismissed(error: FormError?) {
        val status = consentInfo.consentStatus
        // Obtained consent counts as reason 3 even when the form reported an error; that error is
        // only logged.
        if (status == ConsentInformation.ConsentStatus.OBTAINED) {
            if (error != null) AdLog.log(
                ServiceLocator.consentManager,
                "Dismissed with error: " + error.message,
                6
            )
            handleError(3)
        } else if (error == null) handleError(4)
        else handleFormError(error)
    }

    override fun onConsentFormLoadFailure(error: FormError) = handleFormError(error)

    override fun onConsentFormLoadSuccess(form: ConsentForm) {
        // Stored first so that, if findActivity rejects, a later show() can still present the
        // form.
        consentForm = form
        val activity = findActivity()
        if (activity != null) {
            consentForm = null
            AdLog.log(ServiceLocator.consentManager, "Show Google UMP form", 3)
            form.show(activity, this)
        }
    }

    override fun onConsentInfoUpdateFailure(error: FormError) {
        // Clearing the flag lets prepare() send a new request when retried.
        infoUpdating = false
        handleFormError(error)
    }

    override fun onConsentInfoUpdateSuccess() {
        AdLog.log(ServiceLocator.consentManager, "Update Consent info success", 2)
        infoUpdating = false
        // From here on, a rerun of run() executes show() instead of prepare().
        showing = true
        try {
            // show() is called directly here, so its failures are caught in this block, the same
            // way run() would catch them.
            show()
        } catch (e: Throwable) {
            AdLog.log(ServiceLocator.consentManager, "Show failed ${Log.getStackTraceString(e)}", 5)
            handleError(10)
        }
    }
}
