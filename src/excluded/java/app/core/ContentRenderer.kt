/*
 * Forwards fifteen stored values, plus the composer, to a single call to k4.q_2.g. The changed
 * argument is converted but otherwise ignored.
 */
package app.core

import D.K_2
import H.h0_2
import H.h_2
import H.f_2
import a0.b_2
import kotlin.jvm.internal.Lambda
import m0.r_2
import m0.i_2
import m0.d_2

class ContentRenderer(
    val modifier: r_2,
    val position: ScrollPosition,
    val state: h0_2,
    val enabled: Boolean,
    val style: K_2,
    val visible: Boolean,
    val theme: B.k_2,
    val measureSpec: d_2,
    val headerState: h_2,
    val stateHolder: i_2,
    val footerState: f_2,
    val onRender: (Any?) -> Unit,
    val flags1: Int,
    val flags2: Int,
    val flags3: Int
) : Lambda<Any>(2), (Any?, Any?) -> Any {
    override fun invoke(composerArg: Any?, changedArg: Any?): Any {
        val composer = composerArg as a0.l
        (changedArg as Number).toInt()
        // Bit 1 of flags1 is forced on before it goes through b_2.r, so 6 becomes 7. flags2 goes
        // through unchanged, and flags3 is passed as is.
        k4.q_2.g(
            modifier, position, state, enabled, style, visible, theme, measureSpec,
            headerState, stateHolder, footerState, onRender,
            composer, b_2.r(flags1 or 1), b_2.r(flags2), flags3
        )
        return Unit
    }
}
