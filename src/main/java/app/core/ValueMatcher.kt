/*
 * Variant 0 requires a number, ignores it and returns the stored value; other variants test
 * equality with it.
 */
package app.core

import kotlin.jvm.internal.Lambda

class ValueMatcher(
    val value: Any?,
    val variant: Int
) : Lambda<Any?>(1), (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        return when (variant) {
            0 -> {
                (p1 as Number).toInt()
                value
            }
            else -> p1 == value
        }
    }
}
