/*
 * Shows one scan as a single vertical list of page images and adds the next chapter's pages to the
 * end as the reader nears the bottom. Page lists come from downloaded chapters first, and
 * otherwise from a JSON map of chapter number to page count that is fetched once per API URL.
 * onCreate seeds the first chapter into visiblePages. The screen watches the first visible item,
 * saves progress to SharedPreferences and starts the next load. Loading runs through
 * getNextChapterToLoad, loadJsContentAndPotentiallyNextChapters and loadChapterDataDirectly, which
 * share the loaded-chapter sets and the atomic flags that prevent duplicate loads and mark the
 * end.
 */
package io.melbenex.clarity

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.widget.Toast
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.calculatePan
import androidx.compose.foundation.gestures.calculateZoom
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.view.WindowCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi
import com.bumptech.glide.integration.compose.GlideSubcomposition
import com.bumptech.glide.integration.compose.RequestState
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.signature.ObjectKey
import java.net.URLEncoder
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import java.util.regex.Pattern
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.AppLog
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject

/**
 * Every field below lives as long as the activity, except globalJsContentCache, which is in the
 * companion object. Several fields are written from IO coroutines and read on the main thread, so
 * a change to one loading step has to keep the flag updates in the same thread and order.
 */
class ChapterReaderActivity : AppCompatActivity() {

    /**
     * Rebuilt in onCreate from the Intent extras. It holds only the name and a single scan entry,
     * keyed by scanTitle; every other constructor argument is blank or zero.
     */
    internal lateinit var anime: Anime
    /**
     * Used both to look up the scan in anime.scans and as the middle part of every progress key,
     * so renaming a scan orphans its saved progress.
     */
    internal lateinit var scanTitle: String
    /**
     * Defaults to 1 when the extra is missing. getNextChapterToLoad returns it while
     * chapterPageUrls is still empty.
     */
    private var initialChapterNumber: Int = 0
    private var initialChapterUrls: List<String> = emptyList()

    /**
     * The fetched JSON text mapping chapter numbers to page counts. It stays null until a fetch
     * succeeds or globalJsContentCache already holds it. While it is null and the device is
     * online, loading a chapter first triggers a fetch.
     */
    internal var cachedJsContent: String? = null

    /**
     * Chapters already handled, whether they produced pages, turned out empty, or were skipped
     * offline. A chapter in this set is never requested again, and its number still counts when
     * the next chapter is computed.
     */
    internal val loadedChapterNumbers = mutableSetOf<Int>()
    /**
     * Page URL lists per chapter. Only the initial chapter can be stored with an empty list. The
     * keys are used for the gap limits in loadChapterDataDirectly and forceLoadNextChapter.
     */
    internal val chapterPageUrls = mutableMapOf<Int, List<String>>()

    /**
     * True once no further chapter is expected. It blocks further loads and enables the
     * end-of-scan row in the list. It is cleared again when the device comes back online.
     */
    internal var allChaptersDataAvailable = AtomicBoolean(false)
    /**
     * Compose state rather than an atomic, so the bottom spinner row and the end message recompose
     * when it flips.
     */
    internal var isLoadingNextChapter = mutableStateOf(false)
    /**
     * Allows only one network fetch of the chapter JSON at a time; it is claimed with
     * compareAndSet in loadJsContentAndPotentiallyNextChapters.
     */
    internal var isJsCurrentlyFetching = AtomicBoolean(false)
    internal var isAddingNewPages = AtomicBoolean(false)
    /**
     * Millisecond timestamp shared by two throttles: forceLoadNextChapter (200 ms) and
     * loadChapterDataDirectly (100 ms). Zero means that no load has happened yet.
     */
    private var lastChapterLoadTime: Long = 0
    private var savedScrollPosition: Int = -1

    /**
     * Stays false until the initial scroll effect has placed the list. saveChapterProgress refuses
     * to write while it is false, so the programmatic scroll cannot overwrite the saved page with
     * page 0.
     */
    private val _initialRestorationComplete = mutableStateOf(false)
    val initialRestorationCompleteState: State<Boolean>
        get() = _initialRestorationComplete

    /**
     * The chapter, page and totals of the page at the top of the list. They are kept in sync by
     * the first-visible-item observer in ChapterReaderScreen.
     */
    internal var currentChapter = mutableStateOf(0)
    internal var currentPage = mutableStateOf(0)
    internal var totalPagesInCurrentChapter = mutableStateOf(0)
    /**
     * Holds the globalPageNumber of the top visible page, which equals its index in visiblePages.
     */
    var globalPageIndex: MutableState<Int> = mutableStateOf(0)
    /**
     * Online state at the last check. onResume compares against it to detect a switch from offline
     * to online.
     */
    private var lastConnectivityState: Boolean = false

    /**
     * URLs whose Glide preload finished. A URL is added only after its load completes, so two
     * calls made before then both start a request.
     */
    internal val preloadedUrls = mutableSetOf<String>()
    /**
     * The first image base URL confirmed by a probe request. Once set, it is reused for every
     * later chapter and no further probes run. It is volatile because it is written on an IO
     * coroutine.
     */
    @Volatile
    private var resolvedImageBaseUrl: String? = null

    /**
     * Decoded drawables keyed by URL, limited to maxPreRenderedImages. mutableMapOf keeps
     * insertion order, so eviction removes the earliest inserted entry.
     */
    private val preRenderedImages = mutableMapOf<String, Drawable>()
    /**
     * URLs with a pre-render request in flight, so a repeated index change does not start a second
     * request for the same image.
     */
    private val preRenderingInProgress = mutableSetOf<String>()
    private val maxPreRenderedImages = 12
    companion object {
        private const val EXTRA_ANIME_NAME = "extra_anime_name"
        private const val EXTRA_SCAN_TITLE = "extra_scan_title"
        private const val EXTRA_SCAN_URL = "extra_scan_url"
        private const val EXTRA_IMAGE_URL = "extra_image_url"
        private const val EXTRA_CHAPTER_NUMBER = "extra_chapter_number"
        private const val EXTRA_CHAPTER_URLS = "extra_chapter_urls"
        private const val EXTRA_ALL_CHAPTER_NUMBERS = "extra_all_chapter_numbers"
        /**
         * Number of pages warmed ahead of the reader. It is also the distance from the list end at
         * which the next chapter is requested.
         */
        private const val PRELOAD_AHEAD_COUNT = 4

        /**
         * Kept in the companion object, so it outlives a single activity. It is keyed by API URL,
         * which lets a reader reopened for the same scan skip the network fetch.
         */
        val globalJsContentCache: MutableMap<String, String> = mutableMapOf()
        /**
         * Puts the scan's URL and image URL into the extras so the new activity can rebuild anime
         * without the full object. If scanTitle is missing from anime.scans, both are sent as
         * empty strings.
         */
        fun createIntent(
            context: Context,
            anime: Anime,
            scanTitle: String,
            chapterNumber: Int,
            chapterUrls: List<String>,
            allChapterNumbers: List<Int> = emptyList()
        ): Intent {
            return Intent(context, ChapterReaderActivity::class.java).apply {
                putExtra(EXTRA_ANIME_NAME, anime.name)
                putExtra(EXTRA_SCAN_TITLE, scanTitle)
                putExtra(EXTRA_SCAN_URL, anime.scans[scanTitle]?.url ?: "")
                putExtra(EXTRA_IMAGE_URL, anime.scans[scanTitle]?.imageurl ?: "")
                putExtra(EXTRA_CHAPTER_NUMBER, chapterNumber)
                putStringArrayListExtra(EXTRA_CHAPTER_URLS, ArrayList(chapterUrls))
                putIntegerArrayListExtra(EXTRA_ALL_CHAPTER_NUMBERS, ArrayList(allChapterNumbers))
            }
        }
    }

    /**
     * One row of the reader. pageNumberInChapter is zero-based. globalPageNumber is the row's
     * index in visiblePages when it was appended, which stays correct because pages are only ever
     * appended.
     */
    data class MangaPage(
        val url: String,
        val chapterNumber: Int,
        val pageNumberInChapter: Int,
        val totalPagesInThisChapter: Int,
        val globalPageNumber: Int
    )

