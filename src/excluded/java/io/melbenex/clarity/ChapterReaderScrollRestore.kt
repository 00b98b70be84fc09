package io.melbenex.clarity

import android.content.Context
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshotFlow
import kotlinx.coroutines.delay

/**
 * Returns the index of the first visible item in the list state.
 */
internal fun getFirstVisibleIndex(lazyListState: LazyListState): Int = lazyListState.firstVisibleItemIndex

/**
 * Once initial restoration is complete, waits briefly and then follows the first visible
 * item index, updating reading progress and triggering next-chapter loading.
 *
 * @param isInitialRestorationComplete Does nothing unless this is true.
 * @param lazyListState List state whose first visible index is observed.
 * @param activity Host activity.
 * @param context Context for offline lookups and image preloading.
 * @param maxScrollPosition Tracked maximum scroll position.
 * @param lastScrollIndex Last scroll index.
 * @param lazyColumnWidthPx Measured layout width.
 */
suspend fun restoreScrollAfterInitialRestoration(
    isInitialRestorationComplete: Boolean,
    lazyListState: LazyListState,
    activity: ChapterReaderActivity,
    context: Context,
    maxScrollPosition: MutableState<Int>,
    lastScrollIndex: MutableState<Int>,
    lazyColumnWidthPx: MutableState<Int>
) {
    // Returns at once without observing anything if restoration is not yet complete.
    if (!isInitialRestorationComplete) return
    // Waits 500 ms so the restored position settles before it is treated as a user scroll.
    delay(500)
    // Each distinct first-visible index is passed to the collector; collect suspends for as long
    // as the calling scope lives.
    snapshotFlow { getFirstVisibleIndex(lazyListState) }.collect(ChapterReaderScrollCollector(activity, context, lazyListState, maxScrollPosition, lastScrollIndex, lazyColumnWidthPx))
}
