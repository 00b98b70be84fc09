/*
 * Asks the user to renew the device's IP address by toggling Wi-Fi or airplane mode, then signals
 * when they are done. toggleNetworkForFreshIP checks whether the active network is connected Wi-Fi
 * and passes that to showNetworkAlert, which picks the instruction text. A dialog appears only
 * when beforeRequest is true and the context is an Activity. Every path resumes with true.
 */
package io.melbenex.clarity

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.graphics.drawable.ColorDrawable
import android.net.ConnectivityManager
import androidx.appcompat.app.AlertDialog
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class NetworkToggler(private val context: Context) {

    /**
     * Looked up once at construction; the cast throws if the context returns no
     * ConnectivityManager.
     */
    private val connectivityManager =
        context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    /**
     * With no active network this gives false, so the airplane-mode message is chosen.
     */
    private fun isOnWifi(): Boolean {
        val networkInfo = connectivityManager.activeNetworkInfo
        return networkInfo != null && networkInfo.type == ConnectivityManager.TYPE_WIFI && networkInfo.isConnected
    }

    // Suspends until the user confirms the dialog, or resumes at once when no dialog can be shown.
    suspend fun showNetworkAlert(beforeRequest: Boolean, isWifi: Boolean): Boolean =
        suspendCoroutine { continuation ->
            val activityContext = context
            // A context that is not an Activity cannot use runOnUiThread, so that case resumes at
            // once.
            if (beforeRequest && activityContext is Activity) {
                val message = if (isWifi) {
                    "Veuillez désactiver puis réactiver le WiFi pour obtenir une nouvelle adresse IP, puis appuyez sur Continuer."
                } else {
                    "Veuillez activer puis désactiver le mode avion pour obtenir une nouvelle adresse IP, puis appuyez sur Continuer."
                }

                // The coroutine stays suspended while the dialog is built and shown on the main
                // thread.
                activityContext.runOnUiThread {
                    val builder = AlertDialog.Builder(context)
                        .setTitle("Nouvel IP Nécessaire")
                        .setMessage(message)
                        .setPositiveButton("Continuer") { dialog: DialogInterface, _ ->
                            dialog.dismiss()
                            // Since the dialog is not cancelable, this button is the only way the
                            // continuation resumes on this path.
                            continuation.resume(true)
                        }
                        .setCancelable(false)

                    val alertDialog = builder.create()
                    val BUTTON_TEXT = -0x391a2
                    val DARK_BG = -0xd8d8d0
                    // getButton returns the button only once the dialog is shown, so styling waits
                    // for the show listener.
                    alertDialog.setOnShowListener {
                        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(BUTTON_TEXT)
                        alertDialog.window?.setBackgroundDrawable(ColorDrawable(DARK_BG))
                    }
                    alertDialog.show()
                }
            } else {
                continuation.resume(true)
            }
        }

    /**
     * The Wi-Fi state is read at call time, and the result is whatever showNetworkAlert resumes
     * with.
     */
    suspend fun toggleNetworkForFreshIP(beforeRequest: Boolean): Boolean {
        return if (isOnWifi()) {
            showNetworkAlert(beforeRequest, true)
        } else {
            showNetworkAlert(beforeRequest, false)
        }
    }

}
