/*
 * Holds screen state for two flows: episode thumbnails for a series fetched from the Simkl API,
 * and manga chapter lists built from a scan site's JSON of chapter page counts. Thumbnails and
 * episode lengths live in snapshot maps keyed by episode number, and are cleared whenever the
 * requested URL or season changes. Chapter loading runs in a cancellable viewModelScope job. It
 * tries candidate API URLs in order, turns the first non-empty JSON into per-chapter page URLs and
 * publishes them on the main thread; if no candidate answers, it falls back to chapters stored
 * offline. The loading flags and the current-scan markers decide whether a later call reuses the
 * earlier result or fetches again.
 */
package io.melbenex.clarity

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.AppLog
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONArray
import org.json.JSONObject

class EpisodesViewModel : ViewModel() {

    data class Chapter(val number: Int, val urls: List<String>)

    // Episode properties
    private val _thumbnails = SnapshotStateMap<Int, String>()
    /**
     * Read-only view of the same SnapshotStateMap object, so Compose readers of this map observe
     * entries as the fetch adds them.
     */
    val thumbnails: Map<Int, String> = _thumbnails

    private val _episodeLengths = SnapshotStateMap<Int, Int>()
    /**
     * The fetch writes only 0 here, once for each episode entry the API lists, so the keys show
     * which episodes exist.
     */
    val episodeLengths: Map<Int, Int> = _episodeLengths

    /**
     * URL and season of the last thumbnail request; a change in either clears the thumbnails
     * before the next fetch.
     */
    private var currentSimklurl: String? = null
    private var currentSeason: String? = null

    /**
     * Guard for thumbnail fetches: while it is true, a new fetchEpisodeThumbnails call returns at
     * once without doing any work.
     */
    private val isLoading = mutableStateOf(false)

    // Manga Chapter Reading Properties
    /**
     * Holds state about the loading process for the current scan *before* displaying chapters.
     */
    private val _isLoadingChapters: MutableState<Boolean> = mutableStateOf(false)
    /**
     * Exposed as State so Compose can observe it. It is true from the start of a fresh
     * fetchScanChapters run until publishing, an error, or the offline fallback turns it off.
     */
    val isLoadingChapters: State<Boolean> = _isLoadingChapters


    // Cache for chapter pages (Map<ChapterNumber, List<PageUrl>>)
    private val chapterCache = mutableMapOf<Int, List<String>>()

    /**
     * Chapter numbers of the current scan in ascending order, filled from either the API result or
     * the offline fallback.
     */
    private val _chapterNumbers = SnapshotStateList<Int>()

    // State for managing the processing status of chapters for the *current* scan.
    private var hasProcessedAllChaptersForCurrentScan = false
    /**
     * Scan URL of the latest chapter request; together with hasProcessedAllChaptersForCurrentScan
     * it decides whether a repeat call can return early.
     */
    private var currentScanUrl: String? = null
    /**
     * Raw JSON body from the last successful API fetch, paired with cachedJsScanUrl; it is
     * reparsed rather than fetched again when the same scan URL is loaded after the processed flag
     * drops.
     */
    private var cachedJsContent: String? = null
    private var cachedJsScanUrl: String? = null
    /**
     * Running chapter load; it is cancelled whenever a new load starts.
     */
    private var chapterJob: Job? = null

    private var currentAnimeName: String? = null
    private var currentImageUrl: String? = null

    // Holds the list of raw chapter identifiers (e.g., "chapter:1").
    private val _scanChapters = SnapshotStateList<String>()
    /**
     * Returns the live snapshot list itself, not a copy, so callers see later updates.
     */
    fun getScanChapters(): List<String> = _scanChapters
    // Function to explicitly update the scan chapters list
    fun updateScanChapters(chapters: List<String>) {
         // Replaces the contents in place, so observers already holding the list from
         // getScanChapters see the new entries.
         _scanChapters.clear()
         _scanChapters.addAll(chapters)
    }


    private fun setLoading(loading: Boolean) {
        isLoading.value = loading
    }

