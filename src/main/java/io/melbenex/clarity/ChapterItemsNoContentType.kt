/*
 * A content-type function that gives every item the same null type.
 */
package io.melbenex.clarity

object ChapterItemsNoContentType : (Any?) -> Any? {
    /**
     * Always returns null for any input.
     */
    override fun invoke(p1: Any?): Any? = null
}
