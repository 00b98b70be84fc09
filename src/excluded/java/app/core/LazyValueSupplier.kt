/*
 * Returns a value built from, cast from or stored into a state holder, chosen by the variant.
 */
package app.core

import a0.W_2
import kotlin.jvm.internal.Lambda

class LazyValueSupplier(
    val source: W_2<Any?>,
    val variant: Int
) : Lambda<Any?>(0), () -> Any? {
    override fun invoke(): Any? {
        return when (variant) {
            0 -> ItemIntervals(source.value as (Any?) -> Unit)
            1 -> K.k_2(source.value as (Any?) -> Unit)
            2 -> (source.value as () -> Any?).invoke() as L.u_2
            3 -> source.value as Boolean
            4 -> source.value as W.f_2
            else -> {
                // Unknown variants overwrite the held value with Unit.
                source.value = Unit
                Unit
            }
        }
    }
}
