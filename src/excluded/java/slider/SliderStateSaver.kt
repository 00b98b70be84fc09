/*
 * Turns a SliderState into the three-entry list that SliderStateRestorer kind 0 reads back.
 */
package slider

import math.AdLog
import saving.SaverScope
import app.util.Utils2

internal object SliderStateSaver : (Any?, Any?) -> Any? {
    // Saved as index, offset clamped to [-0.5, 0.5] and item count.
    override fun invoke(scope: Any?, state: Any?): Any? {
        scope as SaverScope
        state as SliderState
        // Offsets beyond half an item are cut off, so 0.8 is saved as 0.5 and -0.7 as -0.5.
        return Utils2.listOf(
            state.currentIndex(),
            AdLog.clamp(state.offsetFraction.floatValue(), -0.5f, 0.5f),
            state.itemCount()
        )
    }
}
