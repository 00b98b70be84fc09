/*
 * Collects shared sync settings: preference file names and keys, timing limits in milliseconds,
 * notification channel identifiers, and data field names.
 */
package io.melbenex.clarity

// === Synchronization Constants ===
object SyncConstants {
    const val KEY_LAST_SYNC = "last_sync_timestamp"
    const val KEY_CURRENT_SYNC_VERSION = "current_sync_version"
    const val KEY_AUTO_SYNC = "auto_sync_enabled"
    const val KEY_SYNC_IN_PROGRESS = "sync_in_progress"
    const val SYNC_PREFS = "sync_preferences"
    const val SYNC_VERSIONS_PREFS = "sync_versions_preferences"
    const val SYNC_TIMEOUT_MS = 60_000L // 60 seconds
    /**
     * 15 × 60 gives 900 as an Int, and multiplying by 1000L makes the result a Long of 900,000 ms.
     */
    const val BACKGROUND_SYNC_INTERVAL_MS = 15 * 60 * 1000L // 15 minutes
    const val SYNC_NOTIFICATION_CHANNEL_ID = "sync_notification_channel"
    const val SYNC_NOTIFICATION_CHANNEL_NAME = "Synchronisation"
    const val SYNC_NOTIFICATION_ID = 1001
    const val SYNC_COOLDOWN_MS = 5000L // 5 seconds minimum between syncs

    // === SYNC MODELS ===
    const val FIELD_CUSTOM_LISTS = "customLists"
    const val FIELD_DELETED_LISTS = "deletedLists"
    const val FIELD_DELETED_ANIME = "deletedAnime"
    const val FIELD_LAST_VISITED_ANIME = "lastVisitedAnime"
    const val FIELD_SEASON_EPISODE = "lastVisitedSeasonEpisode"

}
