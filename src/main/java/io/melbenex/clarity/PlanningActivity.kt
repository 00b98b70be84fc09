/*
 * Hosts the planning screen and connects it to subscription storage and notification permission
 * handling. On creation it opens the "subscriptions" preferences, loads them into the view model,
 * and runs a permission check. A Compose-observable flag is set whenever the permission path
 * succeeds, either directly or from the permission prompt's result.
 */
package io.melbenex.clarity

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.content.SharedPreferences
import androidx.activity.ComponentActivity
import androidx.activity.enableEdgeToEdge
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

class PlanningActivity : ComponentActivity(), NotificationDialogHandler {
    override lateinit var sharedPreferences: SharedPreferences
    override val viewModel: PlanningViewModel by viewModels()
    val sharedViewModel: SharedViewModel by viewModels()
    /**
     * Compose-observable; only ever set to true here, by a granted prompt or by the subscriptions
     * click.
     */
    var showNotificationDialogState by mutableStateOf(false)

    override fun finish() {
        super.finish()
        // Runs after super.finish() so the slide-right transition replaces the default exit
        // animation.
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out)
    }

    // launcher to handle notification permission requests
    private val requestPermissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted: Boolean ->
            if (isGranted) {
                // permission granted show the dialog
                showNotificationDialogState = true
            }
        }

    // check for notification permission and act accordingly
    fun checkNotificationPermission(onPermissionGranted: () -> Unit) {
        // POST_NOTIFICATIONS is a runtime permission only from API 33, so older devices skip
        // straight to the callback.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            when {
                ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.POST_NOTIFICATIONS
                ) == PackageManager.PERMISSION_GRANTED -> {
                    // permission already granted
                    onPermissionGranted()
                }
                else -> {
                    // request permission
                    requestPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
                }
            }
        } else {
            // permission not required before TIRAMISU
            onPermissionGranted()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        enableEdgeToEdge()
        super.onCreate(savedInstanceState)

        // Must be assigned before the view model and screen use it, since reading a lateinit
        // property earlier throws.
        sharedPreferences = getSharedPreferences("subscriptions", Context.MODE_PRIVATE)
        viewModel.updateSubscribedAnimes(sharedPreferences)

        // Empty callback: when already granted nothing happens, but granting through the prompt
        // still sets the dialog flag via the launcher.
        checkNotificationPermission { }

        setContent {
            AppTheme {
                PlanningScreen(
                    onBackPressed = { onBackPressedDispatcher.onBackPressed() },
                    onSubscriptionsClick = {
                        checkNotificationPermission {
                            // When the prompt is shown instead, this lambda is not run; the
                            // launcher sets the same flag on grant.
                            showNotificationDialogState = true
                        }
                    },
                    viewModel = viewModel,
                    sharedPreferences = sharedPreferences,
                    sharedViewModel = sharedViewModel
                )
            }
        }
    }
}
