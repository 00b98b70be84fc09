/*
 * Key function that returns null for every item; INSTANCE provides one shared object.
 */
package io.melbenex.clarity

import kotlin.jvm.internal.Lambda

class ItemKeyDefault : Lambda<Nothing?>(1), (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? {
        return null
    }

    companion object {
        @JvmField
        val INSTANCE = ItemKeyDefault()
    }
}
