package io.melbenex.clarity

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import p1.c_2
import r2.b_2

class MainActivityRegisterActivityLifecycleCallbacks1(
    private val mainActivity: MainActivity
) : Application.ActivityLifecycleCallbacks {
    /**
     * Counts started activities across the app; zero means the app is in the background.
     */
    private var runningActivities = 0
    private var isSyncing = false
    private val SYNC_COOLDOWN = 5000L // 5 seconds cooldown

    override fun onActivityStarted(activity: Activity) {
        runningActivities++
        if (runningActivities == 1 && MainActivity.isInBackground) {
             MainActivity.isInBackground = false
            trySyncIfNeeded()
        }
    }

    private fun trySyncIfNeeded() {
        val currentTime = System.currentTimeMillis()
        // Syncs are skipped within five seconds of the last sync that reported changes.
        if (currentTime - lastSyncTime < SYNC_COOLDOWN) {
            return // Too soon to sync again
        }

        mainActivity.lifecycleScope.launch {
            if (!DataSyncManager.isAutoSyncEnabled(mainActivity)) {
                return@launch
            }

            // Check if sync is already in progress
            val prefs = mainActivity.getSharedPreferences("sync_preferences", Context.MODE_PRIVATE)
            // A flag in shared preferences blocks overlapping syncs started elsewhere.
            val syncInProgress = prefs.getBoolean("sync_in_progress", false)
            if (syncInProgress) {
                return@launch
            }

            // Without a subscription there is nothing to sync.
            val subscription = getCurrentSubscription(mainActivity) ?: return@launch
            try {
                val syncManager = DataSyncManager(mainActivity)

                val result = syncManager.syncUserData(subscription)
                // The cooldown restarts only when the sync succeeds and reports changes; failures
                // and unchanged syncs may retry at once.
                if (result.isSuccess && result.getOrNull() == true) {
                    b_2.f("MainActivity", "Background sync completed with changes")
                    lastSyncTime = System.currentTimeMillis()

                    // Trigger home refresh if needed
                    if (!MainActivity.isInBackground) {
                        mainActivity.sharedViewModel.triggerHomeRefresh()
                    }
                }
            } catch (e: Exception) {
                c_2.x("Background sync failed: ", e.message, "MainActivity")
            }
        }
    }

    private var lastSyncTime = 0L

    override fun onActivityStopped(activity: Activity) {
        runningActivities--
        if (runningActivities == 0) {
            MainActivity.isInBackground = true
            trySyncIfNeeded()
        }
    }

    override fun onActivityCreated(activity: Activity, bundle: Bundle?) {}
    override fun onActivityDestroyed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, bundle: Bundle) {}
}
