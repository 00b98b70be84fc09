/*
 * Forwards stored arguments and the composer to one of two functions, k.a_2.d or k.a_2.e, chosen
 * by variant. The two generic values are cast to different types in each branch.
 */
package app.core

import D.K_2
import H.h0_2
import H.h_2
import H.f_2
import a0.b_2
import kotlin.jvm.internal.Lambda
import m0.r_2
import m0.d_2
import m0.i_2

class SlotLambda(
    val modifier: r_2,
    val position: ScrollPosition,
    val state: h0_2,
    val valueA: Any?,
    val valueB: Any?,
    val snapper: K_2,
    val enabled: Boolean,
    val interaction: B.k_2,
    val onRender: (Any?) -> Unit,
    val flags1: Int,
    val flags2: Int,
    val variant: Int
) : Lambda<Any>(2), (Any?, Any?) -> Any {
    override fun invoke(composerArg: Any?, changedArg: Any?): Any {
        return when (variant) {
            0 -> {
                val composer = composerArg as a0.l
                (changedArg as Number).toInt()
                // Variant 0 needs valueA as h_2 and valueB as d_2; other types throw
                // ClassCastException. Bit 1 of flags1 is set, so 2 becomes 3.
                k.a_2.d(modifier, position, state, valueA as h_2, valueB as d_2, snapper, enabled, interaction, onRender, composer, b_2.r(flags1 or 1), flags2)
                Unit
            }
            else -> {
                val composer = composerArg as a0.l
                (changedArg as Number).toInt()
                // Variant 1 and above instead need f_2 and i_2 for the same two slots.
                k.a_2.e(modifier, position, state, valueA as f_2, valueB as i_2, snapper, enabled, interaction, onRender, composer, b_2.r(flags1 or 1), flags2)
                Unit
            }
        }
    }
}
