/*
 * Turns a per-page content-type function into an index lookup over the given page list.
 */
package io.melbenex.clarity

class ChapterItemContentType(private val contentType: (ChapterReaderActivity.MangaPage) -> Any?, private val items: List<ChapterReaderActivity.MangaPage>) : (Int) -> Any? {
    /**
     * Throws if p1 is outside the bounds of items.
     */
    override fun invoke(p1: Int): Any? = contentType(items[p1])
}
