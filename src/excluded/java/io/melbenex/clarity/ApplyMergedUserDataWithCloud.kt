package io.melbenex.clarity

import android.content.SharedPreferences

// Helper: apply merged user data (including cloud metadata applied to prefs)
private fun DataSyncManager.applyMergedUserDataWithCloud(
    mergedData: UserDataWithDeletions,
    syncPrefs: SharedPreferences,
    cloudData: UserDataWithDeletions
) {
    // Save the merged data
    mergedData.lastVisitedAnime?.let { saveLastVisitedAnime(context, it) }
    // Each field is saved only when non-null, so a missing field keeps the stored value.
    mergedData.customLists?.let { saveCustomLists(context, it) }
    mergedData.lastVisitedSeasonEpisode?.let { saveLastVisitedSeasonEpisodeAll(context, it) }

    // Update deleted items
    mergedData.deletedAnime?.let { deletedAnime ->
        mergedData.deletedLists?.let { deletedLists ->
            DeletedItemsPrefs.updateDeletedItems(context, deletedAnime, deletedLists)
        }
    }

    // Save merged field versions
    saveFieldVersions(context, mergedData.fieldVersions)

    // Update sync version
    syncPrefs.edit()
        .putLong("current_sync_version", cloudData.version)
        .putLong("last_sync_timestamp", System.currentTimeMillis())
        .apply()

    // Only this variant refreshes the UI; applyMergedUserData leaves that to its caller.
    DataSyncManager.refreshUIAfterSync()
}
