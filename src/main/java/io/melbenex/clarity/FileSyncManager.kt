/*
 * Writes two files per subscription code under files/sync: <code>.data holds the encoded user data
 * exactly as given, and <code>.metadata holds one key=value line per entry. The metadata lines
 * come from the sync preferences (current sync version and last sync time, 0 when unset) followed
 * by every entry of the versions preferences.
 */
package io.melbenex.clarity

import android.content.Context
import java.io.File

/**
 * Keeps on the device, in files/sync, the user data last synced for a subscription (Base64 of the
 * gzipped JSON, as the cloud holds it) and the sync metadata that goes with it.
 */
object FileSyncManager {
    /**
     * mkdirs runs on each call, so the folder exists before any write; when it is already there
     * the call changes nothing.
     */
    private fun folder(context: Context) = File(context.filesDir, "sync").apply { mkdirs() }

    fun saveCurrentUserData(context: Context, subscription: KofiSubscription, encodedData: String) {
        // writeText replaces any earlier file for the same code rather than appending.
        File(folder(context), "${subscription.code}.data").writeText(encodedData)
    }

    /** Writes the sync version, last sync time and field versions next to the data. */
    fun syncAllMetadata(context: Context, subscription: KofiSubscription) {
        val sync = context.getSharedPreferences(SyncConstants.SYNC_PREFS, Context.MODE_PRIVATE)
        val versions = context.getSharedPreferences(SyncConstants.SYNC_VERSIONS_PREFS, Context.MODE_PRIVATE)
        // Map plus keeps the right side on a clash, so a key present in the versions preferences
        // overrides the value read from the sync preferences.
        val metadata = mapOf(
            SyncConstants.KEY_CURRENT_SYNC_VERSION to sync.getLong(SyncConstants.KEY_CURRENT_SYNC_VERSION, 0),
            SyncConstants.KEY_LAST_SYNC to sync.getLong(SyncConstants.KEY_LAST_SYNC, 0)
        ) + versions.all
        File(folder(context), "${subscription.code}.metadata").writeText(
            metadata.entries.joinToString("\n") { "${it.key}=${it.value}" })
    }
}
