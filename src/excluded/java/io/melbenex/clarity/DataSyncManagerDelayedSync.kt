package io.melbenex.clarity

import errors.ErrorReporter
import logging.Logger

/**
 * The sync time is recorded before syncing, so it marks the attempt, not a success.
 */
private suspend fun DataSyncManager.runDelayedSync(pendingSync: PendingSync) {
    try {
        lastSyncTime.set(System.currentTimeMillis())
        val result = syncUserData(
            pendingSync.subscription,
            true,
            true
        )
        try {
            Logger.debug("DataSyncManager", "Delayed sync completed with result: ${result.isSuccess}")
        } catch (e: Exception) {
            ErrorReporter.reportError("Error during delayed sync: ", e.message, "DataSyncManager")
        }
    } catch (e: Exception) {
        ErrorReporter.reportError("Error during delayed sync: ", e.message, "DataSyncManager")
    }
    // Continue with the next pending sync whether or not this one succeeded
    syncHandler.post { processPendingSyncs() }
}
