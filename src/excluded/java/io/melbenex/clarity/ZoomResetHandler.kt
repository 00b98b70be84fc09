/*
 * Pointer input handler that, on a double tap, returns the shared zoom state to its unzoomed form:
 * scale 1 and both offsets 0.
 */
package io.melbenex.clarity

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

internal class ZoomResetHandler(
    private val globalScale: MutableState<Float>,
    private val globalOffsetX: MutableState<Float>,
    private val globalOffsetY: MutableState<Float>
) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        // Only the double-tap callback is given, so single taps and long presses leave the state
        // as it is.
        detectTapGestures(
            onDoubleTap = {
                ChapterReaderActivity.writeGlobalScale(globalScale, 1f)
                ChapterReaderActivity.writeGlobalOffsetX(globalOffsetX, 0f)
                ChapterReaderActivity.writeGlobalOffsetY(globalOffsetY, 0f)
            }
        )
    }
}
