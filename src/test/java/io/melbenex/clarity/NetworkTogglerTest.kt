/*
 * Checks that NetworkToggler.toggleNetworkForFreshIP with beforeRequest = true suspends on a
 * dialog, and returns only once the dialog's positive button is pressed.
 */
package io.melbenex.clarity

import android.app.Activity
import android.content.DialogInterface
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class NetworkTogglerTest {
    @Test
    fun waitsForContinuerBeforeANewRequest() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The dialog is an AppCompat AlertDialog, which needs an AppCompat theme on the activity
        // that shows it.
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat)
        // UNDISPATCHED runs the coroutine immediately up to its first suspension, so the call is
        // already waiting on the dialog when this line returns.
        val answer = GlobalScope.async(Dispatchers.Main, CoroutineStart.UNDISPATCHED) {
            NetworkToggler(activity).toggleNetworkForFreshIP(beforeRequest = true)
        }
        // Runs the main-looper work that was posted, so the dialog is shown before it is looked
        // up.
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        assertFalse(answer.isCompleted)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The click resumes the coroutine only after the looper runs again, so answer completes
        // here and not before.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(answer.isCompleted)
    }
}
