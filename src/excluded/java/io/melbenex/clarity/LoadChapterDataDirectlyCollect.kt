/*
 * Turns one chapter's fetched page URLs into reader pages, or decides what to do when there are
 * none. Pages that load are stored in chapterPageUrls and appended to visiblePages with
 * consecutive global page numbers. The first images are warmed up, and progress is saved. When the
 * list is null or empty, the chapter counts as attempted. Online, the next number is tried.
 * Offline, the nearest later downloaded chapter is tried, or the end flag may be set.
 */
package io.melbenex.clarity

import android.util.Log
import io.melbenex.clarity.ChapterReaderActivity.MangaPage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

suspend fun ChapterReaderActivity.loadChapterDataDirectlyCollect(urls: List<String>?, chapterToLoad: Int, hasInternet: Boolean) {
    if (urls.isNullOrEmpty()) {
        Log.d("ChapterReader", "No pages found for Chapter $chapterToLoad (online or offline). Checking if we should continue or stop.")
        loadedChapterNumbers.add(chapterToLoad) // Mark given attempt as finished

        val offlineScans = getOfflineAvailableScans(this, anime.name)
        // These are the chapters downloaded under the current scanTitle; a title with no entry
        // gives an empty list, so hasLaterOfflineChapters is false.
        val availableChapters = offlineScans[scanTitle] ?: emptyList()

        // Check if we have any later chapters available
        val hasLaterOfflineChapters = availableChapters.any { offlineChapter ->
            offlineChapter > chapterToLoad
        }

        if (!hasInternet && !hasLaterOfflineChapters) {
            // No internet and no later offline chapters
            Log.d("ChapterReader", "No internet and no more offline chapters available")
            // The end flag is set only when the requested chapter is more than 10 past the highest
            // chapter with stored URLs, e.g. highest 12 and request 23 gives 11 and sets it, while
            // request 22 gives 10 and leaves it unset; with no stored chapters the baseline is 0.
            val lastLoadedChapter = chapterPageUrls.keys.maxOrNull() ?: 0
            val chaptersPastLastLoaded = chapterToLoad - lastLoadedChapter
            if (chaptersPastLastLoaded > 10) {
                allChaptersDataAvailable.set(true)
            }
        } else if (hasInternet) {
            // We still have internet, so never set the end flag!
            Log.d(
                "ChapterReader",
                "Chapter $chapterToLoad not found online, but continuing to try next chapters for infinite scroll"
            )
            // The next chapter number loads in a separate scope on the IO dispatcher, so this call
            // returns without waiting for it.
            CoroutineScope(Dispatchers.IO).launch {
                loadChapterDataDirectly(chapterToLoad + 1)
            }
        } else {
            // We have offline chapters available
            Log.d("ChapterReader", "Chapter $chapterToLoad not available offline")

            // Find the next available offline chapter
            val offlineScans        = getOfflineAvailableScans(this, anime.name)
            val availableChapters   = offlineScans[scanTitle] ?: emptyList()
            // Picks the closest later downloaded chapter, skipping missing numbers, e.g. downloads
            // 3, 7 and 9 with request 5 give 7.
            val nextAvailableOffline = availableChapters
                .filter { it > chapterToLoad }
                .minOrNull()

            // If we have a next offline chapter, queue it
            if (nextAvailableOffline != null) {
                Log.d("ChapterReader", "Next available offline chapter after $chapterToLoad is $nextAvailableOffline")
                CoroutineScope(Dispatchers.IO).launch {
                    loadChapterDataDirectlyNext(nextAvailableOffline)
                }
            }
        }
        return
    }

    chapterPageUrls[chapterToLoad] = urls
    // Global page numbers continue from the last visible page, or start at 0 when none are
    // visible: last number 41 and three URLs give 42, 43 and 44.
    var currentMaxPageNumber = if (visiblePages.isNotEmpty()) {
        visiblePages.last().globalPageNumber
    } else -1
    val newPages = urls.mapIndexed { index, url ->
        currentMaxPageNumber++
        MangaPage(url, chapterToLoad, index, urls.size, currentMaxPageNumber)
    }
    Log.d("ChapterReader", "Adding ${newPages.size} pages to ${visiblePages.size} existing pages")
    // isAddingNewPages stays true while pages are appended and for 150 ms more; the finally block
    // clears it even if the coroutine is cancelled during the delay.
    isAddingNewPages.set(true)
    try {
        visiblePages.addAll(newPages)
        loadedChapterNumbers.add(chapterToLoad)
        delay(150)
    } finally {
        isAddingNewPages.set(false)
    }
    Log.d(
        "ChapterReader",
        "Successfully added ${newPages.size} pages. Total pages now: ${visiblePages.size}"
    )
    // Only the first six pages are preloaded and the first three pre-rendered, both sized to the
    // screen width in pixels.
    val imagesToPreload = urls.take(6)
    if (imagesToPreload.isNotEmpty()) {
        val screenWidth = resources.displayMetrics.widthPixels
        preloadImages(imagesToPreload, screenWidth, this@loadChapterDataDirectlyCollect)
        val imagesToPreRender = urls.take(3) // Pre-render first 3 images of each chapter
        preRenderImages(imagesToPreRender, screenWidth, this@loadChapterDataDirectlyCollect)
        Log.d(
            "ChapterReader",
            "Preloaded ${imagesToPreload.size} images and pre-rendered ${imagesToPreRender.size} images for smooth reading (chapter $chapterToLoad)"
        )
    }
    // A current chapter of 0 counts as no position yet, so the reader starts on the first visible
    // page, which need not belong to this chapter.
    if (visiblePages.isNotEmpty() && currentChapter.value == 0) {
        val firstPage = visiblePages.first()
        currentChapter.value = firstPage.chapterNumber
        currentPage.value = firstPage.pageNumberInChapter
        totalPagesInCurrentChapter.value = firstPage.totalPagesInThisChapter
        getGlobalPageIndex().value = firstPage.globalPageNumber
    }
    // The page count stands in as content height, with scroll 0.
    saveChapterProgress(
        chapterNumber = chapterToLoad,
        scrollY = 0,
        contentHeight = urls.size,
        isProgrammatic = true
    )
    Log.d(
        "ChapterReader",
        "Successfully loaded Chapter $chapterToLoad with ${urls.size} pages. Total visible: ${visiblePages.size}"
    )
}
