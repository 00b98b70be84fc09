package io.melbenex.clarity

import errors.ErrorReporter
import logging.Logger

/**
 * Failures are logged or reported here rather than rethrown, so a failed remote sync never
 * propagates to the caller.
 */
private suspend fun DataSyncManager.runRemoteSync(subscription: KofiSubscription) {
    try {
        Logger.debug("DataSyncManager", "Starting sync with forceSync=true")
        // Both flags are passed as true, matching the forced sync the log line announces.
        val remoteSyncResult = syncUserData(subscription, true, true)
        try {
            remoteSyncResult.onFailure { error ->
                Logger.error("DataSyncManager", "Remote sync failed: ${error.message}")
            }
        } catch (e: Exception) {
            ErrorReporter.reportError("Error during remote sync: ", e.message, "DataSyncManager")
        }
    } catch (e: Exception) {
        ErrorReporter.reportError("Error during remote sync: ", e.message, "DataSyncManager")
    }
}
