/*
 * Renders one row of a lazily built anime list as a four-argument function object: invoke picks
 * items[index] and builds a full-width, padded, clickable row holding a checkbox, a spacer and the
 * anime's name in white. The click and toggle objects get the same anime, handler, callback and
 * delegate. Each is rebuilt only when one of its inputs reports a change through i/g, or when the
 * value read back from H() is the a0.k_2.a sentinel; otherwise the stored object is reused. When
 * the dirty-bit test fails, the whole body is skipped and only N() is called.
 */
package io.melbenex.clarity

import H.j_2
import H.m0_2
import L0.h_2
import X.C1
import androidx.compose.foundation.layout.a_2
import m0.i_2
import t0.G_2
import kotlin.jvm.internal.Lambda

/**
 * Holds the list and the three values passed unchanged to each click and toggle object. The index
 * given to invoke must lie within items.
 */
class ShowNotificationDialogItem(
    private val items: List<Anime>,
    private val contextInlined: NotificationDialogHandler,
    private val onUnsubscribeInlined: (String) -> Unit,
    private val animeListDelegateInlined: a0.W_2
) : Lambda<Unit>(4), (J.c_2, Int, a0.l, Int) -> Unit {
    override fun invoke(
        itemScope: J.c_2,
        index: Int,
        composer: a0.l,
        changed: Int
    ) {
        var dirty = changed
        // Only when the caller left bits 1–2 (mask 6) at zero is itemScope checked through g; the
        // result then adds 4 or 2.
        if ((changed and 6) == 0) {
            dirty = changed or if ((composer as a0.o_2).g(itemScope)) 4 else 2
        }
        // Index is handled the same way in bits 4–5 (mask 48), adding 32 or 16 depending on
        // e(index).
        if ((changed and 48) == 0) {
            dirty = dirty or if ((composer as a0.o_2).e(index)) 32 else 16
        }
        val composerImpl = composer as a0.o_2
        // Mask 147 keeps bits 0, 1, 4 and 7, and 146 = 128 + 16 + 2, so the second argument is
        // false only when exactly bits 1, 4 and 7 of that mask are set; for example, dirty = 146
        // gives false.
        if (composerImpl.K(dirty and 1, (dirty and 147) != 146)) {
            // get throws IndexOutOfBoundsException if index is outside items.
            val anime = this.items.get(index)
            composerImpl.T(-389737261)
            val modifier = m0.o_2.a
            val spacing = 8f
            val paddedModifier = a_2.l(
                androidx.compose.foundation.layout.c_2.c(
                    modifier,
                    1.0f
                ), 0.0f, spacing, 1
            )
            // Kotlin's or does not short-circuit, so all three checks run even when an earlier one
            // is already true.
            val clickChanged = composerImpl.i(anime) or composerImpl.i(contextInlined) or
                composerImpl.g(this.onUnsubscribeInlined)
            var onClick: Any? = composerImpl.H()
            val empty = a0.k_2.a
            // A new click object is created and handed to e0 when any input changed or nothing but
            // the sentinel was read back; otherwise the earlier object from H() is reused.
            if (clickChanged || onClick === empty) {
                onClick = ShowNotificationDialogClick(
                    anime,
                    this.contextInlined,
                    this.onUnsubscribeInlined,
                    this.animeListDelegateInlined
                )
                composerImpl.e0(onClick)
            }
            val rowModifier = androidx.compose.foundation.a_2.d(
                paddedModifier,
                false,
                null,
                onClick as () -> Unit,
                7
            )
            // Row node: checkbox, spacer and the anime's name
            val verticalAlignment: i_2 = m0.c_2.l
            val rowMeasurePolicy = m0_2.a(
                j_2.a,
                verticalAlignment,
                composerImpl,
                48
            )
            val compositeKeyHash = composerImpl.P
            val localMap = composerImpl.m()
            val materializedModifier = m0.a_2.c(composerImpl, rowModifier)
            val nodeConstructor: L0.i_2 = L0.j_2.b
            composerImpl.X()
            if (composerImpl.O) {
                composerImpl.l(nodeConstructor)
            } else {
                composerImpl.h0()
            }
            a0.b_2.p(L0.j_2.f, composerImpl, rowMeasurePolicy)
            a0.b_2.p(L0.j_2.e, composerImpl, localMap)
            val setCompositeKeyHash: h_2 = L0.j_2.g
            if (composerImpl.O || composerImpl.H() != compositeKeyHash) {
                x1.e_2.q(compositeKeyHash, composerImpl, compositeKeyHash, setCompositeKeyHash)
            }
            a0.b_2.p(L0.j_2.d, composerImpl, materializedModifier)
            // Same three inputs as the click check, so the toggle and the click always capture
            // matching values for a given anime.
            val toggleChanged = composerImpl.i(anime) or composerImpl.i(contextInlined) or
                composerImpl.g(onUnsubscribeInlined)
            var onCheckedChange: Any? = composerImpl.H()
            if (toggleChanged || onCheckedChange === empty) {
                onCheckedChange = ShowNotificationDialogToggle(
                    anime,
                    this.contextInlined,
                    onUnsubscribeInlined,
                    this.animeListDelegateInlined
                )
                composerImpl.e0(onCheckedChange)
            }
            val white = t0.p_2.f

            // The first argument is the literal true, and the colours use white twice plus one
            // fixed Long. Every row therefore looks alike apart from its name.
            X.J_2.a(
                true,
                onCheckedChange as (Boolean) -> Unit,
                null,
                false,
                X.b1_2.h(
                    white,
                    white,
                    G_2.d(4280032038L),
                    composerImpl,
                    56
                ),
                composerImpl,
                6,
                44
            )
            H.c_2.c(
                composerImpl,
                androidx.compose.foundation.layout.c_2.n(modifier, spacing)
            )
            // Only anime.name, the white colour and the composer differ from the defaults; 384, 0
            // and 131066 are passed as fixed ints.
            C1.b(
                anime.name,
                null,
                white,
                0L,
                null,
                null,
                null,
                0L,
                null,
                0L,
                0,
                false,
                0,
                0,
                null,
                null,
                composerImpl,
                384,
                0,
                131066
            )
            // Both p calls run only on this branch, after all child calls; the return stops N()
            // from also running.
            composerImpl.p(true)
            composerImpl.p(false)
            return
        }
        composerImpl.N()
    }
}
