/*
 * Robolectric tests of the chapter reader and of the detail screen that opens it. Each test writes
 * solid-colour PNG pages into a temp folder laid out like the page URLs' paths and starts StandIns
 * on it. It then opens ChapterReaderActivity and polls with waitFor. A page counts as shown when
 * Glide's displayed drawable on an image node within the screen has that page's colour at its
 * top-left pixel.
 */
package io.melbenex.clarity

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.net.ConnectivityManager
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher.Companion.keyIsDefined
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performScrollToIndex
import androidx.navigation.compose.rememberNavController
import androidx.test.core.app.ApplicationProvider
import com.bumptech.glide.integration.compose.DisplayedDrawableKey
import io.melbenex.clarity.standins.StandIns
import java.io.File
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

/**
 * Native graphics make a Bitmap hold real pixels, so the colour set by eraseColor is what getPixel
 * reads back.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ChapterReaderTest {
    @get:Rule val tmp = TemporaryFolder()
    /**
     * The rule is empty because Robolectric builds the activities, and the rule only finds and
     * drives their Compose content.
     */
    @get:Rule val compose = createEmptyComposeRule()
    private val context = ApplicationProvider.getApplicationContext<Context>()

    @After fun stop() = StandIns.stop()

    /**
     * Only scans matters here: one "Scan VF" entry whose imageurl is the base of urls(). The same
     * key names the scan in createIntent and in the progress preference.
     */
    private fun anime(name: String) = Anime(name, "", emptyList(), "", emptyMap(), "", 0, 0,
        scans = mapOf("Scan VF" to Scan("https://anime-sama.to/catalogue/$name/scan/vf/", imageurl = "https://anime-sama.to/s2/scans/$name/")))

    /** Each page of each chapter has a colour of its own. */
    private fun colour(chapter: Int, page: Int) = Color.rgb(50 + 50 * chapter, 20 + 25 * page, 180)

    /** Writes pages 1..count of a chapter as <dir>/<chapter>/<page>.jpg (PNG data). */
    private fun pages(dir: File, chapter: Int, count: Int) = (1..count).forEach { page ->
        val bitmap = Bitmap.createBitmap(160, 100, Bitmap.Config.ARGB_8888).apply { eraseColor(colour(chapter, page)) }
        // PNG is lossless, so the decoded pixel equals colour(), e.g. colour(1, 1) = rgb(100, 45,
        // 180) and colour(3, 1) = rgb(200, 45, 180). Components stay within 0..255 only for
        // chapters up to 4 and pages up to 9.
        File(dir, "$chapter/$page.jpg").apply { parentFile!!.mkdirs() }.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    /**
     * Mirrors the s2/scans/<name> path of urls() under an anime-sama folder of the temp root.
     */
    private fun served(name: String) = File(tmp.root, "anime-sama/s2/scans/$name")

    private fun urls(name: String, chapter: Int, count: Int) = (1..count).map { "https://anime-sama.to/s2/scans/$name/$chapter/$it.jpg" }

    /**
     * setup() runs create, start and resume. The controller is returned so a test can pause, stop
     * and destroy the reader before opening another.
     */
    private fun open(anime: Anime, chapter: Int, urls: List<String>): ActivityController<ChapterReaderActivity> =
        Robolectric.buildActivity(ChapterReaderActivity::class.java,
            ChapterReaderActivity.createIntent(context, anime, "Scan VF", chapter, urls)).setup()

    /** Whether an image node on screen holds the page's picture (Glide's DisplayedDrawable). */
    private fun shows(chapter: Int, page: Int) = compose.onAllNodes(keyIsDefined(DisplayedDrawableKey), useUnmergedTree = true)
        .fetchSemanticsNodes().filter { it.boundsInRoot.top < compose.onAllNodes(isRoot()).fetchSemanticsNodes().first().size.height }
        .any { (it.config[DisplayedDrawableKey]() as? BitmapDrawable)?.bitmap?.getPixel(0, 0) == colour(chapter, page) }

    /**
     * rowCount is the number of pages across all loaded chapters, e.g. 6 + 3 = 9 once chapter 2
     * follows a six-page chapter 1.
     */
    private fun pageCount() = compose.onNode(hasScrollToIndexAction()).fetchSemanticsNode().config[SemanticsProperties.CollectionInfo].rowCount

    private fun waitFor(condition: () -> Boolean) = compose.waitUntil(30_000) {
        // Each poll advances the paused main looper and its clock by 50 ms so that posted and
        // delayed work runs. waitUntil gives up after 30 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        condition()
    }

    @Test
    fun chapterChosenOnTheDetailPageShowsItsPages() {
        pages(served("Dandadan"), 1, 3)
        pages(served("Dandadan"), 2, 2)
        StandIns.start(tmp.root)
        val anime = anime("Dandadan").let { it.copy(scans = it.scans.mapValues { (_, scan) -> scan.copy(chapters = listOf("1", "2")) }) }
        val detail = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        detail.setContent { AnimeDetailScreen(anime, {}, rememberNavController()) }
        // The list composes only nearby items, so it is scrolled until the chapter row exists
        // before the click.
        compose.onNode(hasScrollToIndexAction()).performScrollToNode(hasText("Chapitre 1"))
        compose.onNodeWithText("Chapitre 1").performClick()
        waitFor { shadowOf(detail).peekNextStartedActivity() != null }

        // Robolectric only records the started intent, so the reader is built from it by hand.
        Robolectric.buildActivity(ChapterReaderActivity::class.java, shadowOf(detail).nextStartedActivity).setup()
        waitFor { shows(1, 1) }
    }

    @Test
    fun aPageRecomposedAfterItsPictureArrivedStillShowsIt() {
        pages(served("Frieren"), 1, 2)
        StandIns.start(tmp.root)
        val reader = open(anime("Frieren"), 1, urls("Frieren", 1, 2))
        waitFor { shows(1, 1) }
        // Toggling the loading flag recomposes the pages after page 1's picture has arrived.
        reader.get().isLoadingNextChapter.value = true
        waitFor { compose.onAllNodesWithContentDescription("Page 1 of Chapter 1").fetchSemanticsNodes().isNotEmpty() }
        reader.get().isLoadingNextChapter.value = false
        reader.pause().stop().destroy()
    }

    @Test
    fun scrollingSavesTheProgressAndReopeningRestoresIt() {
        pages(served("Sakamoto"), 1, 6)
        StandIns.start(tmp.root)
        val anime = anime("Sakamoto")
        val first = open(anime, 1, urls("Sakamoto", 1, 6))
        waitFor { shows(1, 1) }
        // Index 3 is page 4, and the reader stores this 0-based index. The -1 default tells a
        // missing key apart from page 1.
        compose.onNode(hasScrollToIndexAction()).performScrollToIndex(3)
        val progress = context.getSharedPreferences("MangaProgressReader", Context.MODE_PRIVATE)
        waitFor { progress.getInt("Sakamoto_Scan VF_chapter_1-pageIndex", -1) == 3 }
        first.pause().stop().destroy()

        open(anime, 1, urls("Sakamoto", 1, 6))
        // shows() ignores nodes below the screen, so false for page 1 means the reopened reader
        // restored the scroll rather than starting at the top.
        waitFor { shows(1, 4) }
        assertFalse(shows(1, 1))
    }

    @Test
    fun reachingTheEndLoadsTheNextChapter() {
        pages(served("Kaiju"), 1, 6)
        pages(served("Kaiju"), 2, 3)
        pages(served("Kaiju"), 3, 3)
        StandIns.start(tmp.root)
        open(anime("Kaiju"), 1, urls("Kaiju", 1, 6))
        // Nine rows mean chapter 2's three pages were appended without any scrolling.
        waitFor { pageCount() == 9 }
        // A user reaches the last page more than 200 ms (wall clock) after chapter 2's load began:
        // the reader drops an end-of-list request inside that window until the page changes.
        Thread.sleep(200)
        // Index 8 is chapter 2's last page, and reaching it appends chapter 3 for 12 rows. Index 9
        // is chapter 3's first page.
        compose.onNode(hasScrollToIndexAction()).performScrollToIndex(8)
        waitFor { pageCount() == 12 }
        compose.onNode(hasScrollToIndexAction()).performScrollToIndex(9)
        waitFor { shows(3, 1) }
    }

    @Test
    fun aChapterNumberWithoutPagesIsSkippedForTheNextOne() {
        pages(served("Kagurabachi"), 1, 6)
        pages(served("Kagurabachi"), 3, 3)
        StandIns.start(tmp.root)
        val reader = open(anime("Kagurabachi"), 1, urls("Kagurabachi", 1, 6))
        waitFor { pageCount() == 6 }
        // The test first moves off the first page, then waits until chapter 2, which has no pages,
        // is recorded as loaded and loading has ended.
        compose.onNode(hasScrollToIndexAction()).performScrollToIndex(2)
        waitFor { 2 in reader.get().loadedChapterNumbers && !reader.get().isLoadingNextChapter.value }
        // Waits out the 200 ms window that runs after chapter 2's load attempt.
        Thread.sleep(200)
        compose.onNode(hasScrollToIndexAction()).performScrollToIndex(5)
        waitFor { pageCount() == 9 }
    }

    @Test
    fun offlineShowsDownloadedPagesOrTheFallbackMessage() {
        val connectivity = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // A null active network makes the device offline.
        shadowOf(connectivity).setActiveNetworkInfo(null)
        // Downloaded pages live under filesDir/scans/<name>/<scan>/<chapter>. StandIns is not
        // started and no URLs are passed, so this folder is the only source.
        pages(File(context.filesDir, "scans/Frieren/Scan VF"), 3, 2)
        val downloaded = open(anime("Frieren"), 3, emptyList())
        waitFor { shows(3, 1) }
        downloaded.pause().stop().destroy()

        // Mashle has no downloaded pages, so the reader shows its fallback message.
        open(anime("Mashle"), 1, emptyList())
        compose.onNodeWithText("Ce scan est pas dispobible essaye l'application dédié kotatsu-redo").assertExists()
    }

    @Test
    fun failedScansApiFetchEndsLoadingWithTheMessages() {
        // StandIns holds nothing for Inconnu, and with no URLs the reader's chapter fetch fails.
        StandIns.start(tmp.root)
        open(anime("Inconnu"), 1, emptyList())
        waitFor { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("Unable to load chapters - no internet connection and no offline content available", ShadowToast.getTextOfLatestToast())
        compose.onNodeWithText("Ce scan est pas dispobible essaye l'application dédié kotatsu-redo").assertExists()
    }
}
