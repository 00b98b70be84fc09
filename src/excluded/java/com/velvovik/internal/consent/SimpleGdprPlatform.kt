/*
 * Shows a built-in consent dialog and reports either the user's choice or a status code through
 * the ConsentPlatform base class. prepare marks the platform as showing and calls show, which
 * first decides from the shared consent state whether a dialog is needed. A nonzero status is
 * reported at once; only status 0 goes on to build a bottom sheet or fallback dialog, fill it in
 * bindDialog and display it. Accept and decline clicks, like errors, dismiss the dialog held in
 * the dialog field before passing a status to super.handleError, so no dialog from this instance
 * is left open.
 */
package com.velvovik.internal.consent

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.Html
import android.text.method.LinkMovementMethod
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.velvovik.internal.services.ServiceLocator
import com.velvovik.sdk.android.R
import logging.AdLog

@Suppress("DEPRECATION")
internal class SimpleGdprPlatform : ConsentPlatform(), View.OnClickListener {

    var dialog: Dialog? = null

    override fun prepare() {
        showing = true
        try {
            // Any throwable from show, including a missing accept button, is turned into status 10
            // through the overriding handleError, which also dismisses the dialog.
            show()
        } catch (t: Throwable) {
            AdLog.log(
                ServiceLocator.logger,
                "Show failed " + Log.getStackTraceString(t),
                Log.WARN
            )
            handleError(10)
        }
    }

    override fun show() {
        // Close the dialog that was already shown
        dismissDialog()

        val info = ServiceLocator.consent
        // The checks run in order: flow state 1 gives 5, any consent override gives 3, a known
        // GDPR or CCPA regulation gives the stored consent status, any other known regulation
        // gives 4, and debug geography or an unknown regulation falls back to the stored status
        // with a warning.
        val status = when {
            info.flowState == 1 -> 5
            ServiceLocator.consentOverride.value != null -> 3
            !debugGeography && info.regulation != null -> {
                if (info.isGdpr() || info.regulation == "ccpa") {
                    info.consentStatus
                } else {
                    4
                }
            }

            else -> {
                AdLog.log(ServiceLocator.logger, "Debugging geography 1", Log.WARN)
                info.consentStatus
            }
        }
        // Only status 0 leads on to a dialog; any other value is reported straight away.
        if (status != 0) {
            dismissDialog()
            super.handleError(status)
            return
        }

        try {
            val activity = findActivity()
            if (activity != null) {
                // If building the bottom sheet throws, a fallback dialog is built from the same
                // consent layout and made non-cancelable, so the user has to pick accept or
                // decline.
                val dialog = try {
                    createBottomSheetDialog(activity)
                } catch (e: Throwable) {
                    a_2(activity).apply {
                        setCancelable(false)
                        f = true
                        setContentView(R.layout.cas_consent_layout)
                        if (b == null) {
                            b()
                        }
                        val behavior = b
                        behavior.p = false
                        behavior.a(3)
                    }
                }
                bindDialog(dialog, activity)
                dialog.show()
                // Stored only after show succeeds, so a failure before this point leaves the field
                // null.
                this.dialog = dialog
            }
        } catch (t: Throwable) {
            AdLog.log(
                ServiceLocator.logger,
                "Create GDPR dialog failed " + Log.getStackTraceString(t),
                Log.WARN
            )
            // Dismiss the dialog that was just shown
            dismissDialog()
            super.handleError(10)
        }
    }

    override fun handleError(errorCode: Int) {
        dismissDialog()
        super.handleError(errorCode)
    }

    fun dismissDialog() {
        try {
            dialog?.dismiss()
        } catch (t: IllegalArgumentException) {
            // Ignored
        } catch (t: Throwable) {
            AdLog.log(
                ServiceLocator.logger,
                "Dismiss dialog failed " + Log.getStackTraceString(t),
                Log.WARN
            )
        }
        dialog = null
    }

    fun bindDialog(dialog: Dialog, activity: Activity) {
        dialog.findViewById<TextView?>(R.id.cas_consent_body)?.apply {
            val appName = activity.packageManager.getApplicationLabel(
                activity.applicationInfo
            )

            // The body is HTML so that the privacy policy link can be clicked, which
            // LinkMovementMethod below enables.
            val body = "$appName personalizes your advertising experience by showing you ads that" +
                    " our partners believe are more relevant and useful to you." +
                    " Refer to our <a href=\"https://policy.example/privacy/\">Privacy Policy</a>" +
                    " for details."
            text = Html.fromHtml(body, 32)
            movementMethod = LinkMovementMethod.getInstance()
        }

        // The accept button is required: if it is missing, the null assertion throws, and show
        // reports status 10.
        dialog.findViewById<Button>(R.id.cas_consent_accept)!!.apply {
            setOnClickListener(this@SimpleGdprPlatform)
            backgroundTintList = null
            val progress = GradientDrawable()
            progress.shape = GradientDrawable.RECTANGLE
            progress.setColor(0xFF4285F4.toInt()) // RGB 66, 133, 244
            // The 20 dp corner radius is converted to pixels with rounding; at density 2.0 that
            // gives 40 plus 0.5, truncated to 40.
            val scale = activity.resources.displayMetrics.density
            val pixels = (20 * scale + 0.5f).toInt()
            progress.cornerRadius = pixels.toFloat()
            background = progress
        }

        dialog.findViewById<TextView?>(R.id.cas_consent_decline)?.apply {
            setOnClickListener(this@SimpleGdprPlatform)
            // Under CCPA the decline button reads "do not sell" and the third label speaks of sale
            // or sharing instead of storage or access.
            if (ServiceLocator.consent.regulation == "ccpa") {
                text = resources.getText(R.string.cas_consent_do_not_sell)
            }
        }

        dialog.findViewById<LinearLayout?>(R.id.cas_consent_agrees)?.apply {
            addView(
                createLabel(
                    activity,
                    "You would like a personalized ad experience",
                    R.drawable.cas_megaphone
                )
            )
            addView(
                createLabel(
                    activity,
                    "You help to keep our content free for everyone",
                    R.drawable.cas_heart
                )
            )
            if (ServiceLocator.consent.regulation == "ccpa") {
                addView(
                    createLabel(
                        activity,
                        "You authorize the sale or sharing of device information",
                        R.drawable.cas_file
                    )
                )
            } else {
                addView(
                    createLabel(
                        activity,
                        "You authorize the store or access to device information",
                        R.drawable.cas_file
                    )
                )
            }
        }
    }

    override fun onClick(view: View?) {
        if (view == null) return
        val status = when (view.id) {
            // Consent granted
            R.id.cas_consent_accept -> 1
            // Consent declined
            R.id.cas_consent_decline -> 2
            else -> return
        }
        // Disables the clicked button before reporting, so a second tap cannot send another
        // status.
        view.isEnabled = false
        dismissDialog()
        super.handleError(status)
    }

    companion object {
        @JvmStatic
        fun createLabel(activity: Activity, text: String, resId: Int): TextView {
            return TextView(activity).apply {
                this.text = text
                setTextColor(Color.BLACK)
                val scale = activity.resources.displayMetrics.density
                // Converts 5 dp to pixels with rounding; at density 3.0 that gives 15 plus 0.5,
                // truncated to 15.
                val pixels = (5 * scale + 0.5f).toInt()
                compoundDrawablePadding = pixels
                setCompoundDrawablesRelativeWithIntrinsicBounds(resId, 0, 0, 0)
            }
        }
    }
}
