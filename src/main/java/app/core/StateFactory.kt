package app.core

import androidx.compose.foundation.lazy.LazyListState
import kotlin.jvm.internal.Lambda

/**
 * Every call builds a new LazyListState at 0, 0, so callers never share one instance.
 */
class StateFactory(arity: Int) : Lambda<Any>(arity), () -> Any {
    override fun invoke(): Any {
        return LazyListState(0, 0)
    }
}
