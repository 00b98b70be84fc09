/*
 * Robolectric tests that drive the sync layer against Firebase Storage and Firestore, per-device
 * preferences and WorkManager. Each test stores a subscription code and a device id, edits local
 * data through the list helpers, then syncs through DataSyncManager or SyncWorker. It then checks
 * the local stores and the gzipped JSON that the sync uploaded. Two-device tests share one app
 * context, so the cloud copy is the only state carried between devices. The last test toggles the
 * settings switch in Compose and checks the unique periodic work.
 */
package io.melbenex.clarity

import android.content.Context
import android.os.Looper
import android.provider.Settings
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.performClick
import androidx.navigation.compose.rememberNavController
import androidx.test.core.app.ApplicationProvider
import androidx.work.ListenableWorker
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.TestListenableWorkerBuilder
import androidx.work.testing.WorkManagerTestInitHelper
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.storage.FirebaseStorage
import com.google.gson.Gson
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.tasks.await
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.zip.GZIPInputStream

@RunWith(RobolectricTestRunner::class)
class DataSyncTest {
    @get:Rule val compose = createComposeRule()
    private val context = ApplicationProvider.getApplicationContext<Context>()

    /**
     * Installs a test WorkManager before every test, so the unique work queried in the switch test
     * starts out absent.
     */
    @Before fun workManager() = WorkManagerTestInitHelper.initializeTestWorkManager(context)

    /**
     * Only the name is filled in, with every other field empty or zero, because every assertion
     * compares names alone.
     */
    private fun anime(name: String) = Anime(name, "", emptyList(), "", emptyMap(), "", 0, 0)

    /** The test's own stored subscription, as the subscription screen would keep it. */
    private fun subscribe(code: String) = KofiSubscription(code).also {
        // commit writes synchronously, so the code is stored before the sync or worker that
        // follows looks it up.
        context.getSharedPreferences("kofi_prefs", Context.MODE_PRIVATE).edit().putString("subscription_code", code).commit()
    }

    private fun device(id: String) {
        // Wiping these five stores gives the next device no lists, history, deletions or sync
        // versions of its own.
        listOf("custom_lists", "last_visited", "deleted_items", "sync_preferences", "sync_versions_preferences")
            .forEach { context.getSharedPreferences(it, Context.MODE_PRIVATE).edit().clear().commit() }
        // The sync reads ANDROID_ID as the device id, which is why the metadata check later
        // expects "tablet".
        Settings.Secure.putString(context.contentResolver, Settings.Secure.ANDROID_ID, id)
    }

    /**
     * Downloads at most 1 shl 20 = 1,048,576 bytes, so a larger upload fails the download. The
     * bytes are gunzipped before Gson parses them.
     */
    private fun cloud(code: String): UserDataWithDeletions = runBlocking {
        val bytes = FirebaseStorage.getInstance("gs://your-project-id.firebasestorage.app").reference
            .child("user_data/$code/data.json").getBytes(1 shl 20).await()
        Gson().fromJson(GZIPInputStream(bytes.inputStream()).reader().readText(), UserDataWithDeletions::class.java)
    }

    @Test
    fun secondDeviceMergesUploadByFieldVersionsAndDeletions() = runBlocking {
        val subscription = subscribe("SUB-A")
        device("phone")
        addAnimeToCustomList(context, "Favoris", anime("Frieren"))
        addToLastVisited(context, anime("Frieren"))
        DeletedItemsPrefs.markAnimeDeleted(context, "Naruto")
        // The phone's first sync uploads its list, its visit and its Naruto deletion, which the
        // three checks below read back.
        assertEquals(true, DataSyncManager(context).syncUserData(subscription).getOrThrow())
        val uploaded = cloud("SUB-A")
        assertEquals(listOf("Frieren"), uploaded.customLists!!["Favoris"]!!.map { it.name })
        assertEquals(listOf("Frieren"), uploaded.lastVisitedAnime!!.map { it.name })
        assertEquals(setOf("Naruto"), uploaded.deletedAnime)

        device("tablet")
        addToLastVisited(context, anime("Naruto"))
        addToLastVisited(context, anime("Mashle"))
        assertEquals(true, DataSyncManager(context).syncUserData(subscription).getOrThrow())
        // customLists: the phone's edit (version 1) wins over none; lastVisitedAnime: the tablet's
        // two visits win over one, less the anime the phone deleted.
        assertEquals(mapOf("Favoris" to listOf("Frieren")), getCustomLists(context).mapValues { (_, l) -> l.map { it.name } })
        assertEquals(listOf("Mashle"), getLastVisitedAnime(context).map { it.name })
        assertEquals(setOf("Naruto"), DeletedItemsPrefs.getDeletedAnime(context))
        // Two uploads, one from each device, leave the cloud copy at version 2.
        assertEquals(2L, cloud("SUB-A").version)
        val metadata = FirebaseFirestore.getInstance().collection("sync_metadata").document("SUB-A").get().await()
        // The Firestore metadata names the device that uploaded last.
        assertEquals("tablet", metadata.getString("updatingDeviceId"))
    }

