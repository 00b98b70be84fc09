/*
 * Waits 200 ms, then loads the chapter after the visible page's chapter only if no chapter load or
 * page insertion is running, logging either outcome.
 */
package io.melbenex.clarity

import kotlinx.coroutines.delay
import logging.AppLog

internal suspend fun ChapterReaderActivity.forceLoadNextChapterAfterDelay(
    nextChapterToLoad: Int,
    visiblePage: ChapterReaderActivity.MangaPage
) {
    delay(200)
    if (!isLoadingNextChapter.value && !isAddingNewPages.get()) {
        AppLog.debug("ChapterReader", "Executing forceLoadNextChapter for Ch=$nextChapterToLoad")
        forceLoadNextChapter(visiblePage.chapterNumber)
    } else {
        AppLog.debug("ChapterReader", "Skipped forceLoadNextChapter - loading=${isLoadingNextChapter.value}, adding=${isAddingNewPages.get()}")
    }
}
