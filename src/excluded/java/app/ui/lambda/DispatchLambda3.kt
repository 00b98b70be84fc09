/*
 * Runs one of four three-argument bodies, chosen by caseIndex: 0, 1, 2, and an else branch for
 * every other value. The enabled flag and the two captures feed whichever body runs. Cases 0 and 1
 * and the else branch take arg1 as a modifier, arg2 as a composer and arg3 as an ignored integer.
 * They open a group with T and close it with p(false) before returning a modifier built from the
 * captures. Case 2 is a measure block that returns the result of measureScope.X.
 */
package app.ui.lambda

import X.s1_2
import X.w1_2
import X.y1_2
import a0.B0_2

/**
 * Three-argument lambda that holds several unrelated bodies; [caseIndex] selects which one runs.
 */
class DispatchLambda3(
    @JvmField val enabled: Boolean,
    @JvmField val firstCapture: Any?,
    @JvmField val objectToWrap: Any?,
    @JvmField val caseIndex: Int
) : kotlin.jvm.internal.m<Any?>(3), N9.f_2<Any?, Any?, Any?, Any?> {

    /**
     * Fixes caseIndex to 3, which falls into the else branch, and moves enabled to the first
     * position.
     */
    constructor(interactionSource: F.k_2, enabled: Boolean, colors: s1_2) :
        this(enabled, interactionSource, colors, 3)

    /**
     * Fixes caseIndex to 1, so the state and interaction source line up with the casts in case 1.
     */
    constructor(state: Q.p0_2, enabled: Boolean, interactionSource: F.l) :
        this(enabled, state, interactionSource, 1)

    @Suppress("UNCHECKED_CAST")
    override operator fun invoke(arg1: Any?, arg2: Any?, arg3: Any?): Any? {
        val emptySlot = a0.k_2.a
        when (caseIndex) {
            0 -> {
                arg1 as m0.r_2
                val composer = arg2 as a0.l
                (arg3 as Number).toInt()
                val impl = composer as a0.o_2
                impl.T(-756081143)
                // With a NodeFactoryIndication, no interaction source is passed. Otherwise one F.l
                // is created the first time the slot is empty and reused on later calls. Each path
                // has its own T key and p(false).
                val indication = impl.k(androidx.compose.foundation.d_2.a) as ClickIndication?
                val interactionSource: F.l?
                if (indication is NodeFactoryIndication) {
                    impl.T(617653824)
                    impl.p(false)
                    interactionSource = null
                } else {
                    impl.T(617786442)
                    var remembered = impl.H()
                    if (remembered === emptySlot) {
                        remembered = F.l()
                        impl.e0(remembered)
                    }
                    interactionSource = remembered as F.l
                    impl.p(false)
                }
                val label = firstCapture as String?
                val onClick = objectToWrap as N9.a_2<Any?>
                // The captured label and onClick are passed through, with null in the sixth
                // position.
                val result = androidx.compose.foundation.a_2.b(
                    m0.o_2.a,
                    interactionSource,
                    indication,
                    enabled,
                    label,
                    null,
                    onClick
                )
                impl.p(false)
                return result
            }
            1 -> {
                arg1 as m0.r_2
                val composer = arg2 as a0.l
                (arg3 as Number).toInt()
                val state = firstCapture as Q.p0_2
                val orientationState = state.f
                val impl = composer as a0.o_2
                impl.T(805428266)
                val layoutDirection = impl.k(M0.p0_2.n)
                val isRtl = layoutDirection == i1.m.Rtl
                // reverseDirection is true for Vertical orientation or whenever the direction is
                // not Rtl. Example: Horizontal with Rtl gives false.
                val reverseDirection =
                    (orientationState as B0_2).value as D.a0_2 == D.a0_2.Vertical || !isRtl
                val stateChanged = impl.g(state)
                var onDelta = impl.H()
                if (stateChanged || onDelta === emptySlot) {
                    onDelta = CallbackLambda(state, 21)
                    impl.e0(onDelta)
                }
                // The remembered D.o_2 is created only on the first run, from the latestOnDelta
                // obtained at that time.
                val latestOnDelta = androidx.compose.runtime.d_2.k(onDelta as N9.c_2<Any?, Any?>, impl)
                var remembered = impl.H()
                if (remembered === emptySlot) {
                    val deltaHandler = D.u0_2(latestOnDelta, 0)
                    val created = D.o_2(deltaHandler)
                    impl.e0(created)
                    remembered = created
                }
                val draggableState = remembered as D.t0_2
                // Both g calls run every time, because or does not short-circuit.
                val anyChanged = impl.g(draggableState) or impl.g(state)
                var scrollable = impl.H()
                if (anyChanged || scrollable === emptySlot) {
                    scrollable = Q.n0_2(draggableState, state)
                    impl.e0(scrollable)
                }
                // Scrolling is passed as enabled only when enabled is true and state.b.h() is
                // nonzero.
                val result = androidx.compose.foundation.gestures.a_2.b(
                    scrollable as Q.n0_2,
                    (orientationState as B0_2).value as D.a0_2,
                    enabled && state.b.h() != 0.0f,
                    reverseDirection,
                    objectToWrap as F.l?
                )
                impl.p(false)
                return result
            }
            2 -> {
                val measureScope = arg1 as J0.L_2
                val measurable = arg2 as J0.I_2
                val constraints = (arg3 as i1.a_2).a
                val widthState = firstCapture as a0.x0_2
                X.h0_2.a_5
                val width = i1.b_2.g(widthState.h(), constraints)
                val height = i1.b_2.f((objectToWrap as a0.x0_2).h(), constraints)
                // When enabled, width fills the first argument. When disabled, j(constraints) and
                // h(constraints) take the first and third positions. height is always passed, with
                // 0 in the fourth position.
                val placeable = measurable.Q(
                    i1.a_2.a(
                        if (enabled) width else i1.a_2.j(constraints),
                        constraints,
                        if (!enabled) i1.a_2.h(constraints) else width,
                        0,
                        height,
                        4
                    )
                )
                val placeableWidth = placeable.b
                val placeableHeight = placeable.c
                val placementBlock = H.k_2(placeable, 11)
                // The reported size is the placeable's own width and height, whatever the
                // constraints allowed.
                return measureScope.X(placeableWidth, placeableHeight, A9.x_2.b, placementBlock)
            }
            else -> {
                arg1 as m0.r_2
                val composer = arg2 as a0.l
                (arg3 as Number).toInt()
                val impl = composer as a0.o_2
                impl.T(-891038934)
                // pressed is read from the value of the state returned for the captured
                // interaction source.
                val pressed = d4.a_2.q(firstCapture as F.k_2, impl, 0).value as Boolean
                val colors = objectToWrap as s1_2
                val firstDimension = w1_2.e
                val secondDimension = w1_2.d
                // The animated state combines enabled, pressed, the colors and two w1_2 values. It
                // is wrapped in D.u0_2 with 3 to form the draw block.
                val animatedState = Y.x_2.d(enabled, pressed, colors, firstDimension, secondDimension, impl, 0)
                y1_2.a
                val drawBlock = D.u0_2(animatedState, 3)
                val result = androidx.compose.ui.draw.a_2.c(m0.o_2.a, drawBlock)
                impl.p(false)
                return result
            }
        }
    }
}
