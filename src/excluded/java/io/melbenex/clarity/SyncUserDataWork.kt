package io.melbenex.clarity

import android.content.Context
import android.provider.Settings
import com.google.android.gms.tasks.Tasks
import com.google.firebase.storage.StorageException
import com.google.firebase.storage.storageMetadata
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.tasks.await
import kotlinx.coroutines.withContext
import logging.AppLog
import java.util.concurrent.TimeUnit

/**
 * Syncs user data between the local device and cloud storage, using version numbers and
 * deletion tracking for conflict resolution.
 *
 * The sync process follows these steps:
 * 1. Checks if a sync is already in progress
 * 2. Collects all local user data including deleted items
 * 3. Fetches the current cloud data
 * 4. Determines what to do based on versions and the forceSync flag:
 *    - If force sync and remote version > local: Merge remote changes and apply them locally
 *    - If checkDataChanged, the last sync was less than 15 minutes ago and remote version > local:
 *      Only store the remote version locally
 *    - Otherwise: Upload local changes
 * 5. When uploading:
 *    - Merges local and cloud data
 *    - Increments version number
 *    - Applies the merged data locally
 *    - Compresses and uploads to cloud storage, with up to 3 attempts
 *    - Updates sync metadata in Firestore
 *
 * A flag in the "sync_preferences" shared preferences marks a running sync.
 *
 * @param forceSync When true and the remote version is newer than the local one, remote changes are
 *                  merged and applied locally instead of uploading.
 * @param checkDataChanged When true, a recent sync with a newer remote version only updates the local version.
 * @return Result containing success status (false when only the version was updated) or error information
 */
