/*
 * For each new first-visible index, preloads images for up to two pages before it, the page itself
 * and up to six after it, skipping URLs already in the activity's preloaded set. The handled index
 * is kept in the shared lastPreloadIndex state, and the first three queued URLs are also
 * pre-rendered.
 */
package io.melbenex.clarity

import android.content.Context
import android.util.Log
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.flow.FlowCollector
import kotlin.math.abs

internal class ChapterPreloadCollector<T>(
    private val activity: ChapterReaderActivity,
    private val context: Context,
    private val lastPreloadIndex: MutableState<Int>,
    private val lazyColumnWidthPx: MutableState<Int>
) : FlowCollector<Int> {

    override suspend fun emit(firstVisibleIndex: Int) {
        try {
            // Stops on an empty page list or an out-of-range index, so the lookups below start
            // from a valid position.
            if (activity.visiblePages.isEmpty() || firstVisibleIndex !in activity.visiblePages.indices) return

            // Preload only if position changed
            if (abs(firstVisibleIndex - ChapterReaderActivity.readLastPreloadIndex(lastPreloadIndex)) < 1) return

            // For Int values the difference is under 1 only when they are equal, so a repeated
            // index returns early; a new one is stored before any URL is queued.
            ChapterReaderActivity.writeLastPreloadIndex(lastPreloadIndex, firstVisibleIndex)

            // Preload pages around current position
            val pagesToPreload = mutableListOf<String>()

            // Previous 2 pages and the current one
            for (i in -2..0) {
                // Negative indexes are dropped, so at index 1 only pages 0 and 1 are considered
                // here.
                val pageIndex = firstVisibleIndex + i
                if (pageIndex >= 0 && pageIndex < activity.visiblePages.size) {
                    val url = activity.visiblePages[pageIndex].url
                    if (!activity.preloadedUrls.contains(url)) {
                        pagesToPreload.add(url)
                    }
                }
            }

            // Next 6 pages
            for (i in 1..6) {
                // Only the upper bound needs checking, since firstVisibleIndex is already
                // non-negative.
                val pageIndex = firstVisibleIndex + i
                if (pageIndex < activity.visiblePages.size) {
                    val url = activity.visiblePages[pageIndex].url
                    if (!activity.preloadedUrls.contains(url)) {
                        pagesToPreload.add(url)
                    }
                }
            }

            if (pagesToPreload.isNotEmpty()) {
                activity.preloadImages(pagesToPreload, ChapterReaderActivity.readLazyColumnWidthPx(lazyColumnWidthPx), context)

                // Pre-render the first three pages of the list
                val urgentPages = pagesToPreload.take(3)
                // Earlier pages are queued first, so at index 5 with nothing preloaded the urgent
                // pages are 3, 4 and 5.
                activity.preRenderImages(urgentPages, ChapterReaderActivity.readLazyColumnWidthPx(lazyColumnWidthPx), context)
            }
        } catch (e: Exception) {
            // Errors are logged and not rethrown.
            Log.e("ChapterReader", "Error in preload", e)
        }
    }
}
