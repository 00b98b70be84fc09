/*
 * Feeds changes of the list's first visible item index into a ChapterPreloadCollector, but only
 * when the column width is positive at call time; collecting then suspends until the calling
 * coroutine is cancelled.
 */
package io.melbenex.clarity

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshotFlow
import androidx.compose.foundation.lazy.LazyListState
import android.content.Context

// Preloading effect
internal suspend fun ChapterReaderActivity.preloadVisiblePages(
    lazyColumnWidthPx: MutableState<Int>,
    lazyListState: LazyListState,
    lastPreloadIndex: MutableState<Int>,
    context: Context
) {
    if (ChapterReaderActivity.readLazyColumnWidthPx(lazyColumnWidthPx) >0) {
        snapshotFlow { lazyListState.firstVisibleItemIndex }
            .collect(ChapterPreloadCollector<Int>(this, context, lastPreloadIndex, lazyColumnWidthPx))
    }
}
