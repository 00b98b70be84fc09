/*
 * Runs episode downloads through FFmpegWorker under Robolectric, with WorkManager made synchronous
 * and StandIns.start given a temporary folder that holds the episode's video bytes and subtitle
 * text. Each test starts a download in one of two ways: it enqueues the worker directly, or it
 * clicks Download in AnimeDetailScreen. The outcome is then watched either through
 * DownloadEventBus events, collected by events(), or by polling the stored downloads with
 * waitFor(). The DownloadActivity screen tests all start from downloadThenOpenScreen, which leaves
 * exactly one stored download, and then check listing, search, opening, deleting, retrying,
 * cancelling and a missing file.
 */
package io.melbenex.clarity

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Environment
import androidx.activity.compose.setContent
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.navigation.compose.rememberNavController
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.work.Configuration
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import io.melbenex.clarity.data.franimedata.fetchFranimeApiData
import io.melbenex.clarity.events.DownloadEvent
import io.melbenex.clarity.events.DownloadEventBus
import io.melbenex.clarity.standins.StandIns
import java.io.File
import java.util.concurrent.CountDownLatch
import kotlin.concurrent.thread
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DownloadTest {
    /**
     * Each test gets a fresh root folder, which setUp fills and passes to StandIns.start.
     */
    @get:Rule val tmp = TemporaryFolder()
    /**
     * The empty rule shows no content of its own: it finds nodes in whatever Compose screen the
     * activity launched through ActivityScenario shows.
     */
    @get:Rule val compose = createEmptyComposeRule()
    private val context = ApplicationProvider.getApplicationContext<Context>()
    /**
     * 200,000 bytes that cycle through the values 0 to 250, so a byte-for-byte match against the
     * output file shows the whole stream was written in order.
     */
    private val video = ByteArray(200_000) { (it % 251).toByte() }
    /**
     * The tests expect this to be both the requestId of the progress events and the WorkManager
     * tag for One Piece, Saison 1, Épisode 1.
     */
    private val key = "One_Piece_Saison_1_Episode_1"

    @Before
    fun setUp() {
        // With SynchronousExecutor, workers run on the thread that enqueues them instead of on a
        // pool.
        WorkManagerTestInitHelper.initializeTestWorkManager(
            context, Configuration.Builder().setExecutor(SynchronousExecutor()).build()
        )
        File(tmp.root, "stream").mkdirs()
        File(tmp.root, "stream/ep1.mp4").writeBytes(video)
        // The subtitles test expects exactly these bytes to follow the video in the output file.
        File(tmp.root, "stream/ep1.vtt").writeText("WEBVTT\n")
        StandIns.start(tmp.root)
    }

    /**
     * Stopped after every test, so each test's setUp starts StandIns anew.
     */
    @After
    fun tearDown() = StandIns.stop()

    /** Runs start and returns the download events it brings, up to the first that ends. */
    private fun events(until: (DownloadEvent) -> Boolean, start: () -> Unit): List<DownloadEvent> = runBlocking {
        val events = mutableListOf<DownloadEvent>()
        // UNDISPATCHED makes the collector subscribe before launch returns. Because start() may
        // emit synchronously, a collector that started later could miss the first events.
        val collector = launch(start = CoroutineStart.UNDISPATCHED) { DownloadEventBus.events.collect { events += it } }
        start()
        // Polls every 20 ms. If no event satisfies until within 10 s, withTimeout throws and the
        // test fails.
        withTimeout(10_000) { while (events.none(until)) delay(20) }
        // runBlocking waits for its children, so the collector must be cancelled, or it would hold
        // runBlocking open for as long as the flow keeps running.
        collector.cancel()
        events
    }

    private fun waitFor(status: DownloadStatus) = runBlocking {
        // singleOrNull is null for zero entries and for several, so both cases keep polling until
        // the timeout.
        withTimeout(10_000) { while (getDownloadedAnimes(context).singleOrNull()?.status != status) delay(20) }
    }

    /** Downloads One Piece's episode 1 from the stream ep (failing where the host has none), then opens the download screen. */
    private fun downloadThenOpenScreen(ep: String = "ep1", status: DownloadStatus = DownloadStatus.COMPLETED): DownloadedAnime {
        // The folder only holds ep1, so any other ep gives a candidate that fails to download.
        FFmpegWorker.enqueue(context, "One Piece", "Saison 1", "Épisode 1", "", listOf(DownloadCandidate("https://stream.example/$ep.mp4")))
        waitFor(status)
        ActivityScenario.launch(DownloadActivity::class.java)
        // single throws unless exactly one download is stored.
        return getDownloadedAnimes(context).single()
    }

    @Test
    fun downloadFromTheEpisodePageRunsTheWorkerAndWritesTheFile() {
        val anime = Anime("One Piece", "", emptyList(), "", mapOf("Saison 1" to Season(1, vostfr = listOf("https://stream.example/ep1.mp4"))), "", 0, 0)
        // Completion is recognised by the message prefix. Only the Progress events are kept for
        // the checks below.
        val progress = events({ it.message.startsWith("Téléchargement terminé") }) {
            ActivityScenario.launch(DownloadActivity::class.java).onActivity {
                // This replaces DownloadActivity's own content with the detail screen, so the test
                // drives the detail screen inside that activity.
                it.setContent { AnimeDetailScreen(anime, {}, rememberNavController()) }
            }
            // The Download button may lie beyond the list's composed items, so the list is
            // scrolled to it before clicking.
            compose.onNode(hasScrollToIndexAction()).performScrollToNode(hasContentDescription("Download"))
            compose.onNodeWithContentDescription("Download").performClick()
        }.filterIsInstance<DownloadEvent.Progress>()
        // Intermediate values depend on timing, so only 0 and values from 99 up are compared. The
        // expected list requires exactly one report each of 0, 99 and 100, in that order.
        assertEquals(listOf(0f, 99f, 100f), progress.map { it.progress }.filter { it == 0f || it >= 99f })
        assertEquals(setOf(key), progress.map { it.requestId }.toSet())
        val downloaded = getDownloadedAnimes(context).single()
        assertEquals(DownloadStatus.COMPLETED, downloaded.status)
        // uriString is a file URI. Its path is read back and must equal video byte for byte.
        assertArrayEquals(video, File(Uri.parse(downloaded.uriString).path!!).readBytes())
    }

    @Test
    fun nextCandidateIsTriedAndSubtitlesGoIntoTheFile() {
        events({ it.message.startsWith("Téléchargement terminé") }) {
            // The first candidate, none.mp4, is absent from the folder. The test expects the
            // worker to move on to the second candidate and to append the subtitle file after the
            // video.
            FFmpegWorker.enqueue(
                context, "One Piece", "Saison 1", "Épisode 1", "",
                listOf(DownloadCandidate("https://stream.example/none.mp4"), DownloadCandidate("https://stream.example/ep1.mp4", "https://stream.example/")),
                "https://stream.example/ep1.vtt"
            )
        }
        assertArrayEquals(video + "WEBVTT\n".toByteArray(), File(Uri.parse(getDownloadedAnimes(context).single().uriString).path!!).readBytes())
    }

    @Test
    fun unreachableSubtitlesLeaveTheEpisodeWithoutThem() {
        events({ it.message.startsWith("Téléchargement terminé") }) {
            // Nothing is expected to answer on port 1 of localhost, so the subtitle fetch fails.
            // The test expects the download to complete anyway, holding only the video.
            FFmpegWorker.enqueue(
                context, "One Piece", "Saison 1", "Épisode 1", "",
                listOf(DownloadCandidate("https://stream.example/ep1.mp4")), "http://localhost:1/ep1.vtt"
            )
        }
        assertArrayEquals(video, File(Uri.parse(getDownloadedAnimes(context).single().uriString).path!!).readBytes())
    }

    @Test
    fun failedDownloadIsReportedAndMarkedFailed() {
        val failure = events({ it is DownloadEvent.Failure }) {
            // ep2 is absent from the folder, so the only candidate fails. The last event collected
            // is the first Failure.
            FFmpegWorker.enqueue(context, "One Piece", "Saison 1", "Épisode 1", "", listOf(DownloadCandidate("https://stream.example/ep2.mp4")))
        }.last()
        assertEquals("Échec du téléchargement : One Piece Saison 1 Épisode 1", failure.message)
        // Polled separately, since the stored status may turn FAILED only after the event was
        // sent.
        waitFor(DownloadStatus.FAILED)
    }

    @Test
    fun onlyDownloadsNoLongerHeldAreMarkedFailedAtCleanup() {
        val prefs = context.getSharedPreferences("downloads", Context.MODE_PRIVATE).edit()
        for (episode in listOf("1", "2")) {
            // Each episode gets a DOWNLOADING status under its key, plus a request JSON under the
            // key followed by "_request".
            prefs.putString("Naruto_S1_$episode", DownloadStatus.DOWNLOADING.name)
                .putString("Naruto_S1_${episode}_request", """{"animeName":"Naruto","season":"S1","episode":"$episode"}""")
        }
        prefs.commit()
        // Episode 2 is held as registered, so cleanupStaleDownloads must leave it DOWNLOADING and
        // mark only episode 1 as FAILED.
        DownloadManager.tryRegisterDownload("Naruto_S1_2")
        cleanupStaleDownloads(context)
        // Released right away, so the registration does not carry over into other tests.
        DownloadManager.unregisterDownload("Naruto_S1_2")
        // Sorted by episode, "1" comes before "2": episode 1 is expected FAILED and episode 2
        // still DOWNLOADING.
        assertEquals(listOf(DownloadStatus.FAILED, DownloadStatus.DOWNLOADING), getDownloadedAnimes(context).sortedBy { it.episode }.map { it.status })
    }

    @Test
    fun screenListsTheDownload() {
        downloadThenOpenScreen()
        compose.onNodeWithText("One Piece").assertExists()
        // The row shows the season and episode joined by " - ".
        compose.onNodeWithText("Saison 1 - Épisode 1").assertExists()
    }

    @Test
    fun searchFiltersTheList() {
        downloadThenOpenScreen()
        // "naruto" does not match One Piece, so the only row must be filtered out.
        compose.onNode(hasSetTextAction()).performTextInput("naruto")
        compose.onNodeWithText("One Piece").assertDoesNotExist()
    }

    @Test
    fun openSendsAViewIntentForTheFile() {
        val anime = downloadThenOpenScreen()
        compose.onNodeWithText("One Piece").performClick()
        // Robolectric records started activities. This is the intent that the row click sent.
        val intent = shadowOf(context as Application).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals(Uri.parse(anime.uriString), intent.data)
    }

    @Test
    fun deleteRemovesTheFileAndItsEntry() {
        val anime = downloadThenOpenScreen()
        compose.onNodeWithContentDescription("Delete").performClick()
        // The Delete icon asks for confirmation, and "Supprimer" confirms it.
        compose.onNodeWithText("Supprimer").performClick()
        assertFalse(File(Uri.parse(anime.uriString).path!!).exists())
        assertEquals(emptyList<DownloadedAnime>(), getDownloadedAnimes(context))
        compose.onNodeWithText("One Piece").assertDoesNotExist()
    }

    @Test
    fun retryEnqueuesTheFailedDownloadAgain() {
        // ep9 is absent at first, so the first run fails. The copy below then makes the retried
        // run succeed.
        downloadThenOpenScreen("ep9", DownloadStatus.FAILED)
        File(tmp.root, "stream/ep1.mp4").copyTo(File(tmp.root, "stream/ep9.mp4"))
        compose.onNodeWithText("Échec — Réessayer").performClick()
        compose.onNodeWithText("Nouvelle tentative…").assertExists()
        // The tag holds two works: the failed first run and the retried one.
        assertEquals(2, WorkManager.getInstance(context).getWorkInfosByTag(key).get().size)
        waitFor(DownloadStatus.COMPLETED)
    }

    @Test
    fun cancelStopsTheRunningDownloadAndLeavesNoFile() {
        // The worker, started by WorkManager, gets its thread only once Cancel is clicked.
        val cancelled = CountDownLatch(1)
        // Replaces the synchronous WorkManager from setUp. Each task starts a thread that blocks
        // on the latch, so the download stays PENDING while the screen opens.
        WorkManagerTestInitHelper.initializeTestWorkManager(context, Configuration.Builder().setExecutor { thread { cancelled.await(); it.run() } }.build())
        downloadThenOpenScreen(status = DownloadStatus.PENDING)
        compose.onNodeWithContentDescription("Cancel Download").performClick()
        compose.onNodeWithText("One Piece").assertDoesNotExist()
        // The worker is released only after the cancel, so it runs against a download that was
        // already cancelled.
        cancelled.countDown()
        val state = { WorkManager.getInstance(context).getWorkInfosByTag(key).get().single().state }
        runBlocking { withTimeout(10_000) { while (!state().isFinished) delay(20) } }
        // The test expects the cancelled worker's work to end FAILED.
        assertEquals(WorkInfo.State.FAILED, state())
        assertFalse(File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "$key.mp4").exists())
        // Neither the finished file in external Downloads nor the partial .part file in the cache
        // may remain.
        assertFalse(File(context.cacheDir, "$key.part").exists())
    }

    @Test
    fun franimeEpisodeDownloadsTheStreamThatThePlayerPlays() {
        // The catalogue holds anime 12 with one VO episode whose player is a sibnet link. The
        // files below give that episode's API answer (a watch page), the page's iframe, and the
        // video at the iframe's source.
        File(tmp.root, "franime/api/animes.json").apply { parentFile!!.mkdirs() }.writeText(
            """[{"id":12,"title":"One Piece","saisons":[{"title":"Saison 1","episodes":[{"title":"Épisode 1","lang":{"vo":{"lecteurs":["https://video.sibnet.ru/shell.php?videoid=7"]}}}]}]}]"""
        )
        File(tmp.root, "franime/api/anime/12/0/0/vo/0.json").apply { parentFile!!.mkdirs() }.writeText("https://franime.fr/watch2/op-1")
        File(tmp.root, "franime.fr/watch2/op-1").apply { parentFile!!.mkdirs() }.writeText("<iframe src=\"https://video.sibnet.ru/v/op-1.mp4\"></iframe>")
        File(tmp.root, "video.sibnet.ru/v/op-1.mp4").apply { parentFile!!.mkdirs() }.writeBytes(video)
        // Reports 2 GiB (2 shl 30 bytes) of available memory before the app reads it.
        shadowOf(context.getSystemService(ActivityManager::class.java)).setMemoryInfo(ActivityManager.MemoryInfo().apply { availMem = 2L shl 30 })
        // Fetched first, so getFranimeAnimes returns the single catalogue entry below.
        runBlocking { fetchFranimeApiData(context) }
        ActivityScenario.launch(DownloadActivity::class.java).onActivity {
            it.setContent { AnimeDetailScreen(franimeAnimeToAnime(getFranimeAnimes(context).single()), {}, rememberNavController()) }
        }
        compose.onNode(hasScrollToIndexAction()).performScrollToNode(hasContentDescription("Download"))
        compose.onNodeWithContentDescription("Download").performClick()
        compose.waitUntil(10_000) { getDownloadedAnimes(context).singleOrNull()?.status == DownloadStatus.COMPLETED }
        assertArrayEquals(video, File(Uri.parse(getDownloadedAnimes(context).single().uriString).path!!).readBytes())
    }

    @Test
    fun missingFileIsReported() {
        val anime = downloadThenOpenScreen()
        // The file is deleted behind the app's back, so opening the row must report it as missing
        // instead of sending the view intent.
        File(Uri.parse(anime.uriString).path!!).delete()
        compose.onNodeWithText("One Piece").performClick()
        compose.onNodeWithText("Fichier introuvable").assertExists()
    }
}
