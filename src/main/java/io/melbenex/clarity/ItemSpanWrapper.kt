package io.melbenex.clarity

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope
import kotlin.jvm.internal.Lambda

class ItemSpanWrapper(private val span: (LazyGridItemSpanScope, Any?) -> Any?, private val items: List<Any?>) :
    Lambda<GridItemSpan>(2), (LazyGridItemSpanScope, Int) -> GridItemSpan {
    override fun invoke(lazyGridItemSpanScope: LazyGridItemSpanScope, i: Int): GridItemSpan {
        // The span result is cast to GridItemSpan; any other type throws ClassCastException.
        return span.invoke(lazyGridItemSpanScope, items[i]) as GridItemSpan
    }
}
