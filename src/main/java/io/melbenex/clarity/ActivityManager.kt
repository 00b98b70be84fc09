/*
 * Passes a downloads refresh request to the shared view model held by DataSyncManager; when none
 * is set, the call does nothing.
 */
package io.melbenex.clarity

import android.content.Context

/** The app's screens that show the downloaded anime. */
class ActivityManager(context: Context) {
    /** Asks every screen that lists the downloads to reload them. */
    fun refreshAllDownloadedActivities() {
        DataSyncManager.sharedViewModel?.triggerDownloadsRefresh()
    }
}
