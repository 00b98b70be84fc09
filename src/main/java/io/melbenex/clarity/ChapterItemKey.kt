/*
 * Turns a per-page key function into an index lookup over the given page list.
 */
package io.melbenex.clarity

class ChapterItemKey(private val key: (ChapterReaderActivity.MangaPage) -> Any, private val items: List<ChapterReaderActivity.MangaPage>) : (Int) -> Any {
    /**
     * Throws if p1 is outside the bounds of items.
     */
    override fun invoke(p1: Int): Any = key(items[p1])
}
