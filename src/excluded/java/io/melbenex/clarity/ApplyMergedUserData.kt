package io.melbenex.clarity

import android.content.SharedPreferences

// Helper: apply merged user data and update sync prefs with the merged version
private fun DataSyncManager.applyMergedUserData(
    mergedData: UserDataWithDeletions,
    syncPrefs: SharedPreferences
) {
    // Save the merged data
    mergedData.lastVisitedAnime?.let { saveLastVisitedAnime(context, it) }
    // Null fields are skipped, leaving the previously stored value in place.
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

    // Update sync version and timestamp
    syncPrefs.edit()
        .putLong("current_sync_version", mergedData.version)
        .putLong("last_sync_timestamp", System.currentTimeMillis())
        .apply()
}