internal suspend fun DataSyncManager.syncUserDataWork(
    kofiSubscription: KofiSubscription,
    forceSync: Boolean = false,
    checkDataChanged: Boolean = false
): Result<Boolean> {
    val sharedPrefs = context.getSharedPreferences("sync_preferences", Context.MODE_PRIVATE)

    // The flag lives in shared preferences, so it outlasts this call. The finally block below
    // clears it on every return and exception after it is set.
    if (sharedPrefs.getBoolean("sync_in_progress", false)) {
        AppLog.info("DataSyncManager", "Sync already in progress, skipping")
        return Result.failure(Exception("Sync already in progress"))
    }

    sharedPrefs.edit().putBoolean("sync_in_progress", true).apply()

    try {
        // The device's ANDROID_ID is recorded in both the storage metadata and Firestore as the
        // device that made the last upload.
        val deviceId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        val userDataCollection = storage.reference.child("user_data").child(kofiSubscription.code).child("data.json")
        val userSyncMetadataCollection = firestore.collection("sync_metadata").document(kofiSubscription.code)

        // Get local data
        val lastVisitedAnime = getLastVisitedAnime(context)
        val customLists = getCustomLists(context)
        val lastVisitedSeasonEpisodeAll = getLastVisitedSeasonEpisodeAll(context)
        val deletedItems = DeletedItemsPrefs.getDeletedAnime(context)
        val deletedLists = DeletedItemsPrefs.getDeletedLists(context)
        val localTimestamp = System.currentTimeMillis()
        val fieldTimestamps = getFieldVersions(context)

        val localData = UserDataWithDeletions(
            lastVisitedAnime = lastVisitedAnime,
            customLists = customLists,
            lastVisitedSeasonEpisodeAll = lastVisitedSeasonEpisodeAll,
            deletedAnime = deletedItems,
            deletedLists = deletedLists,
            timestamp = localTimestamp,
            fieldVersions = fieldTimestamps
        )

        // Read current sync version
        val currentSyncVersion = sharedPrefs.getLong("current_sync_version", 0)
        AppLog.info("DataSyncManager", "Current local version: $currentSyncVersion")

        // Get remote data
        val remoteData = try {
            // Downloads are capped at 10 * 1024 * 1024 = 10,485,760 bytes of compressed data.
            val bytes = Tasks.await(userDataCollection.getBytes(10 * 1024 * 1024))
            FFmpegWorker.gson.fromJson(decompress(bytes), UserDataWithDeletions::class.java)
        } catch (e: StorageException) {
            // A missing object means nothing has been uploaded for this code yet, so remoteData is
            // null and the upload path below starts at version 1. Any other storage error is
            // rethrown to the outer catch and returned as a failure.
            if (e.errorCode == StorageException.ERROR_OBJECT_NOT_FOUND) {
                AppLog.info("DataSyncManager", "No cloud data found - first sync")
                null
            } else {
                AppLog.error("DataSyncManager", "Storage error: ${e.message}")
                throw e
            }
        }

        // Without forceSync, a newer remote version is still merged into the upload below rather
        // than applied on its own.
        if (forceSync && remoteData != null && remoteData.version > currentSyncVersion) {
            // Remote is newer: merge remote changes with local state and apply them locally
            val mergedData = mergeUserDataWithDeletions(localData, remoteData)
            withContext(Dispatchers.IO) {
                applyRemoteChanges(mergedData, sharedPrefs, remoteData)
            }
            AppLog.info("DataSyncManager", "Applied remote changes, updated to version ${remoteData.version}")
            // Returns without uploading, so the cloud copy and the Firestore metadata stay as they
            // were.
            return Result.success(true)
        }

        // Case 2: Rate limiting when remote data exists
        if (!forceSync && remoteData != null && checkDataChanged) {
            val lastSyncTime = sharedPrefs.getLong("last_sync_timestamp", 0)
            val timeSinceLastSync = System.currentTimeMillis() - lastSyncTime

            // A stored time of 0 means no recorded sync, so there is no rate limit. The window is
            // 15 minutes (900,000 ms).
            if (lastSyncTime > 0 && timeSinceLastSync < TimeUnit.MINUTES.toMillis(15)) {
                if (remoteData.version > currentSyncVersion) {
                    AppLog.info("DataSyncManager", "Recent sync detected, just updating version to ${remoteData.version}")
                    // Only the version number is taken from the remote data. Its content is
                    // neither merged nor applied, and nothing is uploaded.
                    sharedPrefs.edit().putLong("current_sync_version", remoteData.version).apply()
                    return Result.success(false)
                }
            }
        }

        // Case 3: Upload local changes
        // In Case 3, increment the version
        val newVersion = (if (remoteData != null) {
            // The new version must exceed both sides. For example, remote 7 and local 9 give 10;
            // with no remote data the result is 1.
            maxOf(remoteData.version, currentSyncVersion)
        } else {
            0L
        }) + 1

        AppLog.info("DataSyncManager", "Creating merged data with version $newVersion")

        // In Case 3, when merging:
        val mergedData = if (remoteData != null) {
            mergeUserDataWithDeletions(localData, remoteData)
        } else {
            localData
        }.copy(
            version = newVersion,
            timestamp = System.currentTimeMillis()
        )

        // Apply merged data locally
        withContext(Dispatchers.IO) {
            // The merged data is applied locally before any upload attempt, and a later upload
            // failure does not undo it.
            applyLocalData(mergedData, sharedPrefs)
        }

        // Prepare and upload merged data
        val json = FFmpegWorker.gson.toJson(mergedData)
        val compressedData = compress(json)

        val metadata = storageMetadata {
            setContentType("application/json+gzip")
            setCustomMetadata("device_id", deviceId)
            // The timestamp and version match the uploaded JSON, which was stamped after the merge
            // rather than with localTimestamp.
            setCustomMetadata("timestamp", mergedData.timestamp.toString())
            setCustomMetadata("version", mergedData.version.toString())
        }

        try {
            // UPLOAD PHASE
            var uploadAttempts = 0
            var uploadSuccess = false

            // At most 3 attempts, with waits of 1 s after the first failure and 2 s after the
            // second. The third failure is rethrown to the catch below.
            while (uploadAttempts < 3 && !uploadSuccess) {
                try {
                    userDataCollection.putBytes(compressedData, metadata).await()
                    uploadSuccess = true
                } catch (e: Exception) {
                    uploadAttempts++
                    if (uploadAttempts == 3) {
                        throw e
                    }
                    delay(uploadAttempts * 1000L)
                }
            }

            // Update Firestore metadata
            userSyncMetadataCollection.set(
                mapOf(
                    "version" to mergedData.version,
                    "timestamp" to mergedData.timestamp,
                    "updatingDeviceId" to deviceId
                )
            ).await()

            // Update sync metadata
            lastSyncTime.set(System.currentTimeMillis())

            withContext(Dispatchers.IO) { }

            AppLog.info("DataSyncManager", "Sync completed successfully, new version: ${mergedData.version}")
            return Result.success(true)
        } catch (e: Exception) {
            AppLog.error("DataSyncManager", "Failed to upload data: ${e.message}")
            return Result.failure(e)
        }

    } catch (e: Exception) {
        AppLog.error("DataSyncManager", "Sync failed: ${e.message}")
        return Result.failure(e)
    } finally {
        // Always release the sync in progress flag
        sharedPrefs.edit().putBoolean("sync_in_progress", false).apply()
    }
}
