/*
 * Adapts a per-item span function into the index-based form that a lazy grid's span callback
 * takes, looking up the item in the list before calling it.
 */
package io.melbenex.clarity

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

class PlanningItemSpan(
    private val span: LazyGridItemSpanScope.(Any?) -> GridItemSpan,
    private val items: List<Any?>
) : (LazyGridItemSpanScope, Int) -> GridItemSpan {
    override fun invoke(
        p1: LazyGridItemSpanScope,
        p2: Int
    ): GridItemSpan {
        return spanOf(p1, p2)
    }

    /**
     * The grid scope is passed as the receiver; List.get throws for an index outside the list.
     */
    private fun spanOf(scope: LazyGridItemSpanScope, index: Int): GridItemSpan {
        return span.invoke(
            scope,
            items.get(index)
        )
    }
}
