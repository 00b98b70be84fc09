/*
 * Turns a per-item key function into an index-based one by passing items[i] to it.
 */
package io.melbenex.clarity

import kotlin.jvm.internal.Lambda

class ItemKeyWrapper(private val key: (Any?) -> Any?, private val items: List<Any?>) :
    Lambda<Any?>(1), (Int) -> Any? {
    override fun invoke(i: Int): Any? {
        return key.invoke(items[i])
    }
}
