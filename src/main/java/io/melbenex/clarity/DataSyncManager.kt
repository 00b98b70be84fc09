/*
 * Keeps one subscription's user data (visited anime, custom lists, per-show season/episode
 * progress and two deletion sets) in step between this device's shared preferences, a
 * gzip-compressed JSON object in Firebase Storage and documents in Firestore. A snapshot listener
 * on the subscription's sync_metadata document reacts to version bumps made by other devices. It
 * either starts syncUserData at once or queues a PendingSync, which processPendingSyncs drains on
 * the main looper once a 30-second cooldown has passed. syncUserData and syncUserDataFromCloud
 * both combine the local and remote copies with mergeUserDataWithDeletions and write the result
 * locally. The sync_in_progress preference serves every path as a lock between calls, and
 * current_sync_version holds the version this device last adopted or wrote.
 */
package io.melbenex.clarity

import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.util.Log
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.ListenerRegistration
import com.google.firebase.storage.FirebaseStorage
import com.google.firebase.storage.StorageException
import com.google.firebase.storage.storageMetadata
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await
import kotlinx.coroutines.withContext
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.security.MessageDigest
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong
import java.util.zip.GZIPInputStream
import java.util.zip.GZIPOutputStream

class DataSyncManager(private val context: Context) {
    /**
     * Set by initializeSyncSystem and removed by cleanupListeners; holding it lets a
     * re-initialisation drop the previous listener before attaching a new one.
     */
    private var syncChangeListener: ListenerRegistration? = null
    private val firestore = FirebaseFirestore.getInstance()
    private val storage = FirebaseStorage.getInstance("gs://your-project-id.firebasestorage.app")
    private val syncScope = CoroutineScope(Dispatchers.IO + Job())

    /**
     * Highest version acted on for each updating device id. The listener drops any snapshot at or
     * below this value, so a re-delivered snapshot of the same version does not start a second
     * sync.
     */
    private val processedVersions = ConcurrentHashMap<String, Long>()
    /**
     * FIFO queue of deferred syncs. Entries are appended in arrival order and read head-first, so
     * a head entry that is not yet due holds back the entries behind it.
     */
    private val pendingSyncs = ConcurrentLinkedQueue<PendingSync>()
    /**
     * True while a processPendingSyncs chain is posted on syncHandler; scheduleSyncProcessor uses
     * compareAndSet on it so that only one chain runs at a time.
     */
    private var syncJobActive = AtomicBoolean(false)
    /**
     * Bound to the main looper, so every processPendingSyncs pass runs on the main thread, one
     * after another.
     */
    private val syncHandler = Handler(Looper.getMainLooper())

    /**
     * Minimum spacing in milliseconds between sync starts triggered by remote changes: 30000 ms is
     * 30 seconds.
     */
    private val syncCooldownMs = 30000L
    /**
     * Epoch milliseconds of the last sync start or successful upload. It is set by the listener,
     * by runDelayedSync and after a successful upload in syncUserData; the initial 0 means the
     * cooldown has always passed.
     */
    private var lastSyncTime = AtomicLong(0)

    init {
        // Runs before this instance can set the flag itself; the AtomicBoolean in the companion
        // makes only the first instance of the process clear it.
        clearStaleSyncFlag(context)
    }

    companion object {
        private const val TAG = "DataSyncManager"

        /** Set once this process has cleared the sync flag; a new process starts with it false. */
        internal val staleSyncFlagCleared = AtomicBoolean(false)

        /**
         * The sync_in_progress flag marks a sync of this process. No sync can have set it before
         * this process's first call here, so a flag found then was left by a process killed
         * mid-sync, and is cleared.
         */
        fun clearStaleSyncFlag(context: Context) {
            if (staleSyncFlagCleared.compareAndSet(false, true)) {
                context.getSharedPreferences("sync_preferences", Context.MODE_PRIVATE)
                    .edit().putBoolean("sync_in_progress", false).apply()
            }
        }
        /**
         * Target of refreshUIAfterSync; while it is null, a finished sync refreshes no UI.
         */
        internal var sharedViewModel: SharedViewModel? = null
        fun setSharedViewModel(viewModel: SharedViewModel) {
            sharedViewModel = viewModel
        }

        fun clearSharedViewModel() {
            sharedViewModel = null
        }

        /**
         * Per-field counters that mergeUserDataWithDeletions compares: the side with the greater
         * counter wins the field. A first call for "customLists" turns the missing value 0 into 1.
         * The read and the write are separate steps, so calls that overlap can yield a single
         * increment.
         */
        fun incrementFieldVersion(context: Context, fieldName: String) {
            val versionPrefs = context.getSharedPreferences("sync_versions_preferences", Context.MODE_PRIVATE)
            val currentVersion = versionPrefs.getLong(fieldName, 0)
            versionPrefs.edit().putLong(fieldName, currentVersion + 1).apply()
        }

        /**
         * The flag is stored first and the periodic work is then scheduled or cancelled through
         * SyncWorker, so that isAutoSyncEnabled already reflects the choice.
         */
        fun setAutoSyncEnabled(context: Context, enabled: Boolean) {
            context.getSharedPreferences("sync_preferences", Context.MODE_PRIVATE)
                .edit().putBoolean("auto_sync_enabled", enabled).apply()

            if (enabled) {
                SyncWorker.schedulePeriodicSync(context)
            } else {
                SyncWorker.cancelPeriodicSync(context)
            }
        }

        /**
         * Auto sync counts as off until setAutoSyncEnabled has stored true.
         */
        fun isAutoSyncEnabled(context: Context): Boolean {
            return context.getSharedPreferences("sync_preferences", Context.MODE_PRIVATE)
                .getBoolean("auto_sync_enabled", false)
        }

        /**
         * Returns 0 until applyMergedUserData or applyMergedUserDataWithCloud has recorded a sync;
         * syncUserData reads the same key for its 15-minute check.
         */
        fun getLastSyncTimestamp(context: Context): Long {
            return context.getSharedPreferences("sync_preferences", Context.MODE_PRIVATE)
                .getLong("last_sync_timestamp", 0L)
        }
        /**
         * Does nothing if no view model has been set; it is called both from the main thread and
         * from the IO thread inside applyMergedUserDataWithCloud.
         */
        fun refreshUIAfterSync() {
            sharedViewModel?.triggerHomeRefresh()
        }
    }

