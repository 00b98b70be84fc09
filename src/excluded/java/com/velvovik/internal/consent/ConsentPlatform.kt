/*
 * Runs one consent dialog step on the main executor: run() calls prepare() until showing is set,
 * and calls show() after that. Both phases end in handleError, which either schedules a retry,
 * drops the cached activity or reports a reason code to the consent manager. Every entry point
 * returns early unless this instance is the manager's currentDialog, so a step that has been
 * replaced does nothing. replaceWithSimple hands the current state over to a SimpleGdprPlatform.
 */
package com.velvovik.internal.consent

import android.app.Activity
import android.util.Log
import com.velvovik.internal.content.screen.ScreenAdContent
import com.velvovik.internal.services.ServiceLocator
import com.velvovik.sdk.base.CasSdkBase
import logging.AdLog

internal abstract class ConsentPlatform : Runnable {

    var showing = false

    var testMode = false
    /**
     * Remaining attempts for reason 11. A value of 3 allows two delayed reruns (3 to 2, then 2 to
     * 1) before the third failure is reported.
     */
    var retryCount = 0
    var activity: Activity? = null
    /**
     * When true, reason 12 only clears the activity and reports nothing, so a later run can try
     * again.
     */
    var keepOnError = true

    abstract fun prepare()

    abstract fun show()

    override fun run() {
        val target = ServiceLocator.consentManager
        // A step that is no longer the manager's current dialog ignores scheduled reruns.
        if (target.currentDialog != this) return
        try {
            if (showing) show()
            else prepare()
        } catch (e: Throwable) {
            AdLog.log(target, (if (showing) "Show failed" else "Prepare failed") + " ${Log.getStackTraceString(e)}", 5)
            // An exception from either phase is reported as reason 10, through the same path as
            // explicit failures.
            handleError(10)
        }
    }

    open fun handleError(reason: Int) {
        val target = ServiceLocator.consentManager
        if (target.currentDialog != this) return

        when (reason) {
            // Without keepOnError this case falls through to requestConsent(12) below.
            12 -> {
                if (keepOnError) {
                    activity = null
                    return
                }
            }
            11 -> {
                // Retry after a second while attempts remain
                if (retryCount > 1 && ServiceLocator.settings.ageRestriction != 1) {
                    retryCount--
                    CasSdkBase.mainExecutor.runOnMainThread(1000, this)
                    return
                }
            }
        }
        // Reporting also releases the activity reference, so a finished step holds no Activity.
        target.requestConsent(reason)
        activity = null
    }

    fun replaceWithSimple() {
        val target = ServiceLocator.consentManager
        if (target.currentDialog != this) return
        if (this is SimpleGdprPlatform) {
            // The simple platform has no further fallback
            target.requestConsent(10)
            return
        }

        target.consentPlatform = 1

        AdLog.log(target, "Create Simple GDPR platform", 3)
        // showing is not copied, so the new platform starts again with prepare().
        val simpleConsent = SimpleGdprPlatform()
        simpleConsent.activity = activity
        simpleConsent.keepOnError = keepOnError
        simpleConsent.testMode = testMode
        simpleConsent.retryCount = retryCount
        target.currentDialog = simpleConsent
        // Runs synchronously on the caller's thread instead of being posted.
        simpleConsent.run()
    }

    fun findActivity(): Activity? {
        // A stored activity takes precedence over the tracker's current one.
        val target = activity ?: ServiceLocator.activityTracker.currentActivity()
        if (target == null) {
            AdLog.log(ServiceLocator.consentManager, "Activity is null", 6)
            // Every rejection below goes through handleError(12), so with keepOnError set the step
            // waits quietly for a later attempt.
            handleError(12)
            return null
        }
        if (target.window == null) {
            AdLog.log(ServiceLocator.consentManager, "Activity with null windows is passed in.", 6)
            handleError(12)
            return null
        }
        if (target.isDestroyed()) {
            AdLog.log(ServiceLocator.consentManager, "Activity is destroyed", 6)
            handleError(12)
            return null
        }
        // No consent UI starts while a fullscreen ad is current.
        if (ScreenAdContent.current != null) {
            AdLog.log(ServiceLocator.consentManager, "Fullscreen Ad is visible", 5)
            handleError(12)
            return null
        }
        // Caches the accepted activity for later calls.
        activity = target
        return target
    }
}