    fun isLoading(): Boolean = isLoading.value

    /**
     * After this, the next fetchScanChapters call cannot take the early return, and because
     * cachedJsContent becomes null it goes to the network even for the same scan URL.
     */
    fun clearChapterCache() {
        AppLog.info("MangaReader", "Clearing all chapter cache and state.")
        hasProcessedAllChaptersForCurrentScan = false
        chapterCache.clear()
        _chapterNumbers.clear()
        _scanChapters.clear()
        _isLoadingChapters.value = false // Ensure loading indicator is off when cache cleared
        cachedJsContent = null // Clear cached JS/JSON content
        currentScanUrl = null // Reset current scan tracker
        currentAnimeName = null // Reset anime name tracker
        currentImageUrl = null // Reset image URL tracker
    }

    /**
     * Nulling the URL and season makes the next fetchEpisodeThumbnails call count as a new
     * request.
     */
    fun clearThumbnails() {
        _thumbnails.clear()
        _episodeLengths.clear()
        currentSimklurl = null
        currentSeason = null
    }


    /**
     * Suspends while the request runs on the IO dispatcher. A null URL, or a fetch that is already
     * running, makes it return without touching the state.
     */
    suspend fun fetchEpisodeThumbnails(simklurl: String?, season: String?, force: Boolean = false) {
        if (simklurl == null) {
            return
        }
        if (isLoading()) {
            return
        }

        // Example: the same URL and season again keep the existing thumbnails and merge the new
        // response into them, while a different season clears them first.
        if (currentSimklurl != simklurl || currentSeason != season) {
            clearThumbnails()
            currentSimklurl = simklurl
            currentSeason = season
        }

        try {
            // The flag is set before the IO block, and the finally clause resets it even when the
            // request or the parsing throws.
            setLoading(true)
            withContext(Dispatchers.IO) {
                AppLog.info("EpisodesViewModel", "Fetching thumbnails from Simkl API: $simklurl")
                val client = OkHttpClient()
                val request = Request.Builder()
                    .url(HostSettings.url(simklurl))
                    .addHeader(
                        "simkl-api-key",
                        "YOUR_SIMKL_CLIENT_ID"
                    )
                    .build()

                val response = client.newCall(request).execute()
                if (!response.isSuccessful) {
                    AppLog.error("EpisodesViewModel", "Failed to fetch SIMKL data: ${response.code}")
                    // This leaves only the withContext block; finally still clears the loading
                    // flag, and any existing thumbnails stay.
                    return@withContext
                }

                response.body?.string()?.let { responseBody ->
                    val jsonArray = JSONArray(responseBody)
                    for (i in 0 until jsonArray.length()) {
                        val episode = jsonArray.getJSONObject(i)
                        // Only entries whose type is "episode" are used. A missing "type" or
                        // "episode" field throws, which ends the loop in the catch below, and
                        // entries added before that point remain.
                        if (episode.getString("type") == "episode") {
                            val episodeNumber = episode.getInt("episode")
                            val imgPath = episode.optString("img", null)
                            if (imgPath != null && !imgPath.isBlank()) {
                                val fullImageUrl = HostSettings.url("https://simkl.in/episodes/${imgPath}_w.webp")
                                _thumbnails[episodeNumber] = fullImageUrl
                                AppLog.info("EpisodesViewModel", "Added thumbnail for episode $episodeNumber: $fullImageUrl")
                            }
                            // Set for every episode entry, whether or not it has an image.
                            _episodeLengths[episodeNumber] = 0
                        }
                    }
                    AppLog.info("EpisodesViewModel", "Successfully fetched ${_thumbnails.size} thumbnails from Simkl API")
                }
            }
        } catch (e: Exception) {
            AppLog.errorWithCause("EpisodesViewModel", "Error fetching thumbnails from Simkl API: ${e.message}", e)
        } finally {
            setLoading(false)
        }
    }

    // Returns all fetched chapter numbers for the current scan.
    fun getChapterNumbers(): List<Int> = _chapterNumbers