    /**
     * Extras are read, the initial chapter is seeded, the JSON fetch or offline load is started,
     * and only then is the UI set. The first composition therefore already sees the initial pages.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        /**
         * Starts from cleared flags and a zero timestamp, so the first throttle check always
         * passes.
         */
        resetAllLoadingStates()
        /**
         * Lets content draw behind the system bars. The Scaffold then applies systemBarsPadding to
         * keep the pages clear of them.
         */
        WindowCompat.setDecorFitsSystemWindows(window, false)
        val animeName = intent.getStringExtra(EXTRA_ANIME_NAME) ?: "DefaultAnimeName"
        scanTitle = intent.getStringExtra(EXTRA_SCAN_TITLE) ?: "DefaultScanTitle"
        val scanUrl = intent.getStringExtra(EXTRA_SCAN_URL) ?: ""
        val imageUrl = intent.getStringExtra(EXTRA_IMAGE_URL) ?: ""
        initialChapterNumber = intent.getIntExtra(EXTRA_CHAPTER_NUMBER, 1)
        /**
         * When the URL list extra is absent, chapter 1 gets two sample page URLs and any other
         * chapter starts with no pages.
         */
        initialChapterUrls = intent.getStringArrayListExtra(EXTRA_CHAPTER_URLS) ?: run {
            if (initialChapterNumber == 1) listOf(
                "https://via.placeholder.com/800x1200/FF0000/FFFFFF?Text=Chapter1Page1",
                "https://via.placeholder.com/800x1200/00FF00/FFFFFF?Text=Chapter1Page2"
            ) else emptyList()
        }

        Log.d("ChapterReader", "onCreate: $scanTitle Ch $initialChapterNumber, ${initialChapterUrls.size} pages")

        /**
         * Returns the scan, chapter and page of the entry with the newest progress timestamp for
         * this anime. Only the scan and chapter are used here.
         */
        val lastReadInfo = getLastReadChapterInfo(this, animeName)
        val lastReadScanTitle = lastReadInfo.first
        val lastReadChapterNumber = lastReadInfo.second

        val isSameScanAsLastRead = (lastReadScanTitle == scanTitle)
        val isSameChapterAsLastRead = (lastReadChapterNumber == initialChapterNumber)
        /**
         * Restores the saved page only when reopening exactly the last chapter read in the same
         * scan. For example, if the last read was chapter 12 and the reader now opens chapter 13,
         * the reader starts at page 0.
         */
        val shouldRestorePosition = isSameScanAsLastRead && isSameChapterAsLastRead

        Log.d("ChapterReader", "Last read: scan=$lastReadScanTitle, chapter=$lastReadChapterNumber")
        Log.d("ChapterReader", "Current: scan=$scanTitle, chapter=$initialChapterNumber")
        Log.d("ChapterReader", "Should restore position: $shouldRestorePosition")

        anime = Anime(
            animeName, "", emptyList(), "", emptyMap(), "", 0, 0,
            scans = mapOf(scanTitle to Scan(url = scanUrl, imageurl = imageUrl))
        )
        /**
         * The initial chapter goes into chapterPageUrls even with no URLs, so next-chapter
         * numbering counts from it. It is marked loaded only when it has pages; otherwise
         * loadChapterDataDirectly can still fill it.
         */
        chapterPageUrls[initialChapterNumber] = initialChapterUrls
        if (initialChapterUrls.isNotEmpty()) loadedChapterNumbers.add(initialChapterNumber)
        currentChapter.value = initialChapterNumber
        val initialPages = mutableListOf<MangaPage>()
        /**
         * visiblePages is empty at this point, so each page's global number equals its index
         * within the chapter.
         */
        initialChapterUrls.forEachIndexed { index, url ->
            initialPages.add(
                MangaPage(
                    url = url,
                    chapterNumber = initialChapterNumber,
                    pageNumberInChapter = index,
                    totalPagesInThisChapter = initialChapterUrls.size,
                    globalPageNumber = index
                )
            )
        }
        visiblePages.addAll(initialPages)
        if (visiblePages.isNotEmpty()) {
            val firstPage = visiblePages.first()
            totalPagesInCurrentChapter.value = firstPage.totalPagesInThisChapter
            globalPageIndex.value = firstPage.globalPageNumber
        }

        /**
         * Records the chapter as started immediately. This bypasses the restoration gate in
         * saveChapterProgress and leaves the page index and timestamp untouched.
         */
        markChapterAsStarted(initialChapterNumber)

        lastConnectivityState = !isOfflineMode(this)
        Log.d("ChapterReader", "Initial connectivity state: online = $lastConnectivityState")

        /**
         * Derives the chapter-count API URL from the scan's image URL. When that derivation
         * returns null, or no image URL exists, it falls back to a fixed endpoint that takes the
         * URL-encoded anime name as a query parameter.
         */
        val constructedApiUrl = anime.scans[scanTitle]?.imageurl?.let { imageUrl_ ->
            constructApiUrlFromImageUrl(imageUrl_) ?: run {
                Log.e("ChapterReader", "Failed to construct API URL from imageUrl: $imageUrl_")
                "https://anime-sama.to/s2/scans/get_nb_chap_et_img.php?oeuvre=${URLEncoder.encode(anime.name, "UTF-8")}"
            }
        } ?: "https://anime-sama.to/s2/scans/get_nb_chap_et_img.php?oeuvre=${URLEncoder.encode(anime.name, "UTF-8")}"
        Log.d("ChapterReader", "Using API URL: $constructedApiUrl")
        /**
         * Reuses JSON fetched by an earlier reader instance, so the load below can work without
         * the network.
         */
        if (globalJsContentCache.containsKey(constructedApiUrl)) {
            cachedJsContent = globalJsContentCache[constructedApiUrl]
            Log.d("ChapterReader", "Found cached JS content for $constructedApiUrl")
        }
        val initialOfflinePages = getOfflineChapterPages(this, anime.name, scanTitle, initialChapterNumber)
        /**
         * The network fetch is skipped when the initial chapter is on disk or the device is
         * offline. With the initial fetch, shouldSetLoadingState is false, so the bottom loading
         * row stays hidden.
         */
        val shouldSkipJsFetch = initialOfflinePages.isNotEmpty() || isOfflineMode(this)
        if (!shouldSkipJsFetch) {
            loadJsContentAndPotentiallyNextChapters(constructedApiUrl, null, shouldSetLoadingState = false)
        } else {
            Log.d("ChapterReader", "Skipping JS fetch - using offline content or in offline mode")
            if (initialOfflinePages.isNotEmpty()) {
                // If the Intent already supplied this chapter's URLs, the chapter is in both
                // loaded sets and this call returns at once. It reads the downloaded pages only
                // when the Intent list was empty.
                loadChapterDataDirectly(initialChapterNumber)
            }
        }
        /**
         * Runs in a scope not tied to the activity's lifecycle, so the write completes even if the
         * activity finishes.
         */
        CoroutineScope(Dispatchers.IO).launch {
            saveContentTypeSelection(this@ChapterReaderActivity, anime.name, true, scanTitle)
        }

