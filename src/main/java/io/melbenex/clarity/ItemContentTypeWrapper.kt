/*
 * Turns a per-item content-type function into an index-based one by looking up items[i]; an
 * out-of-range index throws.
 */
package io.melbenex.clarity

import kotlin.jvm.internal.Lambda

class ItemContentTypeWrapper(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : Lambda<Any?>(1), (Int) -> Any? {
    override fun invoke(i: Int): Any? {
        return contentType.invoke(items[i])
    }
}
