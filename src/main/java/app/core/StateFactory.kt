package app.core

import androidx.compose.foundation.lazy.LazyListState as ScrollPosition
import kotlin.jvm.internal.Lambda

/**
 * Every call builds a new ScrollPosition at 0, 0, so callers never share one instance.
 */
class StateFactory(arity: Int) : Lambda<Any>(arity), () -> Any {
    override fun invoke(): Any {
        return ScrollPosition(0, 0)
    }
}
