/*
 * Draws one page of a list for a lazy layout. When invoked with an item scope, an index, a
 * composer and a change mask, it first decides whether the item must recompose. If so, it looks up
 * the page at that index and hands it to the activity's page composable, wrapped in a replace
 * group and a movable group.
 */
package io.melbenex.clarity

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer

class ChapterItemContent(
    private val items: List<ChapterReaderActivity.MangaPage>,
    private val activity: ChapterReaderActivity
) : (LazyItemScope, Int, Composer, Int) -> Unit {
    override fun invoke(p1: LazyItemScope, p2: Int, p3: Composer, p4: Int) {

        var p4 = p4
        // Bits 1-2 of p4 hold the change state of p1; when unset, they are filled from the
        // composer, 4 meaning changed and 2 unchanged.
        if ((p4 and 6) == 0) {
            p4 = p4 or (if (p3.changed(p1)) 4 else 2)
        }
        // Bits 4-5 do the same for the index p2: 32 changed, 16 unchanged.
        if ((p4 and 0x30) == 0) {
            p4 = p4 or (if (p3.changed(p2)) 32 else 16)
        }
        // Recomposition is skipped only when both arguments are known unchanged (mask 0x93 equals
        // 146).
        if (p3.shouldExecute((p4 and 0x93) != 146, p4 and 1)) {

            // The index goes straight into the list with no bounds check, so it must be below
            // items.size, or the lookup throws IndexOutOfBoundsException.
            val page = items[p2]
            p3.startReplaceGroup(-778147376)
            // The movable group key pairs page number with URL hash, so a page keeps its
            // composition state when the list shifts.
            p3.startMovableGroup(-717838189, "isolated_${page.globalPageNumber}_${page.url.hashCode()}")

            activity.SimpleMangaPageItem(page)

            p3.endMovableGroup()
            p3.endReplaceGroup()
        } else p3.skipToGroupEnd()
    }
}
