package io.melbenex.clarity

object ChapterItemsDefault1 : (Any?) -> Any? {
    /**
     * Always returns null for any input.
     */
    override fun invoke(p1: Any?): Any? = null
}
