/*
 * Holds fixed font, style, size, layout and callback values and, each time it is invoked with an
 * a0.l, forwards all of them, that a0.l and a computed changed value to ComposeViewHost in
 * constructor order.
 */
package app.util2

class ContentLambda(
    val family: b1.u_2?,
    val onResult: (Any?) -> Any?,
    val textStyle: m0.r_2,
    val synchronous: Boolean,
    val layoutHints: W0.L_2?,
    val fontRequest: FontRequest?,
    val loader: FontLoader?,
    val fallbackEnabled: Boolean,
    val width: Int,
    val height: Int,
    val measurePolicy: S8.a_2?,
    val onDispose: (Any?) -> Any?,
    val density: t0.M_2,
    val animation: i0.c_2,
    flags: Int
) : (a0.l, Int) -> Unit {
    override fun invoke(p1: a0.l, p2: Int) {
        val h = p1
        // changed comes from a0.b_2.r over a fixed constant, not from p2.
        val changed = a0.b_2.r(102236161)
        ComposeViewHost(
            family,
            onResult,
            textStyle,
            synchronous,
            layoutHints,
            fontRequest,
            loader,
            fallbackEnabled,
            width,
            height,
            measurePolicy,
            onDispose,
            density,
            animation,
            h,
            changed
        )
    }
}