    /**
     * Replaces any existing listener, then watches sync_metadata/{subscription.code}. A snapshot
     * passes through four filters in order: own device, already processed, cooldown (which queues
     * it) and newer than the local version. Only then is a forced sync launched.
     */
    fun initializeSyncSystem(subscription: KofiSubscription) {
        cleanupListeners()
        // Another device's metadata write carries that device's ANDROID_ID in updatingDeviceId;
        // comparing against this device's value separates remote changes from echoes of this
        // device's own uploads.
        val deviceId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)

        syncChangeListener = firestore.collection("sync_metadata")
            .document(subscription.code)
            .addSnapshotListener { snapshot, error ->
                if (error != null) {
                    Log.e(TAG, "Error listening for sync changes: ${error.message}")
                    return@addSnapshotListener
                }

                // A missing document or a null snapshot produces no action.
                if (snapshot != null && snapshot.exists()) {
                    val prefs = context.getSharedPreferences("sync_preferences", Context.MODE_PRIVATE)
                    val currentVersion = prefs.getLong("current_sync_version", 0)

                    // Missing fields default to 0 and the empty string, so a document without a
                    // version never passes the processed-version or newer-version checks.
                    val incomingVersion = snapshot.getLong("version") ?: 0
                    val updatingDeviceId = snapshot.getString("updatingDeviceId") ?: ""

                    if (updatingDeviceId == deviceId) {
                        Log.d(TAG, "This is our own update (version $incomingVersion), skipping")
                        return@addSnapshotListener
                    }

                    // Example: if version 7 from device A was already handled, a snapshot with
                    // version 7 from A is dropped, while version 8 from A continues.
                    val lastProcessedVersion = processedVersions[updatingDeviceId] ?: 0
                    if (lastProcessedVersion >= incomingVersion) {
                        Log.d(TAG, "Already processed version $incomingVersion from device $updatingDeviceId, skipping")
                        return@addSnapshotListener
                    }

                    // Example: lastSyncTime 10,000 and now 25,000 give 15,000 ms, which is under
                    // 30,000, so the entry is queued with executeAfter 40,000.
                    val timeSinceLastSync = System.currentTimeMillis() - lastSyncTime.get()
                    if (timeSinceLastSync < syncCooldownMs) {
                        Log.d(TAG, "Within sync cooldown period, deferring sync of version $incomingVersion")
                        val executeAfter = lastSyncTime.get() + syncCooldownMs
                        // The newer-than-local check and the processedVersions update both happen
                        // only when processPendingSyncs dequeues the entry.
                        pendingSyncs.add(PendingSync(incomingVersion, updatingDeviceId, subscription, executeAfter))
                        scheduleSyncProcessor()
                        return@addSnapshotListener
                    }

                    // A version equal to or below current_sync_version is dropped here without
                    // being recorded in processedVersions.
                    if (incomingVersion > currentVersion) {
                        Log.d(TAG, "Remote change detected (v$incomingVersion) from device $updatingDeviceId, pulling updates")

                        val isSyncInProgress = prefs.getBoolean("sync_in_progress", false)
                        // While the flag is set, the change is dropped rather than queued; a later
                        // snapshot with a higher version can still start a sync.
                        if (!isSyncInProgress) {
                            // Recorded before the sync runs, so a re-delivered snapshot of this
                            // version is skipped even if the sync then fails.
                            processedVersions[updatingDeviceId] = incomingVersion
                            lastSyncTime.set(System.currentTimeMillis())

                            // The sync runs on an IO thread so that network and preference work
                            // stays off the listener callback.
                            MainScope().launch(Dispatchers.IO) {
                                runRemoteSync(subscription)
                            }
                        } else {
                            Log.d(TAG, "Sync already in progress, skipping remote update")
                        }
                    }
                }
            }
    }

    /**
     * Starts a processor chain only when none is active. Later calls while a chain runs only rely
     * on it to reach their queued entries.
     */
    private fun scheduleSyncProcessor() {
        if (syncJobActive.compareAndSet(false, true)) {
            Log.d(TAG, "Starting sync processor")
            syncHandler.post(object : Runnable {
                override fun run() {
                    processPendingSyncs()
                }
            })
        }
    }

    /**
     * Handles due entries from the head of the queue and starts at most one sync per pass. It
     * re-posts itself after a delay while entries are waiting, and it clears syncJobActive only
     * when the queue is empty and no sync was started.
     */
    private fun processPendingSyncs() {
        val now = System.currentTimeMillis()
        var nextCheckDelay = 0L
        var processed = false
        val prefs = context.getSharedPreferences("sync_preferences", Context.MODE_PRIVATE)
        // peek below cannot return null here, because only this method polls the queue and it runs
        // on the single main thread.
        while (!pendingSyncs.isEmpty()) {
            val pendingSync = pendingSyncs.peek()

            // An entry is due when its executeAfter time has passed at the moment this pass
            // started; every check in the pass uses the same now.
            if (pendingSync.executeAfter <= now) {
                pendingSyncs.poll()

                val isSyncInProgress = prefs.getBoolean("sync_in_progress", false)
                if (isSyncInProgress) {
                    Log.d(TAG, "Sync in progress, rescheduling version ${pendingSync.version}")
                    // The entry goes to the tail with a due time 5 s ahead. When the loop reaches
                    // it again, it is not yet due, so the pass stops and schedules the next check.
                    pendingSyncs.add(pendingSync.copy(executeAfter = now + 5000))
                    nextCheckDelay = 5000L
                    continue
                }

                Log.d(TAG, "Executing delayed sync for version ${pendingSync.version}")

                // Recorded when the entry is dequeued, so the listener then skips snapshots of
                // this version from the same device.
                processedVersions[pendingSync.deviceId] = pendingSync.version

                val currentVersion = prefs.getLong("current_sync_version", 0)
                // current_sync_version is read again here because syncs that finished since the
                // entry was queued may already have reached or passed its version.
                if (pendingSync.version > currentVersion) {
                    MainScope().launch(Dispatchers.IO) {
                        runDelayedSync(pendingSync)
                    }
                    processed = true
                    // At most one sync is started per pass; runDelayedSync posts the processor
                    // again once that sync ends, for the entries left in the queue.
                    break
                } else {
                    Log.d(TAG, "Skipping delayed sync - version ${pendingSync.version} not newer than $currentVersion")
                    // A stale entry is discarded, and a fresh pass is posted for the rest of the
                    // queue. Returning here leaves syncJobActive true, so the chain stays owned by
                    // this processor.
                    syncHandler.post(object : Runnable {
                        override fun run() = processPendingSyncs()
                    })
                    return
                }
            } else {
                // Waits until the head entry is due, with a floor of 100 ms: executeAfter 40 ms
                // away gives 100 ms, and 12,000 ms away gives 12,000 ms.
                nextCheckDelay = maxOf(100L, pendingSync.executeAfter - now)
                break
            }
        }

        // When a sync was started, runDelayedSync posts the next pass, so nothing is scheduled
        // here.
        if (!processed) {
            if (!pendingSyncs.isEmpty()) {
                Log.d(TAG, "Scheduling next sync check in ${nextCheckDelay}ms")
                syncHandler.postDelayed(object : Runnable {
                    override fun run() = processPendingSyncs()
                }, nextCheckDelay)
            } else {
                Log.d(TAG, "No more pending syncs")
                // Cleared only once the queue is empty, so the next deferral made by the listener
                // starts a new chain.
                syncJobActive.set(false)
            }
        }
    }

    /**
     * Pulls the Base64 userData field of users/{subscription.code} from Firestore and merges it
     * into local storage. A missing document or field returns success with no change. The
     * checkDataChanged parameter is not read in this method.
     */
    suspend fun syncUserDataFromCloud(
        subscription: KofiSubscription,
        forceSync: Boolean = false,
        checkDataChanged: Boolean = false
    ): Result<Unit> {
        return withContext(Dispatchers.IO) {
            val currentTimeMillis = System.currentTimeMillis()
            val firestore = FirebaseFirestore.getInstance()
            val deviceId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
            val deviceName = "${Build.MANUFACTURER} ${Build.MODEL}"

            val prefs = context.getSharedPreferences("sync_preferences", Context.MODE_PRIVATE)

            // forceSync lets this call proceed even while the flag is set; otherwise a running
            // sync makes this a silent success.
            if (prefs.getBoolean("sync_in_progress", false) && !forceSync) {
                return@withContext Result.success(Unit)
            }

            // Set before any network work and cleared in the finally block, whichever return path
            // is taken.
            prefs.edit().putBoolean("sync_in_progress", true).apply()

            try {
                val localData = LocalStorageCompat.loadUserDataWithDeletions(context)
                val cloudDoc = firestore.collection("users").document(subscription.code).get().await()

                if (cloudDoc.exists()) {
                    val cloudDataJson = cloudDoc.getString("userData")
                    cloudDataJson?.let { compressedJson ->
                        try {
                            // The field holds Base64 text of gzip-compressed JSON, so it is
                            // decoded in the reverse order: Base64, then gunzip, then Gson.
                            val cloudData = decompress(android.util.Base64.decode(compressedJson, android.util.Base64.DEFAULT))
                            val remoteData = FFmpegWorker.gson.fromJson(cloudData, UserDataWithDeletions::class.java)

                            // Both hashes ignore timestamp and version, so copies that differ only
                            // in those fields count as equal.
                            val localHash = calculateDetailedHash(localData)
                            val remoteHash = calculateDetailedHash(remoteData)

                            if (localHash == remoteHash) {
                                val currentVersionNumber = cloudDoc.getLong("version") ?: localData.version
                                // 8 * 3600 * 1000 = 28,800,000 ms, so next_manual_sync is set 8
                                // hours ahead, but only when the cloud document reports a version
                                // above the stored one.
                                if (currentVersionNumber > prefs.getLong("current_sync_version", 0)) {
                                    prefs.edit()
                                        .putLong("next_manual_sync", System.currentTimeMillis() + (8 * 3600 * 1000))
                                        .apply()
                                }
                                // With equal content, only the hashes and the version are stored;
                                // no data is written and the UI is not refreshed.
                                prefs.edit()
                                    .putString("_localDataHash", localHash)
                                    .putString("_remoteDataHash", remoteHash)
                                    .putLong("current_sync_version", currentVersionNumber)
                                    .apply()
                                return@withContext Result.success(Unit)
                            }

                            // Remote field versions are stored before the merge; the merge itself
                            // compares against the localData object loaded earlier, not against
                            // these stored values.
                            saveFieldVersions(context, remoteData.fieldVersions)

                            val mergedData = mergeUserDataWithDeletions(localData, remoteData)

                            // The merged result replaces local data, and the syncToConsoleHub
                            // argument is passed as true.
                            LocalStorageCompat.saveUserDataWithDeletions(context, mergedData, syncToConsoleHub = true)

                            val json = FFmpegWorker.gson.toJson(mergedData)
                            val compressedData = compress(json)
                            val encodedData = android.util.Base64.encodeToString(compressedData, android.util.Base64.DEFAULT)

                            // The same Base64-of-gzip encoding that was read above is handed to
                            // FileSyncManager.
                            FileSyncManager.saveCurrentUserData(context, subscription, encodedData)

                            FavoritesRestoreHelper.restoreFavoritesFromSync(context, firestore)

                            val prefsChange = context.getSharedPreferences("sync_preferences", Context.MODE_PRIVATE)
                            val lastChangedTime = prefsChange.getLong("last_data_change_time", 0)
                            // A change recorded within the last 5000 ms counts as recent. In that
                            // case this device publishes a new version; otherwise it just adopts
                            // the cloud version.
                            val isRecentChange = currentTimeMillis - lastChangedTime < 5000

                            if (isRecentChange) {
                                // These callbacks run asynchronously, after this method has
                                // returned and after the finally block has cleared the flag.
                                firestore.collection("sync_metadata").document(subscription.code)
                                    .get()
                                    .addOnSuccessListener { metadataDoc ->
                                        if (metadataDoc.exists()) {
                                            val cloudVersion = metadataDoc.getLong("version") ?: 0
                                            // Example: a cloud version of 12 becomes 13, which is
                                            // stored locally and written to sync_metadata along
                                            // with this device's id.
                                            val newVersion = cloudVersion + 1

                                            prefs.edit()
                                                .putLong("current_sync_version", newVersion)
                                                .apply()

                                            firestore.collection("sync_metadata")
                                                .document(subscription.code)
                                                .set(hashMapOf(
                                                    "version" to newVersion,
                                                    "timestamp" to FieldValue.serverTimestamp(),
                                                    "updatingDeviceId" to deviceId,
                                                    "deviceName" to deviceName,
                                                    "subscriptionCode" to subscription.code,
                                                    "updateType" to "TRIGGERED_UPDATE"
                                                ))

                                            FileSyncManager.syncAllMetadata(context, subscription)
                                        }
                                    }
                            } else {
                                // The local version adopts whatever sync_metadata holds; a
                                // document without a version sets it to 0.
                                firestore.collection("sync_metadata")
                                    .document(subscription.code)
                                    .get()
                                    .addOnSuccessListener { doc ->
                                        val version = doc.getLong("version") ?: 0
                                        prefs.edit()
                                            .putLong("current_sync_version", version)
                                            .apply()
                                    }
                            }
                            // Activity refresh and UI refresh run on the main dispatcher, in a
                            // scope separate from this call.
                            CoroutineScope(Dispatchers.Main).launch {
                                val activityManager = ActivityManager(context)
                                activityManager.refreshAllDownloadedActivities()
                                refreshUIAfterSync()
                            }

                            return@withContext Result.success(Unit)
                        } catch (e: Exception) {
                            Log.e(TAG, "ERROR: Failed to parse remote data: ${e.message}")
                            return@withContext Result.failure(e)
                        }
                    }
                }
                // Reached when the users document does not exist or has no userData field.
                Result.success(Unit)
            } catch (e: Exception) {
                Log.e(TAG, "ERROR during sync operation: ${e.message}")
                e.printStackTrace()
                Result.failure(e)
            } finally {
                // Runs on every exit, including the early success returns and parse failures
                // inside the let block.
                prefs.edit().putBoolean("sync_in_progress", false).apply()
            }
        }
    }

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
    suspend fun syncUserData(
        kofiSubscription: KofiSubscription,
        forceSync: Boolean = false,
        checkDataChanged: Boolean = false
    ): Result<Boolean> {
        val sharedPrefs = context.getSharedPreferences("sync_preferences", Context.MODE_PRIVATE)

        // Unlike syncUserDataFromCloud, a set flag always stops this method, even when forceSync
        // is true, and the caller receives a failure.
        if (sharedPrefs.getBoolean("sync_in_progress", false)) {
            Log.i("DataSyncManager", "Sync already in progress, skipping")
            return Result.failure(Exception("Sync already in progress"))
        }

        sharedPrefs.edit().putBoolean("sync_in_progress", true).apply()

        try {
            val deviceId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
            val userDataCollection = storage.reference.child("user_data").child(kofiSubscription.code).child("data.json")
            val userSyncMetadataCollection = firestore.collection("sync_metadata").document(kofiSubscription.code)

            // Get local data
            val lastVisitedAnime = getLastVisitedAnime(context)
            val customLists = getCustomLists(context)
            val lastVisitedSeasonEpisodeAll = getLastVisitedSeasonEpisodeAll(context)
            // Both deletion sets come from DeletedItemsPrefs and feed the union in
            // mergeUserDataWithDeletions, so a deletion on either side removes the item from the
            // merged result.
            val deletedItems = DeletedItemsPrefs.getDeletedAnime(context)
            val deletedLists = DeletedItemsPrefs.getDeletedLists(context)
            val localTimestamp = System.currentTimeMillis()
            // The field versions decide, field by field, whether the local or the remote copy wins
            // in the merge.
            val fieldTimestamps = getFieldVersions(context)

            val localData = UserDataWithDeletions(
                lastVisitedAnime = lastVisitedAnime,
                customLists = customLists,
                lastVisitedSeasonEpisode = lastVisitedSeasonEpisodeAll,
                deletedAnime = deletedItems,
                deletedLists = deletedLists,
                timestamp = localTimestamp,
                fieldVersions = fieldTimestamps
            )

            // Read current sync version
            val currentSyncVersion = sharedPrefs.getLong("current_sync_version", 0)
            Log.i("DataSyncManager", "Current local version: $currentSyncVersion")

            // Get remote data
            val remoteData = try {
                // The download is capped at 10 * 1024 * 1024 = 10,485,760 bytes; a larger object
                // makes the download fail.
                val bytes = userDataCollection.getBytes(10 * 1024 * 1024).await()
                FFmpegWorker.gson.fromJson(decompress(bytes), UserDataWithDeletions::class.java)
            } catch (e: StorageException) {
                // Only a missing object counts as a first sync (remote null); any other error
                // reaches the outer catch and becomes a failure.
                if (e.errorCode == StorageException.ERROR_OBJECT_NOT_FOUND) {
                    Log.i("DataSyncManager", "No cloud data found - first sync")
                    null
                } else {
                    Log.e("DataSyncManager", "Storage error: ${e.message}")
                    throw e
                }
            }

            // Applies remote data only when the remote version is strictly greater than the local
            // one; with equal versions a forced sync falls through to the upload path.
            if (forceSync && remoteData != null && remoteData.version > currentSyncVersion) {
                // Remote is newer: merge remote changes with local state and apply them locally
                val mergedData = mergeUserDataWithDeletions(localData, remoteData)
                withContext(Dispatchers.IO) {
                    applyMergedUserDataWithCloud(mergedData, sharedPrefs, remoteData)
                }
                Log.i("DataSyncManager", "Applied remote changes, updated to version ${remoteData.version}")
                return Result.success(true)
            }

            // Case 2: Rate limiting when remote data exists
            if (!forceSync && remoteData != null && checkDataChanged) {
                // This local value is the last_sync_timestamp preference; within this block it
                // shadows the lastSyncTime field.
                val lastSyncTime = sharedPrefs.getLong("last_sync_timestamp", 0)
                val timeSinceLastSync = System.currentTimeMillis() - lastSyncTime

                // Example: a sync 10 minutes ago and a remote version 9 against a local 8 store 9
                // and return false without uploading. A stored 0 means no previous sync, so this
                // check is skipped.
                if (lastSyncTime > 0 && timeSinceLastSync < TimeUnit.MINUTES.toMillis(15)) {
                    if (remoteData.version > currentSyncVersion) {
                        Log.i("DataSyncManager", "Recent sync detected, just updating version to ${remoteData.version}")
                        sharedPrefs.edit().putLong("current_sync_version", remoteData.version).apply()
                        return Result.success(false)
                    }
                }
            }

            // Case 3: Upload local changes
            // In Case 3, increment the version
            val newVersion = (if (remoteData != null) {
                // Example: remote 7 and local 5 give 8, local 9 and remote 7 give 10, and no
                // remote object gives 1.
                maxOf(remoteData.version, currentSyncVersion)
            } else {
                0L
            }) + 1

            Log.i("DataSyncManager", "Creating merged data with version $newVersion")

            // In Case 3, when merging:
            val mergedData = if (remoteData != null) {
                // The merge sets version to the larger input version, and copy then replaces it
                // with newVersion and a fresh timestamp.
                mergeUserDataWithDeletions(localData, remoteData)
            } else {
                localData
            }.copy(
                version = newVersion,
                timestamp = System.currentTimeMillis()
            )

            // Apply merged data locally
            withContext(Dispatchers.IO) {
                // Local preferences take the new version before the upload, so they hold it even
                // if the upload below fails.
                applyMergedUserData(mergedData, sharedPrefs)
            }

            // Prepare and upload merged data
            val json = FFmpegWorker.gson.toJson(mergedData)
            val compressedData = compress(json)

            // The custom metadata repeats the device id, timestamp and version as strings
            // alongside the object.
            val metadata = storageMetadata {
                setContentType("application/json+gzip")
                setCustomMetadata("device_id", deviceId)
                setCustomMetadata("timestamp", mergedData.timestamp.toString())
                setCustomMetadata("version", mergedData.version.toString())
            }

            try {
                // UPLOAD PHASE
                var uploadAttempts = 0
                var uploadSuccess = false

                // Up to three attempts, with waits of 1 s after the first failure and 2 s after
                // the second; the third failure is rethrown to the catch below and returned as a
                // failure.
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

                Log.i("DataSyncManager", "Sync completed successfully, new version: ${mergedData.version}")
                return Result.success(true)
            } catch (e: Exception) {
                Log.e("DataSyncManager", "Failed to upload data: ${e.message}")
                return Result.failure(e)
            }

        } catch (e: Exception) {
            Log.e("DataSyncManager", "Sync failed: ${e.message}")
            return Result.failure(e)
        } finally {
            // Always release the sync in progress flag
            sharedPrefs.edit().putBoolean("sync_in_progress", false).apply()
        }
    }

    // Helper: apply merged user data and update sync prefs with the merged version
    private fun applyMergedUserData(
        mergedData: UserDataWithDeletions,
        syncPrefs: SharedPreferences
    ) {
        // Save the merged data
        mergedData.lastVisitedAnime?.let { saveLastVisitedAnime(context, it) }
        // Each field is written only when it is non-null, so a null field leaves the stored value
        // unchanged; the deletion sets are written only when both are non-null.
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

    // Helper: apply merged user data (including cloud metadata applied to prefs)
    private fun applyMergedUserDataWithCloud(
        mergedData: UserDataWithDeletions,
        syncPrefs: SharedPreferences,
        cloudData: UserDataWithDeletions
    ) {
        // Save the merged data
        mergedData.lastVisitedAnime?.let { saveLastVisitedAnime(context, it) }
        // The same writes as applyMergedUserData, except that the stored version comes from
        // cloudData and the UI is refreshed afterwards.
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

        // Called on the IO dispatcher from syncUserData; the refresh only reaches the view model
        // if one is set.
        DataSyncManager.refreshUIAfterSync()
    }

    /**
     * Sets lastSyncTime at the start, so the listener's cooldown counts from the moment this sync
     * began.
     */
    private suspend fun runDelayedSync(pendingSync: PendingSync) {
        try {
            lastSyncTime.set(System.currentTimeMillis())
            // Forced sync: when the remote version is newer it is applied locally; otherwise local
            // data is merged and uploaded.
            val result = syncUserData(
                pendingSync.subscription,
                true,
                true
            )
            try {
                Log.d("DataSyncManager", "Delayed sync completed with result: ${result.isSuccess}")
            } catch (e: Exception) {
                Log.e("DataSyncManager", "Error during delayed sync: " + e.message)
            }
        } catch (e: Exception) {
            Log.e("DataSyncManager", "Error during delayed sync: " + e.message)
        }
        // Continue with the next pending sync whether or not this one succeeded
        syncHandler.post { processPendingSyncs() }
    }

    /**
     * Used by the listener for changes that are not deferred; a failed result is only logged, and
     * nothing is retried or queued.
     */
    private suspend fun runRemoteSync(subscription: KofiSubscription) {
        try {
            Log.d("DataSyncManager", "Starting sync with forceSync=true")
            val remoteSyncResult = syncUserData(subscription, true, true)
            try {
                remoteSyncResult.onFailure { error ->
                    Log.e("DataSyncManager", "Remote sync failed: ${error.message}")
                }
            } catch (e: Exception) {
                Log.e("DataSyncManager", "Error during remote sync: " + e.message)
            }
        } catch (e: Exception) {
            Log.e("DataSyncManager", "Error during remote sync: " + e.message)
        }
    }

    /**
     * Returns all five tracked fields, with 0 for any field that was never incremented, so merges
     * always compare complete maps.
     */
    private fun getFieldVersions(context: Context): Map<String, Long> {
        val prefs = context.getSharedPreferences("sync_versions_preferences", Context.MODE_PRIVATE)
        return mapOf(
            "lastVisitedAnime" to prefs.getLong("lastVisitedAnime", 0),
            "customLists" to prefs.getLong("customLists", 0),
            "lastVisitedSeasonEpisode" to prefs.getLong("lastVisitedSeasonEpisode", 0),
            "deletedAnime" to prefs.getLong("deletedAnime", 0),
            "deletedLists" to prefs.getLong("deletedLists", 0)
        )
    }

    /**
     * Writes every entry in one editor; keys absent from the map keep their stored values.
     */
    private fun saveFieldVersions(context: Context, fieldVersions: Map<String, Long>) {
        val prefs = context.getSharedPreferences("sync_versions_preferences", Context.MODE_PRIVATE)
        prefs.edit().apply {
            fieldVersions.forEach { (key, value) ->
                putLong(key, value)
            }
            apply()
        }
    }

    /**
     * Returns "null" for null input, and otherwise the SHA-256 of the Gson JSON as 64 lowercase
     * hex characters.
     */
    private fun calculateGenericHash(data: Any?): String {
        if (data == null) return "null"

        val json = FFmpegWorker.gson.toJson(data)
        val bytes = MessageDigest.getInstance("SHA-256").digest(json.toByteArray())
        return bytes.joinToString("") { "%02x".format(it) }
    }

    /**
     * fieldVersions are still included, so equal content with different field counters gives
     * different hashes.
     */
    private fun calculateDetailedHash(data: UserDataWithDeletions): String {
        // Timestamp and version are zeroed so only the content affects the hash
        val dataCopy = data.copy(timestamp = 0, version = 0)
        val json = FFmpegWorker.gson.toJson(dataCopy)
        val bytes = MessageDigest.getInstance("SHA-256").digest(json.toByteArray())
        return bytes.joinToString("") { "%02x".format(it) }
    }

    /**
     * Compares collection sizes first and returns early on the first difference; only when all
     * five sizes match are the full JSON hashes compared.
     */
    private fun hasStructuralChanges(local: UserDataWithDeletions, cloud: UserDataWithDeletions): Boolean {
        if ((local.lastVisitedAnime?.size ?: 0) != (cloud.lastVisitedAnime?.size ?: 0)) return true
        if ((local.customLists?.size ?: 0) != (cloud.customLists?.size ?: 0)) return true
        if ((local.lastVisitedSeasonEpisode?.size ?: 0) != (cloud.lastVisitedSeasonEpisode?.size ?: 0)) return true
        if ((local.deletedAnime?.size ?: 0) != (cloud.deletedAnime?.size ?: 0)) return true
        if ((local.deletedLists?.size ?: 0) != (cloud.deletedLists?.size ?: 0)) return true

        return calculateGenericHash(local) != calculateGenericHash(cloud)
    }

    /**
     * Orders newest lastUpdated first; the reversed nullsFirst comparator puts items without a
     * lastUpdated value last.
     */
    private val lastUpdateTimeComparator = compareByDescending<Anime, Long?>(nullsFirst()) { it.lastUpdated }

    /**
     * Each of the three content fields is taken whole from one side, chosen by field version, with
     * ties going to local. The deletion sets are the union of both sides and filter every content
     * field.
     */
    private fun mergeUserDataWithDeletions(
        local: UserDataWithDeletions,
        remote: UserDataWithDeletions
    ): UserDataWithDeletions {

        val fieldVersions = mutableMapOf<String, Long>()

        // For each field, the side with the higher (or equal, favouring local) field version wins
        val animeUseLocal = (local.fieldVersions["lastVisitedAnime"] ?: 0) >= (remote.fieldVersions["lastVisitedAnime"] ?: 0)
        val customListsUseLocal = (local.fieldVersions["customLists"] ?: 0) >= (remote.fieldVersions["customLists"] ?: 0)
        val seasonEpisodeUseLocal = (local.fieldVersions["lastVisitedSeasonEpisode"] ?: 0) >= (remote.fieldVersions["lastVisitedSeasonEpisode"] ?: 0)

        // Deletions accumulate, so an anime deleted on either device stays removed from the merged
        // lists and progress.
        val mergedDeletedAnime = (local.deletedAnime ?: emptySet()).union(remote.deletedAnime ?: emptySet())
        val mergedDeletedLists = (local.deletedLists ?: emptySet()).union(remote.deletedLists ?: emptySet())

        // Deletion counters take the maximum, since both sides contribute to the union.
        fieldVersions["deletedAnime"] = maxOf(
            local.fieldVersions["deletedAnime"] ?: 0,
            remote.fieldVersions["deletedAnime"] ?: 0
        )
        fieldVersions["deletedLists"] = maxOf(
            local.fieldVersions["deletedLists"] ?: 0,
            remote.fieldVersions["deletedLists"] ?: 0
        )

        // The winning list is filtered by anime name against the merged deletions and then sorted
        // newest first.
        val mergedLastVisitedAnime = if (animeUseLocal) {
            fieldVersions["lastVisitedAnime"] = local.fieldVersions["lastVisitedAnime"] ?: 0
            local.lastVisitedAnime ?: emptyList()
        } else {
            fieldVersions["lastVisitedAnime"] = remote.fieldVersions["lastVisitedAnime"] ?: 0
            remote.lastVisitedAnime ?: emptyList()
        }.filterNot { it.name in mergedDeletedAnime }
            .sortedWith(lastUpdateTimeComparator)

        val mergedCustomLists = mutableMapOf<String, List<Anime>>()
        // Names come from both sides, but lists are copied only from the winning side, so a list
        // that exists only on the losing side is left out.
        val allListNames = (local.customLists?.keys ?: emptySet()) +
                (remote.customLists?.keys ?: emptySet())

        val activeListNames = allListNames.filterNot { it in mergedDeletedLists }

        if (customListsUseLocal) {
            fieldVersions["customLists"] = local.fieldVersions["customLists"] ?: 0
            activeListNames.forEach { listName ->
                local.customLists?.get(listName)?.let { animes ->
                    mergedCustomLists[listName] = animes
                        .filterNot { it.name in mergedDeletedAnime }
                        .sortedWith(lastUpdateTimeComparator)
                }
            }
        } else {
            fieldVersions["customLists"] = remote.fieldVersions["customLists"] ?: 0
            activeListNames.forEach { listName ->
                remote.customLists?.get(listName)?.let { animes ->
                    mergedCustomLists[listName] = animes
                        .filterNot { it.name in mergedDeletedAnime }
                        .sortedWith(lastUpdateTimeComparator)
                }
            }
        }

        val mergedSeasonEpisode = if (seasonEpisodeUseLocal) {
            fieldVersions["lastVisitedSeasonEpisode"] = local.fieldVersions["lastVisitedSeasonEpisode"] ?: 0
            local.lastVisitedSeasonEpisode ?: emptyMap()
        } else {
            fieldVersions["lastVisitedSeasonEpisode"] = remote.fieldVersions["lastVisitedSeasonEpisode"] ?: 0
            remote.lastVisitedSeasonEpisode ?: emptyMap()
        }.filterKeys { it !in mergedDeletedAnime }

        // The version is the larger input version, which callers may override; the timestamp is
        // the time of the merge.
        return UserDataWithDeletions(
            lastVisitedAnime = mergedLastVisitedAnime,
            customLists = mergedCustomLists,
            lastVisitedSeasonEpisode = mergedSeasonEpisode,
            deletedAnime = mergedDeletedAnime,
            deletedLists = mergedDeletedLists,
            timestamp = System.currentTimeMillis(),
            version = maxOf(local.version, remote.version),
            fieldVersions = fieldVersions
        )
    }

    /**
     * Gzips the UTF-8 bytes. use closes the gzip stream before toByteArray, so the trailer is
     * included.
     */
    private fun compress(data: String): ByteArray {
        val bos = ByteArrayOutputStream()
        GZIPOutputStream(bos).use { it.write(data.toByteArray()) }
        return bos.toByteArray()
    }

    /**
     * Expects a complete gzip stream, as written by compress, and reads it back as UTF-8 text; a
     * corrupt or non-gzip input throws an exception.
     */
    private fun decompress(data: ByteArray): String {
        return GZIPInputStream(ByteArrayInputStream(data)).use { it.bufferedReader().readText() }
    }

    /**
     * Removes the snapshot listener and cancels syncScope; a cancelled coroutine scope stays
     * cancelled for the rest of this instance.
     */
    fun cleanupListeners() {
        syncChangeListener?.remove()
        syncChangeListener = null
        syncScope.cancel()
    }
}