    // Get pages for a specific chapter
    fun getChapterPages(chapterNumber: Int): List<String> {
        // Returns an empty list for any chapter that has no cached pages, which includes chapters
        // loaded by the offline fallback, since that path clears the cache.
        return chapterCache[chapterNumber] ?: emptyList()
    }


    // Fetches the chapter data for a given scan URL.
    fun fetchScanChapters(
        scanUrl: String,
        animeName: String,
        imageUrl: String,
        scanTitle: String, // Used for offline fallback
        context: Context // Used for offline fallback
    ) {
        // Remember the latest request parameters
        this.currentAnimeName = animeName
        this.currentImageUrl = imageUrl

        // --- Logic to handle cached or fresh fetch ---
        if (hasProcessedAllChaptersForCurrentScan && scanUrl == currentScanUrl) {
            // Early return: the previous run for this exact URL finished, so the published lists
            // are already current and only the indicator needs turning off.
            AppLog.info("MangaReader", "Using already processed chapters for current scan (${_chapterNumbers.size} chapters). Scan URL: $scanUrl")
            // Ensure loading is set to false if we are reusing cache
            if (_isLoadingChapters.value) {
                 _isLoadingChapters.value = false
            }
            return // No need to launch coroutine if using cache
        }

        // Reached when the URL differs from the last one or the last run did not finish;
        // currentScanUrl is updated before the job starts.
        _isLoadingChapters.value = true // Start loading process for new scan
        AppLog.info("MangaReader", "Starting to fetch/process chapters for scan URL: $scanUrl")
        currentScanUrl = scanUrl // Mark this as the scan being processed


        // Any earlier load is cancelled before the new job replaces it.
        chapterJob?.cancel()
        chapterJob = viewModelScope.launch(Dispatchers.IO) { // Use IO dispatcher for network/parsing
            try {
                 // Reuse the cached JSON content if present
                val chapterUrls = if (cachedJsContent == null || cachedJsScanUrl != scanUrl) {
                    // Fetch using OkHttp directly
                    val candidates = linkedSetOf<String>()
                    // 1) Using current imageUrl as base
                    constructApiUrlFromImageUrl(imageUrl)?.let { candidates.add(it) }

                    // 2) Using scheme+host of imageUrl
                    val encodedName = java.net.URLEncoder.encode(animeName, "UTF-8")
                    val schemeHost = try {
                        val u = java.net.URL(imageUrl)
                        "${u.protocol}://${u.host}"
                    } catch (_: Exception) { "https://anime-sama.to" }
                    // Second candidate. linkedSetOf keeps insertion order and drops it if it
                    // equals the first candidate.
                    candidates.add("$schemeHost/s2/scans/get_nb_chap_et_img.php?oeuvre=$encodedName")

                    var fetched: String? = null
                    var chapterUrlsRef: Map<Int, List<String>> = emptyMap()
                    // Candidates are tried in order. The first response that parses into at least
                    // one chapter wins, while null bodies or responses with zero chapters move on
                    // to the next candidate.
                    for (api in candidates) {
                        AppLog.info("MangaReader", "Fetching fresh chapter data from API: $api")
                        val s = fetchScanJsContent(api)
                        if (s != null) {
                            val m = extractChapterUrlsFromJson(s, imageUrl)
                            if (m.isNotEmpty()) {
                                fetched = s
                                chapterUrlsRef = m
                                AppLog.info("MangaReader", "Got ${chapterUrlsRef.size} chapters from $api")
                                break
                            } else {
                                AppLog.warn("MangaReader", "API returned 0 chapters for $api, trying next candidate if any")
                            }
                        }
                    }
                    // No candidate worked, so the offline fallback runs. The cached JSON fields
                    // stay untouched, so a later call goes to the network again.
                    if (fetched == null) {
                        AppLog.error("MangaReader", "No API candidate returned chapters, falling back to offline")
                        handleOfflineFallback(context, animeName, scanTitle)
                        return@launch
                    }
                    // Only the raw string is cached, keyed by scan URL. The else branch reparses
                    // it with the current imageUrl, so a new imageUrl for the same scan yields new
                    // page URLs.
                    cachedJsScanUrl = scanUrl
                    cachedJsContent = fetched // Cache the result string
                    chapterUrlsRef
                } else {
                     AppLog.info("MangaReader", "Using cached chapter data for $scanUrl")
                     // If cache exists, just parse it
                     extractChapterUrlsFromJson(cachedJsContent!!, imageUrl)
                }

                // Get sorted list
                val availableChapters = chapterUrls.keys.sorted()
                // The keys are sorted numerically. Example: {10, 2, 1} gives [1, 2, 10], not the
                // string order.
                AppLog.info("MangaReader", "Found ${availableChapters.size} total chapters for $scanUrl")

                // --- Update state on Main thread ---
                withContext(Dispatchers.Main) {
                    // The cache, both lists and the flags are all changed here on the main thread,
                    // which is where Compose reads the snapshot state.
                    chapterCache.clear() // Clear old cache data if any
                    chapterCache.putAll(chapterUrls)
                    _chapterNumbers.clear()
                    _chapterNumbers.addAll(availableChapters)
                    _scanChapters.clear()
                    _scanChapters.addAll(availableChapters.map { "chapter:$it" }) // Add formatted strings

                    // The flag is set only after publishing, and it is what lets the next call
                    // with the same URL return early.
                    hasProcessedAllChaptersForCurrentScan = true // Mark success for this scan
                    _isLoadingChapters.value = false // Stop loading indicator
                    AppLog.info("MangaReader", "Successfully processed and loaded chapters for $scanUrl.")
                }

            } catch (e: Exception) {
                AppLog.errorWithCause("EpisodesViewModel", "Error fetching/processing chapters for $scanUrl: ${e.message}", e)
                 // --- Update state on Main thread on Error ---
                withContext(Dispatchers.Main) {
                    _isLoadingChapters.value = false // Stop loading indicator
                    // Clearing the flag lets the next call with the same URL fetch again instead
                    // of returning early.
                    hasProcessedAllChaptersForCurrentScan = false // Ensure retry possible
                }
            }
        }
    }

