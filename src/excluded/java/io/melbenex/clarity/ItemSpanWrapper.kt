package io.melbenex.clarity

import kotlin.jvm.internal.Lambda

class ItemSpanWrapper(private val span: (K.o_2, Any?) -> Any?, private val items: List<Any?>) :
    Lambda<K.d_2>(2), (K.o_2, Int) -> K.d_2 {
    override fun invoke(lazyGridItemSpanScope: K.o_2, i: Int): K.d_2 {
        // The span result is cast to K.d_2; any other type throws ClassCastException.
        return span.invoke(lazyGridItemSpanScope, items[i]) as K.d_2
    }
}
