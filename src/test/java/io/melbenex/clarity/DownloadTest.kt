package io.melbenex.clarity

import android.content.Context
import android.net.Uri
import androidx.test.core.app.ApplicationProvider
import androidx.work.Configuration
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import io.melbenex.clarity.events.DownloadEvent
import io.melbenex.clarity.events.DownloadEventBus
import io.melbenex.clarity.standins.StandIns
import java.io.File
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DownloadTest {
    @get:Rule val tmp = TemporaryFolder()
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val video = ByteArray(200_000) { (it % 251).toByte() }

    @Before
    fun setUp() {
        WorkManagerTestInitHelper.initializeTestWorkManager(
            context, Configuration.Builder().setExecutor(SynchronousExecutor()).build()
        )
        val stream = File(tmp.root, "stream").apply { mkdirs() }
        File(stream, "ep1.mp4").writeBytes(video)
        File(stream, "ep1.vtt").writeText("WEBVTT\n")
        StandIns.start(tmp.root)
    }

    @After
    fun tearDown() = StandIns.stop()

    /** Runs the download of ep1 and returns the events it emitted, up to its last one. */
    private fun download(vararg urls: String, until: (DownloadEvent) -> Boolean): List<DownloadEvent> = runBlocking {
        val events = mutableListOf<DownloadEvent>()
        val collector = launch(start = CoroutineStart.UNDISPATCHED) { DownloadEventBus.events.collect { events += it } }
        FFmpegWorker.enqueue(
            context, "One Piece", "Saison 1", "Épisode 1", "https://img.example/op.jpg",
            urls.map { DownloadCandidate(it, "https://stream.example/") }, "https://stream.example/ep1.vtt"
        )
        withTimeout(10_000) { while (events.none(until)) delay(20) }
        collector.cancel()
        events
    }

    @Test
    fun downloadFetchesStreamAndSubtitlesAndWritesTheFile() {
        val events = download("https://stream.example/none.mp4", "https://stream.example/ep1.mp4") {
            it.message.startsWith("Téléchargement terminé")
        }.filterIsInstance<DownloadEvent.Progress>()
        assertEquals(0f, events.first().progress)
        assertEquals(99f, events[events.size - 2].progress)
        assert(events.any { it.progress in 1f..98f })
        assertEquals("Téléchargement terminé : One Piece Saison 1 Épisode 1", events.last().message)
        assertEquals(setOf("One_Piece_Saison_1_Episode_1"), events.map { it.requestId }.toSet())
        val anime = getDownloadedAnimes(context).single()
        assertEquals(DownloadStatus.COMPLETED, anime.status)
        assertArrayEquals(video + "WEBVTT\n".toByteArray(), File(Uri.parse(anime.uriString).path!!).readBytes())
    }

    @Test
    fun failedDownloadIsReportedAndRetriedFromItsEntry() {
        val failure = download("https://stream.example/ep2.mp4") { it is DownloadEvent.Failure }.last()
        assertEquals("Échec du téléchargement : One Piece Saison 1 Épisode 1", failure.message)
        val failed = getDownloadedAnimes(context).single()
        assertEquals(DownloadStatus.FAILED, failed.status)
        File(tmp.root, "stream/ep1.mp4").copyTo(File(tmp.root, "stream/ep2.mp4"))
        runBlocking {
            assertEquals(true, retryDownload(context, failed))
            withTimeout(10_000) { while (getDownloadedAnimes(context).single().status != DownloadStatus.COMPLETED) delay(20) }
        }
    }

    @Test
    fun onlyDownloadsNoLongerHeldAreMarkedFailedAtCleanup() {
        val prefs = context.getSharedPreferences("downloads", Context.MODE_PRIVATE).edit()
        for (episode in listOf("1", "2")) {
            prefs.putString("Naruto_S1_$episode", DownloadStatus.DOWNLOADING.name)
                .putString("Naruto_S1_${episode}_request", """{"animeName":"Naruto","season":"S1","episode":"$episode"}""")
        }
        prefs.commit()
        DownloadManager.tryRegisterDownload("Naruto_S1_2")
        cleanupStaleDownloads(context)
        DownloadManager.unregisterDownload("Naruto_S1_2")
        assertEquals(listOf(DownloadStatus.FAILED, DownloadStatus.DOWNLOADING), getDownloadedAnimes(context).sortedBy { it.episode }.map { it.status })
    }
}