    @Test
    fun remoteChangeFromAnotherDevicePullsItWithoutUploading() = runBlocking {
        val subscription = subscribe("SUB-L")
        device("phone")
        addAnimeToCustomList(context, "Favoris", anime("Frieren"))
        DataSyncManager(context).syncUserData(subscription).getOrThrow()

        device("tablet")
        val manager = DataSyncManager(context)
        // Registers the listener that pulls remote changes. Idling the main looper runs its queued
        // callbacks.
        manager.initializeSyncSystem(subscription)
        shadowOf(Looper.getMainLooper()).idle()
        // Polls for up to 50 × 100 ms = 5 s because the pull completes asynchronously.
        for (i in 0 until 50) if (getCustomLists(context).isEmpty()) Thread.sleep(100)
        manager.cleanupListeners()
        assertEquals(listOf("Frieren"), getCustomLists(context)["Favoris"]!!.map { it.name })
        // Version 1 shows the tablet only pulled and did not upload.
        assertEquals(1L, cloud("SUB-L").version)
    }

    @Test
    fun syncWorkerSyncsOnlyWithASubscription() = runBlocking {
        device("phone")
        DataSyncManager.setAutoSyncEnabled(context, true)
        saveCustomLists(context, mapOf("Favoris" to listOf(anime("Frieren"))))
        val worker = TestListenableWorkerBuilder<SyncWorker>(context).build()
        // Clearing the subscription after building the worker makes it find none. It still returns
        // success, and the timestamp stays 0 because no sync ran.
        context.getSharedPreferences("kofi_prefs", Context.MODE_PRIVATE).edit().clear().commit()
        assertEquals(ListenableWorker.Result.success(), worker.doWork())
        assertEquals(0L, DataSyncManager.getLastSyncTimestamp(context))

        // The same worker instance runs again, this time with a subscription stored.
        subscribe("SUB-W")
        assertEquals(ListenableWorker.Result.success(), worker.doWork())
        assertEquals(listOf("Frieren"), cloud("SUB-W").customLists!!["Favoris"]!!.map { it.name })
        assertTrue(DataSyncManager.getLastSyncTimestamp(context) > 0)
    }

    @Test
    fun syncFlagLeftByAKilledProcessDoesNotStopTheNextProcessWorker() = runBlocking {
        device("phone")
        DataSyncManager.setAutoSyncEnabled(context, true)
        saveCustomLists(context, mapOf("Favoris" to listOf(anime("Frieren"))))
        subscribe("SUB-K")
        // This reproduces the in-progress flag that a process killed mid-sync would leave behind.
        context.getSharedPreferences("sync_preferences", Context.MODE_PRIVATE).edit().putBoolean("sync_in_progress", true).commit()
        // Resetting this flag makes the manager treat the run as a new process that still has to
        // clear the stale flag.
        DataSyncManager.staleSyncFlagCleared.set(false)
        assertEquals(ListenableWorker.Result.success(), TestListenableWorkerBuilder<SyncWorker>(context).build().doWork())
        assertEquals(listOf("Frieren"), cloud("SUB-K").customLists!!["Favoris"]!!.map { it.name })
    }

    @Test
    fun autoSyncSwitchSchedulesAndCancelsPeriodicSync() {
        // Returns null while no work exists under the name.
        fun state() = WorkManager.getInstance(context).getWorkInfosForUniqueWork("anime_sync_work").get().singleOrNull()?.state
        subscribe("SUB-S")
        compose.setContent { SettingsScreen({}, SharedViewModel(), rememberNavController()) }
        assertNull(state())
        // onNode needs exactly one toggleable node on the screen. The first click enables auto
        // sync and enqueues the periodic work, and the second click cancels it.
        compose.onNode(isToggleable()).performClick()
        assertEquals(WorkInfo.State.ENQUEUED, state())
        compose.onNode(isToggleable()).performClick()
        assertEquals(WorkInfo.State.CANCELLED, state())
        assertEquals(false, DataSyncManager.isAutoSyncEnabled(context))
    }
}