        setContent {
            ChapterReaderScreen(shouldRestorePosition)
        }
    }

    /**
     * Compares the current connectivity with the last recorded state, then clears a fetch flag
     * that may have been left set while the activity was away.
     */
    override fun onResume() {
        super.onResume()
        val currentConnectivityState = !isOfflineMode(this)
        if (currentConnectivityState != lastConnectivityState) {
            Log.d("ChapterReader", "Connectivity changed: offline -> online: $currentConnectivityState")
            // Going online clears the end flag so scrolling can request new chapters again. Going
            // offline only records the new state.
            if (currentConnectivityState) {
                Log.d("ChapterReader", "Went online, resetting allChaptersDataAvailable to allow new chapter loading")
                allChaptersDataAvailable.set(false)
            }
            lastConnectivityState = currentConnectivityState
        }
        Log.d("ChapterReader", "onResume: Checking loading states...")
        Log.d("ChapterReader", "isLoadingNextChapter: ${isLoadingNextChapter.value}")
        Log.d("ChapterReader", "isJsCurrentlyFetching: ${isJsCurrentlyFetching.get()}")
        Log.d("ChapterReader", "allChaptersDataAvailable: ${allChaptersDataAvailable.get()}")
        Log.d("ChapterReader", "visiblePages.size: ${visiblePages.size}")
        Log.d("ChapterReader", "loadedChapterNumbers: $loadedChapterNumbers")
        Log.d("ChapterReader", "isOnline: $currentConnectivityState")
        val scanUrl = if (::anime.isInitialized) anime.scans[scanTitle]?.url else null
        // Checks the global cache with the scan URL as the key. The result only influences whether
        // a lingering fetch flag is cleared.
        val hasPersistentCache = scanUrl?.let { globalJsContentCache.containsKey(it) } ?: false

        Log.d("ChapterReader", "Persistent cache check: hasCachedContent=$hasPersistentCache")

        // If a fetch still appears active while pages or cached JSON exist, the check is repeated
        // after 300 ms and the flag is cleared. This lets a later scroll start a new fetch. No
        // chapter load is started here.
        if (isJsCurrentlyFetching.get() && (visiblePages.isNotEmpty() || hasPersistentCache)) {
            Log.w("ChapterReader", "JS fetching seems stuck, checking if we should reset...")
            CoroutineScope(Dispatchers.Main).launch {
                delay(300)
                if (isJsCurrentlyFetching.get() && (visiblePages.isNotEmpty() || hasPersistentCache)) {
                    Log.w("ChapterReader", "Resetting stuck JS fetching state (have content: $hasPersistentCache)")
                    isJsCurrentlyFetching.set(false)
                    Log.d("ChapterReader", "Skipping auto-load to prevent unwanted chapter loading - let user scroll to trigger")
                }
            }
        }
    }

    /**
     * Called at the start of onCreate so that every guard used by the loading chain starts open.
     */
    private fun resetAllLoadingStates() {
        isLoadingNextChapter.value = false
        isJsCurrentlyFetching.set(false)
        allChaptersDataAvailable.set(false)
        isAddingNewPages.set(false)
        savedScrollPosition = -1
        lastChapterLoadTime = 0

        Log.d("ChapterReader", "All loading states reset")
    }

    /**
     * Builds the reader UI and its three effects: progress and next-chapter tracking, image
     * preloading keyed on width, and one-time initial positioning. All three read the shared
     * visiblePages list.
     */
    @Composable
    private fun ChapterReaderScreen(shouldRestorePosition: Boolean) {
        val context = LocalContext.current
        val coroutineScope = rememberCoroutineScope()
        val lazyListState = rememberLazyListState()
        // Reading the state value makes the screen recompose when restoration completes. That
        // recomposition restarts the progress effect, which is keyed on this value.
        val restorationComplete = initialRestorationCompleteState.value
        // Zoom and pan apply to the whole list through graphicsLayer. They are local to this
        // composition and reset on double tap.
        var scale by remember { mutableStateOf(1f) }
        var offsetX by remember { mutableStateOf(0f) }
        var offsetY by remember { mutableStateOf(0f) }
        // Measured list width in pixels, used as the Glide target width for preloading. It is 0
        // until the list is first laid out, which keeps the preload effect idle.
        var containerWidth by remember { mutableStateOf(0) }
        var containerHeight by remember { mutableStateOf(0) }
        // Immutable copy of the pages, rebuilt whenever the page count changes
        val pages = remember(visiblePages.size) {
            if (visiblePages.isNotEmpty()) visiblePages.map { it.copy() } else emptyList()
        }
        // Starting at -1 means the first observed index always triggers a save and a preload.
        var lastSavedIndex by remember { mutableStateOf(-1) }
        var lastPreloadIndex by remember { mutableStateOf(-1) }
        var lastPreRenderIndex by remember { mutableStateOf(0) }

        // Called when the reader nears the end of the list. It throttles itself, handles offline
        // gaps, and then either fetches the JSON or loads the next chapter directly. For example,
        // two calls 150 ms apart cause the second to be dropped.
        fun forceLoadNextChapter(currentChapterNumber: Int) {
            val currentTime = System.currentTimeMillis()
            if (currentTime - lastChapterLoadTime < 200) {
                Log.d("ChapterReader", "Throttling forceLoadNextChapter request - too soon after last load")
                return
            }
            // This shared timestamp makes the direct load called a moment later see a gap of 0 or
            // a few ms. A gap of 0 passes the throttle, and so does a chapter one past the
            // highest.
            lastChapterLoadTime = currentTime
            // The chapter being read counts as handled, so later next-chapter computations never
            // return it.
            if (!loadedChapterNumbers.contains(currentChapterNumber)) {
                loadedChapterNumbers.add(currentChapterNumber)
            }
            val isOffline = isOfflineMode(this)
            // If the device is online now while lastConnectivityState still records offline, the
            // end flag set during the offline period is cleared so loading can continue.
            if (!isOffline && allChaptersDataAvailable.get() && lastConnectivityState != !isOffline) {
                Log.d("ChapterReader", "Connectivity changed to online, resetting chapter availability to continue loading")
                allChaptersDataAvailable.set(false)
            }
            var nextChapterToLoad = getNextChapterToLoad()
            if (nextChapterToLoad <= 0) return
            Log.d("ChapterReader", "Forcing load of Chapter $nextChapterToLoad data (from current Ch $currentChapterNumber)")
            if (loadedChapterNumbers.contains(nextChapterToLoad)) {
                Log.d("ChapterReader", "Next chapter $nextChapterToLoad already loaded")
                return
            }
            Log.d("ChapterReader", "Next chapter $nextChapterToLoad not visible, loading...")
            // When offline, only downloaded chapters can load. For example, with downloads [3, 5,
            // 9] and 6 next, chapters 6, 7 and 8 are marked handled and chapter 9 is loaded.
            if (isOfflineMode(this)) {
                val availableOfflineChapters = getOfflineAvailableScans(this, anime.name)[scanTitle] ?: emptyList()
                if (!availableOfflineChapters.contains(nextChapterToLoad)) {
                    val nextAvailableChapter = availableOfflineChapters.filter { it > nextChapterToLoad }.minOrNull()
                    if (nextAvailableChapter != null) {
                        Log.d("ChapterReader", "Chapter $nextChapterToLoad not available offline, but found next available: $nextAvailableChapter")
                        // Mark the missing chapters in between as handled
                        while (nextChapterToLoad < nextAvailableChapter) {
                            loadedChapterNumbers.add(nextChapterToLoad)
                            nextChapterToLoad++
                        }
                        if (!allChaptersDataAvailable.get()) {
                            loadChapterDataDirectly(nextAvailableChapter)
                        }
                        return
                    }
                    Log.d("ChapterReader", "No more offline chapters available after $nextChapterToLoad")
                    // With no later download, the end flag is set only once the next number is
                    // more than 10 past the highest chapter with pages. For example, highest 5 and
                    // next 16 gives a gap of 11, which ends loading.
                    val lastAvailableChapter = chapterPageUrls.keys.maxOrNull() ?: 0
                    if (nextChapterToLoad - lastAvailableChapter > 10) {
                        allChaptersDataAvailable.set(true)
                    }
                    return
                }
            }
            // Without cached JSON while online, the JSON is fetched first, and the fetch chain
            // then loads the computed chapter itself.
            if (cachedJsContent == null && !isOfflineMode(this)) {
                val apiUrl = anime.scans[scanTitle]?.imageurl?.let { imageUrl ->
                    constructApiUrlFromImageUrl(imageUrl)
                        ?: "https://anime-sama.to/s2/scans/get_nb_chap_et_img.php?oeuvre=${URLEncoder.encode(anime.name, "UTF-8")}"
                } ?: "https://anime-sama.to/s2/scans/get_nb_chap_et_img.php?oeuvre=${URLEncoder.encode(anime.name, "UTF-8")}"
                loadJsContentAndPotentiallyNextChapters(apiUrl, nextChapterToLoad)
                return
            }
            if (!allChaptersDataAvailable.get()) {
                loadChapterDataDirectly(nextChapterToLoad)
            }
        }

        // Starts collecting only after initial positioning, so the programmatic scroll does not
        // save progress or trigger loads. snapshotFlow emits each time the first visible index
        // changes.
        LaunchedEffect(restorationComplete) {
            if (!restorationComplete) return@LaunchedEffect
            snapshotFlow { lazyListState.firstVisibleItemIndex }.collect { index ->
                val page = visiblePages.getOrNull(index) ?: return@collect
                currentChapter.value = page.chapterNumber
                currentPage.value = page.pageNumberInChapter
                totalPagesInCurrentChapter.value = page.totalPagesInThisChapter
                globalPageIndex.value = page.globalPageNumber
                // Saves only when the index actually changes. Even then, saveChapterProgress still
                // refuses until restoration is complete.
                if (index != lastSavedIndex) {
                    lastSavedIndex = index
                    saveChapterProgress(
                        page.chapterNumber,
                        page.pageNumberInChapter,
                        page.totalPagesInThisChapter,
                        page.globalPageNumber,
                        started = true
                    )
                }
                // Requests the next chapter once the top item is within PRELOAD_AHEAD_COUNT of the
                // end. For example, with 30 pages, index 26 satisfies 26 >= 26, so the load
                // starts.
                if (index >= visiblePages.size - PRELOAD_AHEAD_COUNT) {
                    forceLoadNextChapter(page.chapterNumber)
                }
                if (index != lastPreRenderIndex) {
                    lastPreRenderIndex = index
                    // Pre-renders the pages after the top one. For example, index 10 pre-renders
                    // pages 11 to 14.
                    preRenderImages(
                        visiblePages.drop(index + 1).take(PRELOAD_AHEAD_COUNT).map { it.url },
                        containerWidth,
                        context
                    )
                }
            }
        }

        // Restarts whenever the measured width changes, so cached images match the new width. It
        // preloads the top page and the three after it; for example, index 10 covers pages 10 to
        // 13.
        LaunchedEffect(containerWidth) {
            if (containerWidth <= 0) return@LaunchedEffect
            snapshotFlow { lazyListState.firstVisibleItemIndex }.collect { index ->
                if (index != lastPreloadIndex) {
                    lastPreloadIndex = index
                    preloadImages(
                        visiblePages.drop(index).take(PRELOAD_AHEAD_COUNT).map { it.url },
                        containerWidth,
                        context
                    )
                }
            }
        }

        // Recorded only when positioning ends; nothing in the screen reads it back.
        var initialScrollAttempted by remember { mutableStateOf(false) }
        // Runs once per composition. It waits for pages, then scrolls either to page 0 or to the
        // saved page of the initial chapter, and finally opens the restoration gate.
        LaunchedEffect(Unit) {
            Log.d("ChapterReader", "InitialScrollEffect: Starting")
            // Wait up to 50 x 100 ms for the first pages to appear
            var attemptsLeft = 50
            // Polls every 100 ms for up to 50 rounds, roughly 5 seconds, for pages from an offline
            // load or fetch that is still in progress.
            while (visiblePages.isEmpty() && attemptsLeft > 0 && ::anime.isInitialized) {
                delay(100)
                attemptsLeft--
            }
            // If no pages ever arrive, the gate is opened anyway so that later scrolling still
            // saves progress.
            if (!::anime.isInitialized || visiblePages.isEmpty()) {
                Log.d("ChapterReader", "InitialScrollEffect: Can't restore - anime not initialized or no pages loaded")
                _initialRestorationComplete.value = true
                initialScrollAttempted = true
                return@LaunchedEffect
            }
            Log.d("ChapterReader", "InitialScrollEffect: Running. shouldRestorePosition=$shouldRestorePosition")
            // For a chapter other than the last one read, the list is placed at that chapter's
            // first page.
            if (!shouldRestorePosition) {
                Log.d("ChapterReader", "InitialScrollEffect: New chapter, starting from beginning")
                val firstPageIndex = visiblePages.indexOfFirst {
                    it.chapterNumber == initialChapterNumber && it.pageNumberInChapter == 0
                }
                if (firstPageIndex == -1) {
                    Log.d("ChapterReader", "InitialScrollEffect: Could not find first page of Ch $initialChapterNumber")
                    _initialRestorationComplete.value = true
                    initialScrollAttempted = true
                    return@LaunchedEffect
                }
                // The gate stays closed while scrolling. The 200 ms delay lets the scroll settle,
                // so the progress effect starts at the new index instead of index 0.
                _initialRestorationComplete.value = false
                lazyListState.scrollToItem(firstPageIndex)
                currentPage.value = 0
                globalPageIndex.value = visiblePages[firstPageIndex].globalPageNumber
                totalPagesInCurrentChapter.value = visiblePages[firstPageIndex].totalPagesInThisChapter
                currentChapter.value = initialChapterNumber
                delay(200)
                _initialRestorationComplete.value = true
                Log.d("ChapterReader", "InitialScrollEffect: Started at beginning of Ch $initialChapterNumber (index $firstPageIndex)")
                initialScrollAttempted = true
                return@LaunchedEffect
            }
            // Uses the same key layout as saveChapterProgress. For example, anime Foo, scan S and
            // chapter 12 read "Foo_S_chapter_12-pageIndex", which defaults to 0.
            val preferences = getSharedPreferences()
            val keyPrefix = "${anime.name}_$scanTitle"
            val savedPageIndex = preferences.getInt("${keyPrefix}_chapter_$initialChapterNumber-pageIndex", 0)
            Log.d("ChapterReader", "InitialScrollEffect: Attempting to restore Ch $initialChapterNumber to saved page $savedPageIndex")
            val targetIndex = visiblePages.indexOfFirst {
                it.chapterNumber == initialChapterNumber && it.pageNumberInChapter == savedPageIndex
            }
            // If the saved page is missing, for example because the chapter now has fewer pages,
            // the list stays where it is, at the top.
            if (targetIndex == -1) {
                Log.d("ChapterReader", "InitialScrollEffect: Could not find saved page $savedPageIndex, starting at beginning")
                _initialRestorationComplete.value = true
                initialScrollAttempted = true
                return@LaunchedEffect
            }
            _initialRestorationComplete.value = false
            lazyListState.scrollToItem(targetIndex)
            currentPage.value = savedPageIndex
            globalPageIndex.value = visiblePages[targetIndex].globalPageNumber
            totalPagesInCurrentChapter.value = visiblePages[targetIndex].totalPagesInThisChapter
            currentChapter.value = initialChapterNumber
            delay(200)
            _initialRestorationComplete.value = true
            Log.d("ChapterReader", "InitialScrollEffect: Successfully restored to page $savedPageIndex (index $targetIndex)")
            initialScrollAttempted = true
        }

        MaterialTheme(colorScheme = darkColorScheme()) {
            Scaffold(
                modifier = Modifier.systemBarsPadding(),
                topBar = {}
            ) { innerPadding ->
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(innerPadding)
                        .background(MaterialTheme.colorScheme.background)
                ) {
                    // With no pages, a spinner shows while a load or fetch is active. Otherwise
                    // the fallback message shows, and the list is shown only once pages exist.
                    if (pages.isEmpty() && (isLoadingNextChapter.value || isJsCurrentlyFetching.get())) {
                        CircularProgressIndicator(modifier = Modifier.align(Alignment.Center))
                    } else if (pages.isEmpty()) {
                        ChapterUnavailableFallback(
                            modifier = Modifier
                                .align(Alignment.Center)
                                .padding(24.dp)
                        )
                    } else {
                        LazyColumn(
                            modifier = Modifier
                                .fillMaxSize()
                                .onSizeChanged { size ->
                                    containerWidth = size.width
                                    containerHeight = size.height
                                }
                                .graphicsLayer(
                                    scaleX = scale,
                                    scaleY = scale,
                                    translationX = offsetX,
                                    translationY = offsetY
                                )
                                .pointerInput(Unit) {
                                    // Two-finger zoom and pan; single-finger drags stay with the list
                                    awaitEachGesture {
                                        // Passing requireUnconsumed = false makes the gesture
                                        // start even when the list has already consumed the first
                                        // down event for scrolling.
                                        awaitFirstDown(requireUnconsumed = false)
                                        do {
                                            val event = awaitPointerEvent()
                                            if (event.changes.size > 1) {
                                                // The scale is multiplied per event with no bounds
                                                // applied here. For example, two pinches of 1.5 each
                                                // give 2.25, which the badge shows as 225%.
                                                scale *= event.calculateZoom()
                                                val pan = event.calculatePan()
                                                offsetX += pan.x
                                                offsetY += pan.y
                                                // Consuming the changes of multi-pointer events
                                                // stops the list from also scrolling during a pinch.
                                                event.changes.forEach { it.consume() }
                                            }
                                        } while (event.changes.any { it.pressed })
                                    }
                                }
                                .pointerInput(Unit) {
                                    // A second pointerInput handles double taps independently of
                                    // the pinch handler, returning the list to 100% with no
                                    // offset.
                                    detectTapGestures(onDoubleTap = {
                                        scale = 1f
                                        offsetX = 0f
                                        offsetY = 0f
                                    })
                                },
                            state = lazyListState
                        ) {
                            // LazyColumn rejects duplicate keys. Combining chapter, page, global
                            // number and URL hash keeps each row's key unique and stable as
                            // chapters are appended.
                            items(pages, key = { page ->
                                "IMMUTABLE_${page.chapterNumber}_P${page.pageNumberInChapter}_G${page.globalPageNumber}_${page.url.hashCode()}"
                            }) { page ->
                                SimpleMangaPageItem(page)
                            }
                            // The bottom spinner row appears only while a chapter is loading and
                            // the end has not been reached.
                            if (isLoadingNextChapter.value && !allChaptersDataAvailable.get()) {
                                item(key = "loading_indicator") {
                                    Box(
                                        modifier = Modifier
                                            .fillMaxWidth()
                                            .padding(16.dp),
                                        contentAlignment = Alignment.Center
                                    ) {
                                        CircularProgressIndicator()
                                    }
                                }
                            }
                            // allChaptersDataAvailable is an atomic rather than Compose state, so
                            // the end message appears on the next recomposition triggered by other
                            // state, such as isLoadingNextChapter.
                            if (allChaptersDataAvailable.get() && loadedChapterNumbers.isNotEmpty() &&
                                !isLoadingNextChapter.value && pages.isNotEmpty()
                            ) {
                                item(key = "end_message") {
                                    Text(
                                        text = "Plus de scan pour $scanTitle.",
                                        modifier = Modifier
                                            .fillMaxWidth()
                                            .padding(horizontal = 16.dp, vertical = 48.dp),
                                        color = Color.Gray,
                                        fontSize = 16.sp,
                                        fontWeight = FontWeight.Bold,
                                        textAlign = TextAlign.Center
                                    )
                                }
                            }
                        }
                    }
                    // The percentage badge appears only while zoomed in above 100%.
                    if (scale > 1f) {
                        Text(
                            text = "${(scale * 100).toInt()}%",
                            modifier = Modifier
                                .align(Alignment.TopEnd)
                                .padding(16.dp)
                                .background(Color.Black.copy(alpha = 0.7f), RoundedCornerShape(4.dp))
                                .padding(horizontal = 8.dp, vertical = 4.dp),
                            color = Color.White,
                            fontSize = 12.sp
                        )
                    }
                }
            }
        }
    }

    /**
     * Shown both when the reader has no pages at all and when a single page image fails. The
     * button opens the releases page of a separate reader app through ACTION_VIEW.
     */
    @Composable
    private fun ChapterUnavailableFallback(modifier: Modifier = Modifier) {
        val context = LocalContext.current
        Column(
            modifier = modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                text = "Ce scan est pas dispobible essaye l'application d\u00e9di\u00e9 kotatsu-redo",
                color = Color.White,
                fontSize = 16.sp,
                fontWeight = FontWeight.Medium,
                textAlign = TextAlign.Center,
                lineHeight = 22.sp
            )
            Spacer(modifier = Modifier.height(18.dp))
            val releasesUrl = "https://github.com/Kotatsu-Redo/Kotatsu-Redo/releases"
            Button(
                onClick = {
                    context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(releasesUrl)))
                },
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(10.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = Color(0xFFFC6E5E),
                    contentColor = Color.White
                )
            ) {
                Text(text = "Kotatsu-Redo")
            }
            Spacer(modifier = Modifier.height(20.dp))
            Image(
                painter = painterResource(R.drawable.kiboplage),
                contentDescription = "Mascot",
                modifier = Modifier
                    .heightIn(max = 180.dp)
                    .clip(RoundedCornerShape(8.dp)),
                contentScale = ContentScale.Fit
            )
        }
    }

    @OptIn(ExperimentalGlideComposeApi::class)
    @Composable
    internal fun SimpleMangaPageItem(page: MangaPage) {
        val context = LocalContext.current
        val localPath = getLocalChapterImagePath(
            context,
            anime.name,
            scanTitle,
            page.chapterNumber,
            page.pageNumberInChapter
        )
        val imageUrl = if (localPath != null) "file://$localPath" else page.url
        // The 200 dp minimum keeps a row without an image from collapsing, so rows still waiting
        // for their image occupy space in the list.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .defaultMinSize(minHeight = 200.dp)
                .background(Color(0xFF1A1A1A))
        ) {
            // pageNumberInChapter is zero-based, so 1 is added for the spoken page number.
            val contentDescription = "Page ${page.pageNumberInChapter + 1} of Chapter ${page.chapterNumber}"
            // The request is built from this item's own transform, kept across recompositions:
            // GlideImage's composable placeholders build a new request each time the page is
            // recomposed, and a page whose image had already arrived then stayed on its spinner.
            GlideSubcomposition(
                model = HostSettings.url(imageUrl),
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight(),
                requestBuilderTransform = { builder ->
                    Log.d("SimpleMangaPageItem", "Loading image for ${page.url.trim()}")
                    builder
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .skipMemoryCache(false)
                        .downsample(DownsampleStrategy.FIT_CENTER)
                        .priority(Priority.HIGH)
                        .encodeQuality(95)
                }
            ) {
                // Shows a spinner while loading. On failure it shows the fallback panel at least
                // 400 dp tall; on success it shows the image at full width, with height following
                // its aspect ratio.
                when (state) {
                    RequestState.Loading -> CircularProgressIndicator()
                    is RequestState.Failure -> ChapterUnavailableFallback(
                        modifier = Modifier
                            .fillMaxWidth()
                            .heightIn(min = 400.dp)
                            .background(Color(0xFF2A2A2A))
                            .padding(24.dp)
                    )
                    is RequestState.Success -> Image(painter, contentDescription, Modifier.fillMaxWidth(), contentScale = ContentScale.FillWidth)
                }
            }
        }
    }

    /**
     * The same preference file that getLastReadChapterInfo scans for timestamps.
     */
    private fun getSharedPreferences(): SharedPreferences {
        return getSharedPreferences("MangaProgressReader", Context.MODE_PRIVATE)
    }

    /**
     * Writes only the started flag. It deliberately skips the restoration gate and leaves the
     * timestamp unchanged, so it never affects which chapter counts as last read.
     */
    private fun markChapterAsStarted(chapterNumber: Int) {
        if (!::anime.isInitialized || scanTitle.isBlank()) return
        val editor = getSharedPreferences().edit()
        val chapterKeyPrefix = "${anime.name}_$scanTitle"
        val chapterStorageKey = "${chapterKeyPrefix}_chapter_$chapterNumber"
        editor.putBoolean("$chapterStorageKey-started", true)
        editor.apply()
        Log.d("ChapterReader", "Marked chapter $chapterNumber as started without changing page position")
    }

    /**
     * Writes per-chapter keys named "<anime>_<scan>_chapter_<n>" plus a suffix, and one global
     * index per scan. For example, page 7 of 20 in chapter 12 stores pageIndex 7 and completed
     * false, while page 19 of 20 stores completed true.
     */
    private fun saveChapterProgress(
        chapterNumber: Int,
        pageIndexInChapter: Int,
        totalPagesInChapter: Int,
        globalPageIndex: Int? = null,
        started: Boolean = false
    ) {
        if (!::anime.isInitialized || scanTitle.isBlank()) {
            Log.w("ChapterReader", "Cannot save progress: anime not initialized or scanTitle is blank")
            return
        }
        if (!_initialRestorationComplete.value) {
            Log.d("ChapterReader", "Skipping save - initial restoration not complete yet (saveChapterProgress check)")
            return
        }
        val editor = getSharedPreferences().edit()
        val baseKeyPrefix = "${anime.name}_${scanTitle}"
        val chapterStorageKey = "${baseKeyPrefix}_chapter_$chapterNumber"
        Log.d("ChapterReader", "Saving progress for $scanTitle - Chapter $chapterNumber")
        Log.d("ChapterReader", "Page index: $pageIndexInChapter/$totalPagesInChapter")
        if (started) {
            editor.putBoolean("$chapterStorageKey-started", true)
            Log.d("ChapterReader", "Marked chapter as started: $chapterStorageKey-started = true")
        }
        editor.putInt("$chapterStorageKey-pageIndex", pageIndexInChapter)
        Log.d("ChapterReader", "Saved page index: $chapterStorageKey-pageIndex = $pageIndexInChapter")
        // getLastReadChapterInfo picks the entry with the newest value of this timestamp.
        editor.putLong("$chapterStorageKey-pageIndex_timestamp", System.currentTimeMillis())
        // This is overwritten on every save, so scrolling back from the last page marks the
        // chapter as not completed again. A total of 0 never counts as completed.
        val isChapterCompleted = totalPagesInChapter > 0 && pageIndexInChapter == (totalPagesInChapter - 1)
        editor.putBoolean("$chapterStorageKey-completed", isChapterCompleted)
        Log.d("ChapterReader", "Marked chapter as completed: $chapterStorageKey-completed = $isChapterCompleted")
        globalPageIndex?.let {
            editor.putInt("${baseKeyPrefix}_globalPageIndex", it)
            Log.d("ChapterReader", "Saved global page index: ${baseKeyPrefix}_globalPageIndex = $it")
        }
        editor.apply()
        Log.d("ChapterReader", "Progress saved successfully for Chapter $chapterNumber")
    }

    /**
     * Records in a separate preference file that this anime was last opened as a scan, and which
     * scan was opened. Any failure is only logged.
     */
    private suspend fun saveContentTypeSelection(context: Context, animeName: String, isManga: Boolean, scanTitle: String) {
        withContext(Dispatchers.IO) {
            try {
                context.getSharedPreferences("ContentTypeSelection", Context.MODE_PRIVATE)
                    .edit()
                    .putBoolean("${animeName}_isManga", isManga)
                    .putString("${animeName}_scanTitle", scanTitle)
                    .putLong("${animeName}_timestamp", System.currentTimeMillis())
                    .apply()

                AppLog.info("ChapterReader", "Saved content type selection: $animeName -> isManga=$isManga, scanTitle=$scanTitle")
            } catch (e: Exception) {
                AppLog.error("ChapterReader", "Failed to save content type selection", e)
            }
        }
    }

    /**
     * Scans every progress key of this anime and keeps the entry with the newest timestamp. With
     * no matching keys, it returns ("", 0, 0). Only timestamps above 0 count, and on a tie the
     * first key seen is kept.
     */
    private fun getLastReadChapterInfo(context: Context, animeName: String): Triple<String, Int, Int> {
        val sharedPreferences: SharedPreferences = context.getSharedPreferences("MangaProgressReader", Context.MODE_PRIVATE)
        var lastReadScan = ""
        var lastReadChapter = 0
        var lastReadPageIndex = 0
        var latestTimestamp = 0L
        val allKeys = sharedPreferences.all.keys
        val keysForAnime = allKeys.filter {
            it.startsWith("${animeName}_") &&
                    it.contains("_chapter_") &&
                    it.endsWith("-pageIndex_timestamp")
        }
        for (key in keysForAnime) {
            val timestamp = sharedPreferences.getLong(key, 0L)
            if (timestamp > latestTimestamp) {
                latestTimestamp = timestamp
                // For example, "Foo_S 1_chapter_12-pageIndex_timestamp" becomes the base key
                // "Foo_S 1_chapter_12", from which the regex extracts scan "S 1" and chapter 12.
                val baseKey = key.removeSuffix("-pageIndex_timestamp")
                // Pattern.quote makes any regex characters in the anime name match literally.
                val pattern = Pattern.compile("${Pattern.quote(animeName)}_(.+)_chapter_(\\d+)")
                val matcher = pattern.matcher(baseKey)
                if (matcher.find()) {
                    lastReadScan = matcher.group(1)
                    lastReadChapter = matcher.group(2).toIntOrNull() ?: 0
                    lastReadPageIndex = sharedPreferences.getInt("$baseKey-pageIndex", 0)
                }
            }
        }
        return Triple(lastReadScan, lastReadChapter, lastReadPageIndex)
    }

    /** The highest chapter that has pages or was found empty or skipped, null before any. */
    private fun highestLoadedOrSkippedChapter(): Int? = (chapterPageUrls.keys + loadedChapterNumbers).maxOrNull()

    /**
     * Returns the chapter after the highest one that was loaded or skipped, jumping ahead to the
     * smallest downloaded chapter at or above it. This check runs online too. For example, highest
     * 12 with downloads [10, 15] returns 15, while no download at 13 or above returns 13.
     */
    internal fun getNextChapterToLoad(): Int {
        if (chapterPageUrls.isEmpty()) {
            return initialChapterNumber
        }
        val lastAvailableChapter = highestLoadedOrSkippedChapter() ?: initialChapterNumber
        val nextChapterNumber = lastAvailableChapter + 1
        val offlineAvailableScans = getOfflineAvailableScans(this, anime.name)
        val availableOfflineChapters = offlineAvailableScans[scanTitle] ?: emptyList()
        val nextOfflineChapter = availableOfflineChapters.filter { it >= nextChapterNumber }.minOrNull()
        if (nextOfflineChapter != null) {
            Log.d("ChapterReader", "Found next available offline chapter: $nextOfflineChapter (was looking for $nextChapterNumber)")
            return nextOfflineChapter
        }
        Log.d("ChapterReader", "Next chapter to load: $nextChapterNumber (after successful chapter $lastAvailableChapter)")
        return nextChapterNumber
    }

    /**
     * Loads one chapter's pages and appends them to visiblePages, after a chain of guards.
     * Downloaded pages come first; otherwise URLs are built from the cached JSON, and if the JSON
     * is missing while online it is fetched first.
     */
    internal fun loadChapterDataDirectly(chapterNumber: Int) {
        // A non-positive chapter number means there is nothing left to load, so the end flag is
        // set.
        if (chapterNumber <= 0) {
            Log.w("ChapterReader", "Invalid chapter number $chapterNumber, cannot load.")
            allChaptersDataAvailable.set(true)
            return
        }
        // The chapter must be in both sets to be skipped. This lets an initial chapter stored with
        // an empty list still be filled.
        if (loadedChapterNumbers.contains(chapterNumber) && chapterPageUrls.containsKey(chapterNumber)) {
            Log.d("ChapterReader", "Chapter $chapterNumber already processed and loaded with pages.")
            return
        }

        val isOffline = isOfflineMode(this)

        // Allow infinite scrolling for online content, but respect offline limits
        if (!isOffline) {
            // Online, the gap is measured from the highest chapter with pages. For example,
            // highest 10 and a request for 61 gives a gap of 51, so loading stops for good.
            val lastAvailableChapter = chapterPageUrls.keys.maxOrNull() ?: 0
            val gapFromLast = chapterNumber - lastAvailableChapter

            if (gapFromLast > 50) {
                Log.d("ChapterReader", "Infinite scroll limit reached - tried $gapFromLast chapters ahead without success")
                allChaptersDataAvailable.set(true)
                return
            }

            if (gapFromLast > 1) {
                Log.d("ChapterReader", "Infinite scroll: continuing to try chapter $chapterNumber (gap: $gapFromLast from last successful: $lastAvailableChapter)")
            }
        } else {
            if (allChaptersDataAvailable.get() && isOffline) {
                Log.d("ChapterReader", "All chapters reported as available offline, not loading Ch $chapterNumber.")
                return
            }
        }
        // forceLoadNextChapter writes lastChapterLoadTime just before calling here, so that path
        // normally reaches this check with a gap of 0.
        val currentTime = System.currentTimeMillis()
        val timeSinceLastLoad = currentTime - lastChapterLoadTime
        val isSequentialLoad = (highestLoadedOrSkippedChapter()?.let { chapterNumber == it + 1 } ?: false)
        // A chapter whose number is one past the highest loaded or skipped chapter is exempt from
        // this throttle, so scrolling straight into the next chapter is never dropped. A zero gap
        // (the same millisecond) also passes.
        if (timeSinceLastLoad < 100 && timeSinceLastLoad > 0 && !isSequentialLoad) {
            Log.d("ChapterReader", "Throttling chapter load request for Ch $chapterNumber - too soon after last load")
            return
        }
        lastChapterLoadTime = currentTime
        // While another load runs, only the chapter directly after the highest chapter with pages
        // may start, so one unrelated load cannot block scrolling onward.
        if (isLoadingNextChapter.value) {
            val lastLoadedChapter = chapterPageUrls.keys.maxOrNull() ?: 0
            if (chapterNumber == lastLoadedChapter + 1) {
                Log.d("ChapterReader", "Allowing sequential chapter $chapterNumber to proceed despite loading in progress")
            } else {
                Log.d("ChapterReader", "Another chapter load is already in progress. Will skip loading Ch $chapterNumber for now.")
                return
            }
        }
        isLoadingNextChapter.value = true
        Log.d("ChapterReader", "Attempting to load data for Chapter $chapterNumber (direct)")
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val isOnline = !isOfflineMode(this@ChapterReaderActivity)
                val offlineChapterPages = getOfflineChapterPages(this@ChapterReaderActivity, anime.name, scanTitle, chapterNumber)
                // Downloaded pages win over the online list. Online extraction may send probe
                // requests, which is why it runs inside this IO coroutine.
                val extractedPageUrls = when {
                    offlineChapterPages.isNotEmpty() -> {
                        Log.d("ChapterReader", "Using offline chapter $chapterNumber: ${offlineChapterPages.size} pages (prioritized over online)")
                        offlineChapterPages
                    }
                    isOnline && cachedJsContent != null -> {
                        val onlineChapterPages = extractChapterUrlsFromJs(chapterNumber, cachedJsContent!!)
                        if (onlineChapterPages.isNotEmpty()) {
                            Log.d("ChapterReader", "Online chapter $chapterNumber: found ${onlineChapterPages.size} pages (offline not available)")
                            onlineChapterPages
                        } else emptyList()
                    }
                    else -> emptyList()
                }
                // The loading flag is cleared before handing off to the fetch, so that the fetch's
                // own later call here passes the in-progress check.
                if (extractedPageUrls.isEmpty() && isOnline && cachedJsContent == null) {
                    val apiUrl = anime.scans[scanTitle]?.imageurl?.let { imageUrl ->
                        constructApiUrlFromImageUrl(imageUrl)
                            ?: "https://anime-sama.to/s2/scans/get_nb_chap_et_img.php?oeuvre=${URLEncoder.encode(anime.name, "UTF-8")}"
                    } ?: "https://anime-sama.to/s2/scans/get_nb_chap_et_img.php?oeuvre=${URLEncoder.encode(anime.name, "UTF-8")}"
                    Log.d("ChapterReader", "JS content not cached for Ch $chapterNumber, attempting to fetch it first. API URL: $apiUrl")
                    withContext(Dispatchers.Main) {
                        isLoadingNextChapter.value = false
                    }
                    loadJsContentAndPotentiallyNextChapters(apiUrl, chapterNumber)
                    return@launch
                }
                withContext(Dispatchers.Main) {
                    if (extractedPageUrls.isNotEmpty()) {
                        chapterPageUrls[chapterNumber] = extractedPageUrls
                        loadedChapterNumbers.add(chapterNumber)
                        // Global numbers continue from the current list size. For example, 45
                        // visible pages followed by a 20-page chapter are numbered 45 to 64.
                        val firstGlobalPageNumber = visiblePages.size
                        visiblePages.addAll(extractedPageUrls.mapIndexed { index, url ->
                            MangaPage(url, chapterNumber, index, extractedPageUrls.size, firstGlobalPageNumber + index)
                        })
                    } else {
                        // An empty chapter is marked handled so the next call moves past it.
                        // Offline, an empty chapter ends loading; online, further numbers are
                        // still tried up to the gap limit.
                        loadedChapterNumbers.add(chapterNumber)
                        if (!isOnline) {
                            allChaptersDataAvailable.set(true)
                        }
                    }
                }
            } catch (e: Exception) {
                Log.e("ChapterReader", "Error processing chapter $chapterNumber data: ${e.message}", e)
            } finally {
                // Runs even after the early return into the fetch path, which is harmless because
                // the flag was already cleared there.
                withContext(Dispatchers.Main) {
                    isLoadingNextChapter.value = false
                }
            }
        }
    }

    /**
     * Makes sure the chapter JSON is available and then continues to a chapter load. It uses the
     * in-memory or global cache when possible; otherwise it claims the fetch flag and starts one
     * network fetch.
     */
    private fun loadJsContentAndPotentiallyNextChapters(
        apiUrl: String,
        chapterToLoadAfterJsFetch: Int? = null,
        shouldSetLoadingState: Boolean = true
    ) {
        // An empty URL cannot be fetched, so the reader is treated as finished and the spinner is
        // cleared.
        if (apiUrl.isEmpty()) {
            Log.w("ChapterReader", "API URL is empty, cannot fetch chapter data.")
            allChaptersDataAvailable.set(true)
            isLoadingNextChapter.value = false
            return
        }

        // Check persistent cache first
        if (globalJsContentCache.containsKey(apiUrl)) {
            cachedJsContent = globalJsContentCache[apiUrl]
            Log.d("ChapterReader", "Using persistent cache for chapter data")
        }

        if (cachedJsContent != null) {
            // When no specific chapter was requested, the next chapter is computed. Nothing
            // happens at the end, for an invalid number, or for a chapter already handled.
            val actualChapterToLoad = chapterToLoadAfterJsFetch ?: getNextChapterToLoad()
            if (allChaptersDataAvailable.get() || actualChapterToLoad <= 0 || loadedChapterNumbers.contains(actualChapterToLoad)) {
                Log.d("ChapterReader", "Chapter data cached but no chapter to load (chapterToLoad=$actualChapterToLoad, allAvailable=${allChaptersDataAvailable.get()}, alreadyLoaded=${loadedChapterNumbers.contains(actualChapterToLoad)})")
                return
            }
            Log.d("ChapterReader", "Chapter data cached. Attempting to load chapter $actualChapterToLoad")
            loadChapterDataDirectly(actualChapterToLoad)
            return
        }
        if (isJsCurrentlyFetching.get()) {
            Log.d("ChapterReader", "Chapter data fetch already in progress. Waiting for it to complete.")
            return
        }
        // compareAndSet closes the window between the check above and setting the flag, so two
        // callers can never both start a fetch.
        if (!isJsCurrentlyFetching.compareAndSet(false, true)) {
            Log.d("ChapterReader", "Chapter data fetch started by another thread just now. Waiting.")
            return
        }
        if (shouldSetLoadingState) {
            isLoadingNextChapter.value = true
        }
        Log.d("ChapterReader", "Fetching chapter data from API: $apiUrl")
        CoroutineScope(Dispatchers.IO).launch {
            loadJsContentAndNextChapters(apiUrl, chapterToLoadAfterJsFetch)
        }
    }

    /**
     * Performs a blocking HTTP GET with 15-second timeouts and browser-like headers, including a
     * Referer. On success it fills both caches and continues on the main thread; any other outcome
     * goes to the offline fallback.
     */
    private suspend fun loadJsContentAndNextChapters(apiUrl: String, chapterToLoadAfterJsFetch: Int?) {
        try {
            val client = OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .build()
            val request = Request.Builder()
                .url(HostSettings.url(apiUrl))
                .addHeader("User-Agent", "Mozilla/5.0 (Linux; Android 10; K) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/134.0.6998.108 Mobile Safari/537.36")
                .addHeader("Accept", "*/*")
                .addHeader("Accept-Language", "en-US,en;q=0.5")
                .addHeader("Connection", "keep-alive")
                .addHeader("Referer", "https://anime-sama.to/")
                .build()
            val response = client.newCall(request).execute()
            if (response.isSuccessful) {
                // A successful response with a null body falls through to the error log and the
                // fallback.
                val content = response.body?.string()
                if (content != null) {
                    Log.d("ChapterReader", "Successfully fetched chapter data (${content.length} chars)")
                    cachedJsContent = content
                    ChapterReaderActivity.globalJsContentCache[apiUrl] = content
                    withContext(Dispatchers.Main) {
                        loadJsContentAfterFetch(chapterToLoadAfterJsFetch)
                    }
                    return
                }
            }
            Log.e("ChapterReader", "Failed to fetch chapter data: ${response.code} ${response.message}")
        } catch (e: Exception) {
            Log.e("ChapterReader", "Error fetching chapter data: ${e.message}", e)
        }
        withContext(Dispatchers.Main) { loadJsContentOfflineFallback() }
    }

    /**
     * Runs on the main thread after a successful fetch. It releases the fetch flag and loads the
     * requested chapter, or the next one if none was requested, unless that chapter is invalid or
     * already handled.
     */
    private fun loadJsContentAfterFetch(chapterToLoadAfterJsFetch: Int?) {
        isJsCurrentlyFetching.set(false)
        val chapterToLoad = chapterToLoadAfterJsFetch ?: getNextChapterToLoad()
        if (chapterToLoad > 0 && !loadedChapterNumbers.contains(chapterToLoad)) {
            Log.d("ChapterReader", "JS content fetched successfully. Loading chapter $chapterToLoad")
            loadChapterDataDirectly(chapterToLoad)
        } else {
            isLoadingNextChapter.value = false
        }
    }

    /**
     * After a failed fetch, the end flag is set so scrolling stops requesting chapters until
     * connectivity changes. A toast appears only when nothing is downloaded and nothing is on
     * screen.
     */
    private fun loadJsContentOfflineFallback() {
        isJsCurrentlyFetching.set(false)
        allChaptersDataAvailable.set(true)
        isLoadingNextChapter.value = false

        val offlineScans = getOfflineAvailableScans(this, anime.name)
        val availableOfflineChapters = offlineScans[scanTitle] ?: emptyList()

        if (availableOfflineChapters.isEmpty() && visiblePages.isEmpty()) {
            Toast.makeText(
                this,
                "Unable to load chapters - no internet connection and no offline content available",
                Toast.LENGTH_LONG
            ).show()
        } else if (availableOfflineChapters.isNotEmpty()) {
            Log.d("ChapterReader", "${availableOfflineChapters.size} offline chapters available as fallback")
        }
    }

    /**
     * Reads the page count for a chapter from a JSON object keyed by chapter number as a string.
     * For example, {"12": 3} with base ".../Foo/" yields ".../Foo/12/1.jpg" to "3.jpg". A missing
     * key, a zero count or malformed JSON yields an empty list.
     */
    internal fun extractChapterUrlsFromJs(chapterNumber: Int, jsonContent: String): List<String> {
        return try {
            Log.d("ChapterReader", "Looking for chapter $chapterNumber in JSON content")
            val jsonObject = JSONObject(jsonContent)
            val pageCount = jsonObject.optInt(chapterNumber.toString(), 0)
            if (pageCount > 0) {
                val imageBase = anime.scans[scanTitle]?.imageurl

                if (imageBase.isNullOrEmpty()) {
                    Log.e("ChapterReader", "Scan imageurl is null or empty for $scanTitle")
                    return emptyList()
                }

                // May block on up to four network probes, so this must not run on the main thread.
                val actualBase = resolveWorkingImageBase(imageBase, chapterNumber)

                val pageUrls = (1..pageCount).map { pageNum ->
                    "$actualBase$chapterNumber/$pageNum.jpg"
                }

                Log.d("ChapterReader", "Generated $pageCount URLs for chapter $chapterNumber using base: $actualBase")
                pageUrls
            } else {
                Log.d("ChapterReader", "No pages found for chapter $chapterNumber")
                emptyList()
            }
        } catch (e: Exception) {
            Log.e("ChapterReader", "Error extracting URLs for chapter $chapterNumber: ${e.message}", e)
            emptyList()
        }
    }

    /**
     * Finds an image directory that actually serves the chapter's first page by probing name
     * variants under the same parent path. The first working base is cached for all later
     * chapters. If none works, the normalized raw base is returned without caching, so the next
     * chapter probes again.
     */
    private fun resolveWorkingImageBase(rawBase: String, sampleChapter: Int): String {
        resolvedImageBaseUrl?.let { return it }

        // A trailing slash is added so the base can be compared with the candidate bases, which
        // always end in a slash.
        val raw = if (rawBase.endsWith("/")) rawBase else "$rawBase/"
        val probeUrl = "$sampleChapter/1.jpg"

        val basePath = raw.trimEnd('/').substringBeforeLast('/') // ".../s2/scans"
        val slug = raw.trimEnd('/').substringAfterLast('/') // "One Piece"

        // Probe the directory name as given and title-cased, then the anime name in both forms
        val candidateDirNames = linkedSetOf<String>()
        // The linked set drops duplicate names while keeping probe order. For example, the slug
        // "foo bar" is tried before "Foo Bar", followed by the anime name in both forms.
        candidateDirNames.add(slug)
        candidateDirNames.add(titleCaseWords(slug))
        candidateDirNames.add(anime.name)
        candidateDirNames.add(titleCaseWords(anime.name))

        for (dirName in candidateDirNames) {
            val candidateBase = "$basePath/$dirName/"
            if (imageUrlLoads(candidateBase + probeUrl)) {
                if (candidateBase != raw) {
                    Log.d("ChapterReader", "Corrected image base: $raw -> $candidateBase")
                }
                resolvedImageBaseUrl = candidateBase
                return candidateBase
            }
        }

        Log.w("ChapterReader", "Could not verify an image base, using primary: $raw")
        return raw
    }

    /**
     * Uppercases the first character of each space-separated word and leaves the rest unchanged.
     * Empty pieces from repeated spaces are kept, so "foo  bar" becomes "Foo  Bar".
     */
    private fun titleCaseWords(text: String): String {
        return text.split(" ").joinToString(" ") { word ->
            if (word.isNotEmpty()) {
                word[0].uppercaseChar() + word.substring(1)
            } else {
                word
            }
        }
    }

    /**
     * Probes one URL with a Range header for the first two bytes, so the whole image is not
     * downloaded. Any 2xx response counts as loaded, including 206, or 200 from a server that
     * ignores Range. use closes the response, and an exception counts as not loaded.
     */
    private fun imageUrlLoads(url: String): Boolean {
        return try {
            val client = OkHttpClient.Builder()
                .connectTimeout(8, TimeUnit.SECONDS)
                .readTimeout(8, TimeUnit.SECONDS)
                .build()
            val request = Request.Builder()
                .url(HostSettings.url(url))
                .addHeader("User-Agent", "Mozilla/5.0 (Linux; Android 10; K) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/134.0.6998.108 Mobile Safari/537.36")
                .addHeader("Accept", "image/avif,image/webp,image/apng,image/*,*/*;q=0.8")
                .addHeader("Referer", "https://anime-sama.to/")
                .addHeader("Range", "bytes=0-1")
                .build()
            client.newCall(request).execute().use { it.isSuccessful }
        } catch (e: Exception) {
            Log.w("ChapterReader", "Image probe failed for $url: ${e.message}")
            false
        }
    }

    /**
     * Warms Glide's disk cache for upcoming pages at the list width, blocking an IO coroutine per
     * URL. Remote URLs are skipped while offline, but local file URLs still load.
     */
    internal fun preloadImages(urls: List<String>, targetWidth: Int, context: Context) {
        for (url in urls) {
            if (url.isNotBlank() && !preloadedUrls.contains(url)) {
                if (url.startsWith("http") && isOfflineMode(context)) {
                    Log.d("ChapterReader", "Skipping online image preload (offline mode): $url")
                    continue
                }
                CoroutineScope(Dispatchers.IO).launch {
                    try {
                        // Falls back to the display width when the list has not been measured yet.
                        val widthPixels = if (targetWidth > 0) targetWidth else resources.displayMetrics.widthPixels
                        if (widthPixels <= 0) {
                            Log.w("ChapterReader", "Cannot preload image, target width is zero for $url")
                            return@launch
                        }
                        // The width is part of the signature, so each width gets its own cache
                        // entry and a resize loads fresh images.
                        Glide.with(context)
                            .`as`(Drawable::class.java)
                            .load(HostSettings.url(url))
                            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                            .override(widthPixels, Target.SIZE_ORIGINAL)
                            .downsample(DownsampleStrategy.FIT_CENTER)
                            .skipMemoryCache(false)
                            .signature(ObjectKey("${url}_w$widthPixels"))
                            .error(android.R.drawable.ic_menu_report_image)
                            .submit()
                            .get()
                        preloadedUrls.add(url)
                        Log.d("ChapterReader", "Successfully preloaded and cached: $url at width $widthPixels")
                    } catch (e: Exception) {
                        Log.e("ChapterReader", "Failed to preload image: $url", e)
                    }
                }
            }
        }
    }

    /**
     * Decodes upcoming pages and keeps the drawables in memory, up to 12. A URL is marked in
     * progress before launching, so repeated index changes skip it.
     */
    internal fun preRenderImages(urls: List<String>, targetWidth: Int, context: Context) {
        for (url in urls) {
            if (url.isNotBlank() && !preRenderedImages.containsKey(url) && !preRenderingInProgress.contains(url)) {
                if (url.startsWith("http") && isOfflineMode(context)) {
                    Log.d("ChapterReader", "Skipping online image pre-render (offline mode): $url")
                    continue
                }
                preRenderingInProgress.add(url)
                CoroutineScope(Dispatchers.IO).launch {
                    try {
                        val widthPixels = if (targetWidth > 0) targetWidth else resources.displayMetrics.widthPixels
                        if (widthPixels > 0) {
                            val drawable = Glide.with(context)
                                .`as`(Drawable::class.java)
                                .load(HostSettings.url(url))
                                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                                .override(widthPixels, Target.SIZE_ORIGINAL)
                                .downsample(DownsampleStrategy.FIT_CENTER)
                                .skipMemoryCache(false)
                                .signature(ObjectKey("${url}_w${widthPixels}_prerender"))
                                .error(android.R.drawable.ic_menu_report_image)
                                .submit()
                                .get()
                            // Synchronized because several IO coroutines insert concurrently. For
                            // example, with 12 entries stored, the 13th evicts the earliest
                            // inserted one.
                            synchronized(preRenderedImages) {
                                if (preRenderedImages.size >= maxPreRenderedImages) {
                                    val oldestKey = preRenderedImages.keys.first()
                                    preRenderedImages.remove(oldestKey)
                                    Log.d("ChapterReader", "Removed old pre-rendered image: ${oldestKey.trim()}")
                                }
                                preRenderedImages[url] = drawable
                                Log.d("ChapterReader", "Successfully pre-rendered: ${url.trim()} (${preRenderedImages.size}/$maxPreRenderedImages)")
                            }
                        } else {
                            Log.w("ChapterReader", "Cannot pre-render image, target width is zero for $url")
                            preRenderingInProgress.remove(url)
                        }
                    } catch (e: Exception) {
                        Log.e("ChapterReader", "Failed to pre-render image: $url", e)
                    } finally {
                        // Always clears the in-progress mark, so a URL that failed can be tried
                        // again on a later index change.
                        preRenderingInProgress.remove(url)
                    }
                }
            }
        }
    }

    /**
     * A snapshot state list, so appending pages recomposes the screen. It is declared last, but
     * all property initializers run during construction, so it exists before onCreate adds to it.
     */
    internal val visiblePages = mutableStateListOf<MangaPage>()

}
