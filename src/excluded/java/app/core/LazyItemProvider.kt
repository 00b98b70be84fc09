/*
 * Answers item count, lookup, key and content requests by delegating to the interval list and key
 * mapper.
 */
package app.core

import L.u_2

class LazyItemProvider(
    val scrollPosition: ScrollPosition,
    val intervals: ItemIntervals,
    val keyLookup: ItemLookup,
    val keyMapper: B2.l
) : u_2 {
    override fun a() = intervals.e().c

    override fun b(index: Int) = this.intervals.d(index)

    override fun c(key: Any?) = this.keyMapper.f(key)

    /**
     * The key mapper's key wins; the interval key is used only when it gives null.
     */
    override fun d(index: Int): Any = this.keyMapper.g(index) ?: this.intervals.f(index)

    override fun e(index: Int, key: Any?, composer: a0.o_2) {
        composer.T(-462424778)
        L.y_2.b(key, index, this.scrollPosition.q, i0.d_2.d(-824725566, H.n_2(index, 1, this), composer), composer, 3072)
        composer.p(false)
    }

    /**
     * Equality and hash use only intervals, so scroll position, lookup and mapper differences are
     * ignored.
     */
    override fun equals(other: Any?): Boolean =
        this === other || other is LazyItemProvider && this.intervals == other.intervals

    override fun hashCode() = this.intervals.hashCode()
}
