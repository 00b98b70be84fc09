/*
 * Turns each first-visible-index emission from the reader list into progress updates and
 * next-chapter loading. After guards for page insertion, backward jumps and repeats, an index is
 * committed to lastScrollIndex and the activity's chapter and page state, then saved as progress.
 * The pages left in its chapter drive three tiers: image preloading, a delayed fallback load and a
 * re-checked main load. The flags isLoadingNextChapter and isAddingNewPages gate every tier, and
 * each delay inside emit holds back the next index.
 */
package io.melbenex.clarity

import android.content.Context
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import logging.AppLog
import kotlin.math.abs

@Suppress("CyclomaticComplexMethod", "LongMethod")
internal class ChapterReaderScrollCollector(
    private val activity: ChapterReaderActivity,
    private val context: Context,
    private val lazyListState: LazyListState,
    private val maxScrollPosition: MutableState<Int>,
    private val lastScrollIndex: MutableState<Int>,
    private val lazyColumnWidthPx: MutableState<Int>
) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        try {
            if (activity.visiblePages.isEmpty() || value < 0 || value >= activity.visiblePages.size) {
                return
            }

            // While pages are being inserted, the index is dropped rather than queued.
            if (activity.isAddingNewPages.get()) {
                AppLog.debug("ChapterReader", "Skipping scroll update while adding new pages")
                return
            }

            // During a chapter load, an index more than 20 below the maximum is ignored: with a
            // maximum of 100, index 79 is dropped but 80 passes.
            if (value < maxScrollPosition.value - 20 && activity.isLoadingNextChapter.value) {
                AppLog.debug("ChapterReader", "Preventing major backward scroll during loading: $value vs max ${maxScrollPosition.value}")
                return
            }

            // The maximum follows any index no more than five below it, so it can also fall: a
            // maximum of 30 and index 26 set it to 26.
            if (value > maxScrollPosition.value || value >= maxScrollPosition.value - 5) {
                maxScrollPosition.value = value
            }

            val scrollDelta = abs(value - lastScrollIndex.value)
            // Repeated emissions of the already committed index are ignored.
            if (scrollDelta == 0) return
            // Jumps from beyond 50 to under 10 by more than 40 are ignored: 60 to 5 is dropped, 45
            // to 5 is not.
            if (lastScrollIndex.value > 50 && value < 10 && scrollDelta > 40) {
                AppLog.warning("ChapterReader", "Detected inappropriate backward jump from ${lastScrollIndex.value} to $value - ignoring")
                return
            }

            // For jumps of more than 10 items the commit waits 300 ms, but it still uses the index
            // captured before the wait.
            if (scrollDelta > 10) {
                AppLog.debug("ChapterReader", "Fast scrolling detected ($scrollDelta items), using conservative updating")
                delay(300)
            }
            // Set only after every guard passes, so the next delta is measured from the last
            // committed index, not a dropped one.
            lastScrollIndex.value = value
            val visiblePage = activity.visiblePages[value]
            activity.currentChapter.value = visiblePage.chapterNumber
            activity.currentPage.value = visiblePage.pageNumberInChapter
            activity.totalPagesInCurrentChapter.value = visiblePage.totalPagesInThisChapter
            activity.globalPageIndex.value = visiblePage.globalPageNumber
            AppLog.debug("ChapterReader", "Scroll update: Index=$value, Ch=${visiblePage.chapterNumber}, Page=${visiblePage.pageNumberInChapter}/${visiblePage.totalPagesInThisChapter}")
            // Progress is saved 150 ms after the state update, for the page as it was before the
            // wait.
            delay(150)
            activity.saveChapterProgress(visiblePage.chapterNumber, visiblePage.pageNumberInChapter, visiblePage.totalPagesInThisChapter, visiblePage.globalPageNumber)
            // Counts the pages left after this one in its chapter: a total of 20 at page 17 gives
            // 20 - 17 - 1 = 2.
            val pagesRemaining = visiblePage.totalPagesInThisChapter - visiblePage.pageNumberInChapter - 1
            val totalRemaining = activity.visiblePages.size - value - 1
            AppLog.debug("ChapterReader", "Chapter transition check: Ch=${visiblePage.chapterNumber}, Page=${visiblePage.pageNumberInChapter}/${visiblePage.totalPagesInThisChapter}, Remaining=$pagesRemaining, TotalRemaining=$totalRemaining")
            // Preloading needs one to five pages left, no load or insertion running and a step of
            // at most 10 items, and it skips chapters already in loadedChapterNumbers.
            if (pagesRemaining <= 5 && pagesRemaining > 0 && !activity.isLoadingNextChapter.value && !activity.isAddingNewPages.get() && scrollDelta <= 10) {
                val nextChapterToPreload = visiblePage.chapterNumber + 1
                if (!activity.loadedChapterNumbers.contains(nextChapterToPreload)) {
                    // Offline pages make online preloading unnecessary; otherwise it runs only
                    // when cachedJsContent exists, because preloadNextChapterImages dereferences
                    // it unchecked.
                    val offlinePages = getOfflineChapterPages(context, activity.anime.name, activity.scanTitle, nextChapterToPreload)
                    if (offlinePages.isNotEmpty()) {
                        AppLog.debug("ChapterReader", "Next chapter $nextChapterToPreload is available offline, no need to preload online images")
                    } else if (activity.cachedJsContent != null) {
                        AppLog.debug("ChapterReader", "Starting early preload of next chapter $nextChapterToPreload images")
                        CoroutineScope(Dispatchers.IO).launch {
                            activity.preloadNextChapterImages(nextChapterToPreload, context, lazyColumnWidthPx)
                        }
                    }
                }
            }
            // This fallback tier has no step limit and also fires at zero or negative pages left;
            // it skips chapters already in chapterPageUrls or loadedChapterNumbers.
            if (pagesRemaining <= 3 && !activity.isLoadingNextChapter.value && !activity.isAddingNewPages.get()) {
                val nextChapterToLoad = visiblePage.chapterNumber + 1
                if (!activity.chapterPageUrls.containsKey(nextChapterToLoad) && !activity.loadedChapterNumbers.contains(nextChapterToLoad)) {
                    AppLog.debug("ChapterReader", "Fallback infinite scroll trigger: preemptively loading Ch=$nextChapterToLoad (pagesRemaining=$pagesRemaining)")
                    // This runs in its own IO-dispatched scope, so emit does not wait for it, and
                    // it re-checks both flags after 200 ms.
                    CoroutineScope(Dispatchers.IO).launch {
                        activity.forceLoadNextChapterAfterDelay(nextChapterToLoad, visiblePage)
                    }
                } else {
                    AppLog.debug("ChapterReader", "Skipped fallback trigger - already have chapter $nextChapterToLoad: loaded=${activity.chapterPageUrls.containsKey(nextChapterToLoad)}, attempted=${activity.loadedChapterNumbers.contains(nextChapterToLoad)}")
                }
            }
            if (pagesRemaining <= 2 && !activity.isLoadingNextChapter.value && !activity.isAddingNewPages.get() && scrollDelta <= 8) {
                // Single-page chapters wait 500 ms before the re-check; all others wait 50 ms.
                val delayMs = if (visiblePage.totalPagesInThisChapter <= 1) 500L else 50L
                if (delayMs > 0) {
                    AppLog.debug("ChapterReader", "Adding ${delayMs}ms delay before next chapter load")
                    delay(delayMs)
                }
                if (!activity.isAddingNewPages.get()) {
                    // The index is read fresh from the list state, so scrolling during the wait
                    // cancels the load if the new page is no longer within two pages of its
                    // chapter end.
                    val delayedIndex = getFirstVisibleIndex(lazyListState)
                    if (delayedIndex < activity.visiblePages.size) {
                        val delayedPage = activity.visiblePages[delayedIndex]
                        val delayedPagesRemaining = delayedPage.totalPagesInThisChapter - delayedPage.pageNumberInChapter - 1
                        if (delayedPagesRemaining <= 2) {
                            val nextChapterToLoad = visiblePage.chapterNumber + 1
                            AppLog.debug("ChapterReader", "Main infinite scroll trigger: Ch=$nextChapterToLoad (remaining: $pagesRemaining)")
                            // Unlike the fallback, this checks only chapterPageUrls, and the load
                            // runs inside emit, holding back collection until forceLoadNextChapter
                            // returns.
                            if (!activity.chapterPageUrls.containsKey(nextChapterToLoad)) {
                                AppLog.debug("ChapterReader", "Executing main infinite scroll load for Ch=$nextChapterToLoad")
                                activity.forceLoadNextChapter(visiblePage.chapterNumber)
                            } else {
                                AppLog.debug("ChapterReader", "Chapter $nextChapterToLoad already loaded, skipping main infinite scroll load")
                            }
                        } else {
                            AppLog.debug("ChapterReader", "Not near end anymore after delay check")
                        }
                    } else {
                        AppLog.debug("ChapterReader", "Invalid visible index after delay check")
                    }
                } else {
                    AppLog.debug("ChapterReader", "Still adding pages after delay, skipping main infinite scroll trigger")
                }
            }
        } catch (e: Exception) {
            // Exceptions are logged and swallowed, so a failure on one index does not end
            // collection.
            AppLog.error("ChapterReader", "Error updating state", e)
        }
    }
}
