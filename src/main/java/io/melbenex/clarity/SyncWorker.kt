/*
 * Runs background data sync through WorkManager: the companion enqueues a two-hourly periodic
 * request and a one-time request, both needing a network and under separate unique names, and each
 * run executes doWork. doWork stops early when auto-sync is off, no subscription is found or the
 * last sync was under an hour ago, and otherwise calls DataSyncManager.syncUserData. Runs share
 * state through the sync_preferences file, where a sync_in_progress flag makes overlapping runs
 * retry later and last_sync_timestamp drives the one-hour gate.
 */
package io.melbenex.clarity

import android.content.Context
import android.util.Log
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.concurrent.TimeUnit

/**
 * The periodic and immediate requests both run this worker, so the same gates apply to both.
 */
class SyncWorker(
    appContext: Context,
    workerParams: WorkerParameters
) : CoroutineWorker(appContext, workerParams) {

    /**
     * Runs on the IO dispatcher because it reads preferences and syncs over the network. It
     * returns success for deliberate skips and retry for failures and busy states.
     */
    override suspend fun doWork(): Result = withContext(Dispatchers.IO) {
        Log.d(TAG, "SyncWorker started")

        // Check if auto-sync is still enabled
        if (!DataSyncManager.isAutoSyncEnabled(applicationContext)) {
            Log.d(TAG, "Auto-sync is disabled, skipping work")
            // Success rather than retry, so no backoff run is queued while sync is switched off.
            return@withContext Result.success()
        }

        // Get shared preferences for sync state tracking
        DataSyncManager.clearStaleSyncFlag(applicationContext)
        // The stale-flag cleanup must come before this read, or a flag left over from a dead
        // process would force a retry on every run.
        val prefs = applicationContext.getSharedPreferences("sync_preferences", Context.MODE_PRIVATE)
        val isSyncInProgress = prefs.getBoolean("sync_in_progress", false)

        // A flag left true by a killed process was cleared above, so only a sync running in this
        // process makes this run wait for a retry.
        if (isSyncInProgress) {
            Log.d(TAG, "Sync already in progress, skipping work")
            // Retry reschedules this run with the request's backoff, for example 10 s, 20 s and 30
            // s on the periodic request's linear policy.
            return@withContext Result.retry()
        }

        // The finally block resets sync_in_progress on every exit from this try, including the
        // early returns and caught exceptions.
        try {
            // syncUserData marks the sync as in progress itself
            val subscription = getCurrentSubscription(applicationContext)

            if (subscription == null) {
                Log.d(TAG, "No active subscription, skipping sync")
                prefs.edit().putBoolean("sync_in_progress", false).apply()
                return@withContext Result.success()
            }

            // Check if enough time has passed since last sync (1 hour minimum)
            val lastSyncTime = prefs.getLong("last_sync_timestamp", 0L)
            val currentTime = System.currentTimeMillis()
            val timeSinceLastSync = currentTime - lastSyncTime

            // A timestamp of 0 means no sync recorded, so the gate is skipped. Example: a sync 40
            // minutes ago gives 2,400,000 ms, which is under 3,600,000 ms, so the run is skipped.
            // An immediate request is skipped the same way.
            if (lastSyncTime > 0 && timeSinceLastSync < TimeUnit.HOURS.toMillis(1)) {
                Log.d(TAG, "Last sync was less than 1 hour ago, skipping periodic sync")
                prefs.edit().putBoolean("sync_in_progress", false).apply()
                return@withContext Result.success()
            }

            // Perform sync for logged in users
            val syncManager = DataSyncManager(applicationContext)
            // forceSync is false, so these runs never force a sync.
            val result = syncManager.syncUserData(
                kofiSubscription = subscription,
                forceSync = false,
                checkDataChanged = true // Silent background sync
            )

            val syncError = result.exceptionOrNull()

            // A failed Result from syncUserData is retried instead of thrown.
            if (syncError != null) {
                Log.e(TAG, "Sync failed: ${syncError.message}")
                return@withContext Result.retry()
            }

            // A null success value counts as "no changes".
            val hasChanges = result.getOrNull() ?: false
            if (hasChanges) {
                Log.d(TAG, "Sync completed successfully with changes")
            } else {
                Log.d(TAG, "Sync completed successfully, no changes needed")
            }

            return@withContext Result.success()

        } catch (e: Exception) {
            // Any exception, including one from getCurrentSubscription, leads to a retry rather
            // than a failure.
            Log.e(TAG, "Sync worker error: ${e.message}", e)
            return@withContext Result.retry()
        } finally {
            // Mark sync as complete
            prefs.edit().putBoolean("sync_in_progress", false).apply()
        }
    }

    companion object {
        private const val TAG = "SyncWorker"
        /**
         * The immediate request appends "_immediate" to this name, so the two kinds of work never
         * replace each other.
         */
        private const val UNIQUE_WORK_NAME = "anime_sync_work"

        /**
         * Schedule periodic sync work (every 2 hours)
         */
        fun schedulePeriodicSync(context: Context) {
            // Require a network connection
            val constraints = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build()

            // With a 2-hour period and 30-minute flex, each run may start between 1 h 30 min and 2
            // h into its period, which stays above the one-hour gate in doWork.
            val periodicSyncRequest = PeriodicWorkRequestBuilder<SyncWorker>(
                2, TimeUnit.HOURS, // Repeat every 2 hours
                30, TimeUnit.MINUTES // Flex interval: sync can start anytime in last 30 min of window
            )
                .setConstraints(constraints)
                .setBackoffCriteria(
                    BackoffPolicy.LINEAR,
                    10000L, TimeUnit.MILLISECONDS
                )
                .build()

            // UPDATE keeps the existing periodic work and its timing but applies the new spec, so
            // calling this again does not restart the schedule.
            WorkManager.getInstance(context)
                .enqueueUniquePeriodicWork(
                    UNIQUE_WORK_NAME,
                    ExistingPeriodicWorkPolicy.UPDATE,
                    periodicSyncRequest
                )

            Log.d(TAG, "Scheduled periodic sync work (2 hour interval)")
        }

        /**
         * Cancel periodic sync work
         */
        fun cancelPeriodicSync(context: Context) {
            // This cancels only the periodic work; a pending "_immediate" request still runs.
            WorkManager.getInstance(context).cancelUniqueWork(UNIQUE_WORK_NAME)
            Log.d(TAG, "Cancelled periodic sync work")
        }

        /**
         * Request immediate sync
         */
        fun requestImmediateSync(context: Context) {
            val constraints = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build()

            // No backoff criteria are set here, so retries use WorkManager's default backoff.
            val immediateSyncRequest = OneTimeWorkRequestBuilder<SyncWorker>()
                .setConstraints(constraints)
                .build()

            // REPLACE cancels any pending or running immediate request before queueing this one.
            WorkManager.getInstance(context)
                .enqueueUniqueWork(
                    "${UNIQUE_WORK_NAME}_immediate",
                    ExistingWorkPolicy.REPLACE, // Replace any existing immediate sync
                    immediateSyncRequest
                )

            Log.d(TAG, "Requested immediate sync")
        }
    }
}
