/*
 * Runs one of nineteen bodies, chosen by the caseIndex fixed at construction: cases 0 to 18, with
 * an else branch for any other value. Each body casts arg1, arg2 and the two captures to the types
 * it expects and calls into other code. Most cases treat arg1 as a composer and arg2 as an integer
 * flag word. Cases 4, 7, 9, 11, 12 and the else branch take other argument types. Case 7 returns
 * an s4.e_2, case 9 returns the result of the captured lambda, and every other case returns unit.
 * The only state carried between calls is fields written on captured objects, such as item.c, the
 * coordinator fields and previous.b.
 */
package app.ui.lambda

import M0.T0_2
import X.C1
import X.H1_2
import X.I0_2
import X.m1_2
import a0.B0_2
import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt

/**
 * Two-argument lambda that holds several unrelated bodies; [caseIndex] selects which one runs.
 */
class DispatchLambda2(
    @JvmField val caseIndex: Int,
    @JvmField val firstCapture: Any?,
    @JvmField val secondCapture: Any?
) : kotlin.jvm.internal.m<Any?>(2), N9.e_2<Any?, Any?, Any?> {

    /**
     * Fixes caseIndex to 3, so content and source must be the C.d_2 and D.i_2 that case 3 casts
     * firstCapture and secondCapture to.
     */
    constructor(content: C.d_2, source: D.i_2) : this(3, content, source)

    /**
     * The flags argument is accepted but not stored; only caseIndex and the two captures are kept.
     */
    constructor(firstCapture: Any?, secondCapture: Any?, flags: Int, caseIndex: Int) :
        this(caseIndex, firstCapture, secondCapture)

    @Suppress("UNCHECKED_CAST")
    override operator fun invoke(arg1: Any?, arg2: Any?): Any? {
        // These values are read before the when, whichever case runs. Cases 8, 17 and 18 compare
        // emptySlot by identity to tell an unset slot from a stored value.
        val rowScope = H.q0_2.a
        val emptySlot = a0.k_2.a
        val modifierCompanion = m0.o_2.a
        val unit = z9.B_2.a
        when (caseIndex) {
            0 -> {
                val composer = arg1 as a0.l
                (arg2 as Number).toInt()
                D0.c_2.a(firstCapture as m0.r_2, secondCapture as N9.c_2<Any?, Any?>, composer, a0.b_2.r(1))
                return unit
            }
            1 -> {
                val composer = arg1 as a0.l
                (arg2 as Number).toInt()
                (firstCapture as C.j_2).a(secondCapture as C.d_2, composer, a0.b_2.r(1))
                return unit
            }
            2 -> {
                val composer = arg1 as a0.l
                (arg2 as Number).toInt()
                C.q_2.a(firstCapture as C.d_2, secondCapture as i0.c_2, composer, a0.b_2.r(385))
                return unit
            }
            3 -> {
                val composer = arg1 as a0.l
                val changed = (arg2 as Number).toInt()
                // shouldRun is false only when the low two bits of changed are exactly 2. For
                // example, changed = 6 gives 6 and 3 = 2, so shouldRun is false, while changed = 7
                // gives 3, so it is true. K receives the lowest bit as well, and when K returns
                // false, N runs instead of the body.
                val shouldRun = (changed and 3) != 2
                val impl = composer as a0.o_2
                if (impl.K(changed and 1, shouldRun)) {
                    val content = firstCapture as C.d_2
                    // The same content is passed directly and is also captured, together with the
                    // source, in a case 3 ContentLambda.
                    C.q_2.a(
                        content,
                        i0.d_2.d(1156688164, ContentLambda(3, secondCapture as D.i_2, content), impl),
                        impl,
                        384
                    )
                } else {
                    impl.N()
                }
                return unit
            }
            4 -> {
                val node = arg1 as F0.s_2
                val offset = (arg2 as s0.b_2).a
                p2.e_2.h(firstCapture as G0.e_2, node)
                val channel = (secondCapture as D.s0_2).v
                // When v is null, nothing is sent; otherwise the offset is wrapped in D.q_2 and
                // handed to j.
                channel?.j(D.q_2(offset))
                return unit
            }
            5 -> {
                val composer = arg1 as a0.l
                val changed = (arg2 as Number).toInt()
                val shouldRun = (changed and 3) != 2
                val impl = composer as a0.o_2
                if (impl.K(changed and 1, shouldRun)) {
                    // active is reread from the B0_2 value on every invocation, so each
                    // recomposition sees the current flag.
                    val active = ((firstCapture as J0.y_2).f as B0_2).value as Boolean
                    val content = secondCapture as N9.e_2<Any?, Any?, Any?>
                    impl.W(active)
                    // activeChanged, taken from h(active), decides below whether the previously
                    // shown group is dropped or M is called.
                    val activeChanged = impl.h(active)
                    if (active) {
                        content.invoke(impl, 0)
                    } else {
                        // A nonzero k reaches a0.p_2.c with the message as written, before any
                        // inactive-path work.
                        if (impl.k != 0) {
                            a0.p_2.c("No nodes can be emitted before calling dactivateToEndGroup")
                        }
                        // This path runs only when O is false. The group bounds are read from the
                        // reader before the change list is touched, and q is called on the reader
                        // last.
                        if (!impl.O) {
                            if (!activeChanged) {
                                impl.M()
                            } else {
                                // Drop the group that was shown while active.
                                val reader = impl.F
                                val groupStart = reader.g
                                val groupEnd = reader.h
                                val changeList = impl.L
                                changeList.d(false)
                                changeList.b.b.j0(b0.i_2.c)
                                a0.p_2.a(groupStart, groupEnd, impl.r)
                                impl.F.q()
                            }
                        }
                    }
                    // Once the reader's i reaches y_3 while x_3 is set, both are reset, to -1 and
                    // false.
                    if (impl.x_3 && impl.F.i == impl.y_3) {
                        impl.y_3 = -1
                        impl.x_3 = false
                    }
                    // p(false) runs for both the active and inactive paths, after the optional
                    // reset above.
                    impl.p(false)
                } else {
                    impl.N()
                }
                return unit
            }
            6 -> {
                val composer = arg1 as a0.l
                (arg2 as Number).toInt()
                J0.b0_2.b(firstCapture as m0.r_2, secondCapture as N9.e_2<Any?, Any?, Any?>, composer, a0.b_2.r(1))
                return unit
            }
            7 -> {
                val density = arg1 as i1.c_2
                val constraints = (arg2 as i1.a_2).a
                // The width must be bounded. When h(constraints) is Int.MAX_VALUE, G.a_2.a is
                // called with the message before the width is used.
                if (i1.a_2.h(constraints) == Int.MAX_VALUE) {
                    G.a_2.a("LazyVerticalGrid's width should be bound by parent.")
                }
                val width = i1.a_2.h(constraints)
                val cells = firstCapture as K.c_2
                val arrangement = secondCapture as H.f_2
                // The cell sizes come from the captured cells, using the density, the width and
                // the arrangement spacing converted through density.C. Their count sets the length
                // of positions.
                val sizes = A9.r_2.Z0(cells.a(density, width, density.C(arrangement.a())))
                val positions = IntArray(sizes.size)
                // arrangement.b fills positions with the direction fixed at Ltr. The sizes and
                // positions arrays are then returned together.
                arrangement.b(density, width, sizes, i1.m.Ltr, positions)
                return s4.e_2(4, sizes, positions)
            }
            8 -> {
                val composer = arg1 as a0.l
                val changed = (arg2 as Number).toInt()
                val scope = firstCapture as L.s_2
                val item = secondCapture as L.r_2
                val shouldRun = (changed and 3) != 2
                val impl = composer as a0.o_2
                if (impl.K(changed and 1, shouldRun)) {
                    val provider = scope.b.invoke() as L.u_2
                    var index = item.c
                    val key = item.a
                    // The cached index is stale; look the key up again.
                    if (index >= provider.a() || !provider.d(index).equals(key)) {
                        index = provider.c(key)
                        if (index != -1) {
                            item.c = index
                        }
                    }
                    if (index != -1) {
                        // The found and not-found paths open groups with different T keys, and
                        // each closes its group with p(false).
                        impl.T(-660404355)
                        L.y_2.d(provider, scope.a, index, item.a, impl, 0)
                        impl.p(false)
                    } else {
                        impl.T(-660169871)
                        impl.p(false)
                    }
                    val itemChanged = impl.i(item)
                    var effect = impl.H()
                    // The effect is rebuilt only when i(item) reports a change or the slot is
                    // still empty. It is stored with e0 and then handed, with the key, to
                    // a0.b_2.c.
                    if (itemChanged || effect === emptySlot) {
                        effect = CallbackLambda(item, 10)
                        impl.e0(effect)
                    }
                    a0.b_2.c(key, effect as N9.c_2<Any?, Any?>, impl)
                } else {
                    impl.N()
                }
                return unit
            }
            9 -> {
                val measureScope = arg1 as J0.f0_2
                val constraints = (arg2 as i1.a_2).a
                // The captured L.s_2 and the measure scope are wrapped in L.w_2. The constraints
                // are reboxed in i1.a_2 for the captured lambda, and its result is cast to J0.K_2.
                val scope = L.w_2(firstCapture as L.s_2, measureScope)
                return (secondCapture as N9.e_2<Any?, Any?, Any?>).invoke(scope, i1.a_2(constraints)) as J0.K_2
            }
            10 -> {
                val composer = arg1 as a0.l
                val changed = (arg2 as Number).toInt()
                val shouldRun = (changed and 3) != 2
                val impl = composer as a0.o_2
                if (impl.K(changed and 1, shouldRun)) {
                    (firstCapture as i0.c_2).invoke(secondCapture as L.Q_2, impl, 0)
                } else {
                    impl.N()
                }
                return unit
            }
            11 -> {
                val canvas = arg1 as t0.n_2
                val layer = arg2 as w0.b_2
                val coordinator = firstCapture as L0.i0_2
                val layoutNode = coordinator.m_2
                // When H() is true, the canvas and layer are stored on the coordinator before the
                // observer call, and F is cleared afterwards. Otherwise only F is set to true.
                if (layoutNode.H()) {
                    coordinator.C = canvas
                    coordinator.B = layer
                    val snapshotObserver = (L0.K_2.a(layoutNode) as M0.y_2).snapshotObserver
                    L0.i0_2.H
                    snapshotObserver.a(coordinator, L0.e_2.l, secondCapture as L0.e0_2)
                    coordinator.F = false
                } else {
                    coordinator.F = true
                }
                return unit
            }
            12 -> {
                val value = (arg1 as Number).toFloat()
                (arg2 as Number).toFloat()
                val previous = firstCapture as kotlin.jvm.internal.z_2
                // Only the consumed part is added, so previous.b tracks the total consumed rather
                // than the last value. Example: previous.b = 10 and value = 25 give a delta of 15.
                // If a returns 6, previous.b becomes 16, and a repeat call with 25 gives a delta
                // of 9.
                val delta = value - previous.b
                val consumed = ((secondCapture as D.n_2).b as D.f0_2).a(delta)
                previous.b += consumed
                return unit
            }
            13 -> {
                val composer = arg1 as a0.l
                (arg2 as Number).toInt()
                AndroidCompositionLocals_androidKt.a(
                    firstCapture as M0.y_2,
                    secondCapture as N9.e_2<Any?, Any?, Any?>,
                    composer,
                    a0.b_2.r(1)
                )
                return unit
            }
            14 -> {
                val composer = arg1 as a0.l
                // The body is skipped only when the low bits equal 2 and x() is true; in every
                // other case the layout is built.
                if (((arg2 as Number).toInt() and 3) == 2) {
                    val impl = composer as a0.o_2
                    if (impl.x()) {
                        impl.N()
                        return unit
                    }
                }
                val modifier = androidx.compose.foundation.layout.a_2.i(
                    androidx.compose.foundation.layout.c_2.a(modifierCompanion, X.w_2.c, X.w_2.d),
                    firstCapture as H.h0_2
                )
                val arrangement = H.j_2.e
                val alignment = m0.c_2.l
                val content = secondCapture as N9.f_2<Any?, Any?, Any?, Any?>
                val measurePolicy = H.m0_2.a(arrangement, alignment, composer, 54)
                val impl = composer as a0.o_2
                val keyHash = impl.P
                val locals = impl.m()
                val materialized = m0.a_2.c(composer, modifier)
                val factory = L0.j_2.b
                // Node sequence: X, then l(factory) when O is true or h0 otherwise. The measure
                // policy and locals are set next, then the key hash, but only when O is true or
                // H() differs from P. The modifier follows, then the content, and p(true) comes
                // last. Cases 16 and 18 repeat this order.
                impl.X()
                if (impl.O) {
                    impl.l(factory)
                } else {
                    impl.h0()
                }
                a0.b_2.p(L0.j_2.f, composer, measurePolicy)
                a0.b_2.p(L0.j_2.e, composer, locals)
                val setKeyHash = L0.j_2.g
                if (impl.O || impl.H() != keyHash) {
                    x1.e_2.q(keyHash, impl, keyHash, setKeyHash)
                }
                a0.b_2.p(L0.j_2.d, composer, materialized)
                // The content is called with rowScope and the flag word 6.
                content.invoke(rowScope, composer, 6)
                impl.p(true)
                return unit
            }
            15 -> {
                val composer = arg1 as a0.l
                if (((arg2 as Number).toInt() and 3) == 2) {
                    val impl = composer as a0.o_2
                    if (impl.x()) {
                        impl.N()
                        return unit
                    }
                }
                // Only the j field of the H1_2 capture is passed on, with 0 as the flag word.
                C1.a((firstCapture as H1_2).j, secondCapture as N9.e_2<Any?, Any?, Any?>, composer, 0)
                return unit
            }
            16 -> {
                val composer = arg1 as a0.l
                if (((arg2 as Number).toInt() and 3) == 2) {
                    val impl = composer as a0.o_2
                    if (impl.x()) {
                        impl.N()
                        return unit
                    }
                }
                val fillWidth = androidx.compose.foundation.layout.c_2.c(modifierCompanion, 1.0f)
                val insets = firstCapture as H.v0_2
                H.y0_2.a
                // The modifier is built from the inside out: fillWidth is extended with D.x_2 over
                // the captured insets, then passed through c_2.b and finally T0.j_2.a.
                val modifier = T0.j_2.a(
                    androidx.compose.foundation.layout.c_2.b(m0.a_2.a(fillWidth, D.x_2(insets, 2)), 0.0f, I0_2.a, 1),
                    false,
                    O.a_2.i
                )
                H.j_2.a
                val arrangement = H.j_2.g(I0_2.b)
                val alignment = m0.c_2.l
                val content = secondCapture as i0.c_2
                val measurePolicy = H.m0_2.a(arrangement, alignment, composer, 54)
                val impl = composer as a0.o_2
                val keyHash = impl.P
                val locals = impl.m()
                val materialized = m0.a_2.c(composer, modifier)
                val factory = L0.j_2.b
                impl.X()
                if (impl.O) {
                    impl.l(factory)
                } else {
                    impl.h0()
                }
                a0.b_2.p(L0.j_2.f, composer, measurePolicy)
                a0.b_2.p(L0.j_2.e, composer, locals)
                val setKeyHash = L0.j_2.g
                if (impl.O || impl.H() != keyHash) {
                    x1.e_2.q(keyHash, impl, keyHash, setKeyHash)
                }
                a0.b_2.p(L0.j_2.d, composer, materialized)
                content.invoke(rowScope, composer, 6)
                impl.p(true)
                return unit
            }
            17 -> {
                val composer = arg1 as a0.l
                val changed = (arg2 as Number).toInt()
                val indicatorState = firstCapture as a0.I0_2
                if ((changed and 3) == 2) {
                    val impl = composer as a0.o_2
                    if (impl.x()) {
                        impl.N()
                        return unit
                    }
                }
                // The modifier is tagged "indicator" before the layer block is applied.
                val tagged = androidx.compose.ui.layout.a_2.c(modifierCompanion, "indicator")
                val impl = composer as a0.o_2
                val stateChanged = impl.g(indicatorState)
                var layerBlock = impl.H()
                // A new X.B0_2 is built only when g(indicatorState) reports a change or the slot
                // is empty; otherwise the stored block is reused.
                if (stateChanged || layerBlock === emptySlot) {
                    layerBlock = X.B0_2(indicatorState, 0)
                    impl.e0(layerBlock)
                }
                val layered = androidx.compose.ui.graphics.a_2.a(tagged, layerBlock as N9.c_2<Any?, Any?>)
                val indicatorColor = (secondCapture as X.y0_2).c
                Z.l.a
                // The color is the c field of the captured X.y0_2, drawn together with the
                // m1_2.a(impl, 5) value.
                H.q_2.a(androidx.compose.foundation.a_2.a(layered, indicatorColor, m1_2.a(impl, 5)), impl, 0)
                return unit
            }
            18 -> {
                val composer = arg1 as a0.l
                val changed = (arg2 as Number).toInt()
                val popupLayout = firstCapture as m1.q_2
                val shouldRun = (changed and 3) != 2
                val impl = composer as a0.o_2
                if (impl.K(changed and 1, shouldRun)) {
                    val semantics = T0.j_2.a(modifierCompanion, false, m1.b_2.m)
                    // onPlaced is rebuilt only when i(popupLayout) reports a change or the slot is
                    // empty.
                    val layoutChanged = impl.i(popupLayout)
                    var onPlaced = impl.H()
                    if (layoutChanged || onPlaced === emptySlot) {
                        onPlaced = m1.g_2(popupLayout, 1)
                        impl.e0(onPlaced)
                    }
                    // Stay invisible until the position can be calculated.
                    val modifier = p2.e_2.i(
                        androidx.compose.ui.layout.a_2.e(semantics, onPlaced as N9.c_2<Any?, Any?>),
                        if (popupLayout.canCalculatePosition) 1.0f else 0.0f
                    )
                    // The content lambda is reread from the W_2 value on every run, so a replaced
                    // value is picked up.
                    val content = (secondCapture as a0.W_2).value as N9.e_2<Any?, Any?, Any?>
                    val measurePolicy = m1.d_2.c
                    val keyHash = impl.P
                    val locals = impl.m()
                    val materialized = m0.a_2.c(impl, modifier)
                    val factory = L0.j_2.b
                    impl.X()
                    if (impl.O) {
                        impl.l(factory)
                    } else {
                        impl.h0()
                    }
                    a0.b_2.p(L0.j_2.f, impl, measurePolicy)
                    a0.b_2.p(L0.j_2.e, impl, locals)
                    val setKeyHash = L0.j_2.g
                    if (impl.O || impl.H() != keyHash) {
                        x1.e_2.q(keyHash, impl, keyHash, setKeyHash)
                    }
                    a0.b_2.p(L0.j_2.d, impl, materialized)
                    // The content is invoked through S3.a_2.v in place of a direct call, and the
                    // node is closed afterwards with p(true).
                    S3.a_2.v(0, content, impl, true)
                } else {
                    impl.N()
                }
                return unit
            }
            else -> {
                // The else branch handles every caseIndex outside 0 to 18, including negative
                // values. It treats arg1 as an index and arg2 as a T0.l node.
                val index = (arg1 as Number).toInt()
                val node = arg2 as T0.l
                val target = secondCapture as o0.d_2
                // The target is updated and signalled through i.j only when b.b(node.g) is false;
                // otherwise nothing changes.
                if (!(firstCapture as T0_2).b.b(node.g)) {
                    target.i(index, node)
                    target.i.j(unit)
                }
                return unit
            }
        }
    }
}
