package io.melbenex.clarity

import android.util.Log

suspend fun ChapterReaderActivity.loadJsContentAfterFetch(chapterToLoadAfterJsFetch: Int?) {
    isJsCurrentlyFetching.set(false)
    // An explicit chapter wins; otherwise the next one is computed. Values of 0 or below and
    // chapters already loaded are skipped.
    val chapterToLoad = chapterToLoadAfterJsFetch ?: getNextChapterToLoad()
    if (chapterToLoad > 0 && !loadedChapterNumbers.contains(chapterToLoad)) {
        Log.d("ChapterReader", "JS content fetched successfully. Loading chapter $chapterToLoad")
        loadChapterDataDirectly(chapterToLoad)
    } else {
        isLoadingNextChapter.value = false
    }
}