    private fun extractChapterUrlsFromJson(jsonContent: String, imageUrl: String): Map<Int, List<String>> {
        val chapterUrls = mutableMapOf<Int, List<String>>()

        try {
            AppLog.info("MangaReader", "Processing JSON content (${jsonContent.length} chars) using imageUrl: $imageUrl")

            val jsonObject = JSONObject(jsonContent)
            val chapterNumbers = mutableListOf<Int>()

            // Collect available chapter numbers
            val keys = jsonObject.keys()
            while (keys.hasNext()) {
                val key = keys.next()
                try {
                    // Keys that are not integers are logged and left out of the result.
                    val chapterNum = key.toInt()
                    chapterNumbers.add(chapterNum)
                } catch (e: NumberFormatException) { AppLog.warn("MangaReader", "Invalid chapter number: $key") }
            }

            // Process each chapter's pages
            for (chapterNum in chapterNumbers) {
                // A missing or non-numeric value gives 0, which sends the chapter to the skip
                // branch.
                val numPages = jsonObject.optInt(chapterNum.toString(), 0)
                if (numPages > 0) {
                    // Validate imageUrl before using
                    if (imageUrl.isBlank()) {
                         // A blank imageUrl skips every chapter, so the result is empty and the
                         // caller moves on to the next candidate.
                         AppLog.error("MangaReader", "ImageUrl is blank for chapter $chapterNum");
                         continue // Skip this chapter if imageUrl is invalid
                    }
                    // Construct URLs using standard format
                    val baseUrl = if (imageUrl.endsWith("/")) imageUrl else "$imageUrl/"
                    val pageUrls = (1..numPages).map { "$baseUrl$chapterNum/$it.jpg" }
                    chapterUrls[chapterNum] = pageUrls
                    AppLog.info("MangaReader", "Chapter $chapterNum: Generated $numPages URLs using imageUrl: $imageUrl")
                } else {
                    AppLog.info("MangaReader", "Chapter $chapterNum: No pages found, skipping")
                }
            }
            AppLog.info("MangaReader", "extractChapterUrlsFromJson generated ${chapterUrls.size} chapters (${chapterUrls.keys.sorted()}) using imageUrl")

        } catch (e: Exception) {
            AppLog.errorWithCause("EpisodesViewModel", "Error parsing JSON content: ${e.message}", e)
            // Return empty map on parsing error
        }
        return chapterUrls
    }

