/*
 * Waits 100 ms, then asks the activity to load the chapter after the given one, unless a
 * next-chapter load is already running.
 */
package io.melbenex.clarity

import android.util.Log
import kotlinx.coroutines.delay

internal suspend fun ChapterReaderActivity.autoAdvanceNextChapter(chapterNumber: Int) {

    delay(100)
    val nextChapterNumber = chapterNumber + 1
    Log.d("ChapterReader", "Auto-trying next chapter $nextChapterNumber for infinite scroll")

    // For chapter 7 this tries chapter 8; a set all-chapters-available flag is cleared before that
    // load.
    if (allChaptersDataAvailable.get()) {
        Log.d("ChapterReader", "Resetting allChaptersDataAvailable for infinite scroll continuation")
        allChaptersDataAvailable.set(false)
    }

    // Force load the next chapter
    if (!isLoadingNextChapter.value) {
        loadChapterDataDirectly(nextChapterNumber)
    }
}
