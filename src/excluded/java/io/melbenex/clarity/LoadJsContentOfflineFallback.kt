package io.melbenex.clarity

import android.util.Log
import android.widget.Toast

suspend fun ChapterReaderActivity.loadJsContentOfflineFallback() {
    isJsCurrentlyFetching.set(false)
    // Marks all data as available so no further chapter fetches are attempted after a failed
    // fetch.
    allChaptersDataAvailable.set(true)
    isLoadingNextChapter.value = false

    val offlineScans = getOfflineAvailableScans(this, anime.name)
    val availableOfflineChapters = offlineScans[scanTitle] ?: emptyList()

    // The toast shows only when nothing is on screen and nothing is downloaded; with pages already
    // visible the failure stays silent.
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