    /**
     * Blocking call, run here from the IO job. It returns the body text, or null on an HTTP error
     * status, a missing body or any exception, and both connect and read time out after 15
     * seconds.
     */
    private fun fetchScanJsContent(apiUrl: String): String? {
        try {
            val client = OkHttpClient.Builder()
                .connectTimeout(15, java.util.concurrent.TimeUnit.SECONDS)
                .readTimeout(15, java.util.concurrent.TimeUnit.SECONDS)
                .build()
            val request = Request.Builder()
                .url(HostSettings.url(apiUrl))
                .addHeader(
                    "User-Agent",
                    "Mozilla/5.0 (Linux; Android 10; K) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/134.0.6998.108 Mobile Safari/537.36"
                )
                .addHeader("Accept", "*/*")
                .addHeader("Accept-Language", "en-US,en;q=0.5")
                .addHeader("Connection", "keep-alive")
                .addHeader("Referer", "https://anime-sama.to/")
                .build()
            // use closes the response once the body has been read or the error has been logged.
            client.newCall(request).execute().use { response ->
                return if (!response.isSuccessful) {
                    AppLog.error("MangaReader", "HTTP request failed for $apiUrl: ${response.code} ${response.message}")
                    null
                } else {
                    val body = response.body?.string()
                    if (body == null) {
                        AppLog.error("MangaReader", "Empty response body for $apiUrl")
                        null
                    } else {
                        AppLog.info("MangaReader", "Fetched chapter data (${body.length} chars) from $apiUrl")
                        body
                    }
                }
            }
        } catch (e: Exception) {
            AppLog.errorWithCause("MangaReader", "Network error fetching $apiUrl: ${e.message}", e)
            return null
        }
    }

    /**
     * Loads chapter numbers only: chapterCache is cleared, so getChapterPages returns empty lists
     * for them. Both branches turn off the loading indicator on the main thread.
     */
    private suspend fun handleOfflineFallback(context: Context, animeName: String, scanTitle: String) {
        AppLog.info("MangaReader", "Falling back to offline content")
        // Takes the entry for scanTitle from getOfflineAvailableScans; a missing entry counts as
        // no chapters.
        val offlineChapters = getOfflineAvailableScans(context, animeName)[scanTitle] ?: emptyList()

        if (offlineChapters.isNotEmpty()) {
            AppLog.info("EpisodesViewModel", "Found ${offlineChapters.size} offline chapters for $scanTitle")
            withContext(Dispatchers.Main) {
                chapterCache.clear()
                _chapterNumbers.clear()
                _chapterNumbers.addAll(offlineChapters.sorted())
                _scanChapters.clear()
                _scanChapters.addAll(offlineChapters.sorted().map { "chapter:$it" })
                // Marks the scan as done, so a repeat call with the same URL returns early instead
                // of trying the network again.
                hasProcessedAllChaptersForCurrentScan = true
                _isLoadingChapters.value = false
                AppLog.warn("EpisodesViewModel", "Successfully loaded offline chapters for $scanTitle")
            }
        } else {
            // Only the loading indicator changes here; the chapter lists and the cache keep their
            // previous contents.
            AppLog.warn("EpisodesViewModel", "No offline chapters found for $scanTitle")
            withContext(Dispatchers.Main) {
                _isLoadingChapters.value = false
            }
        }
    }
}
