/*
 * Pointer input handler for pinch and drag: each gesture step multiplies the shared scale by the
 * zoom factor, kept within 1 to 4, then adds the pan to the offsets within limits taken from the
 * new scale, or zeroes them at scale 1.
 */
package io.melbenex.clarity

import androidx.compose.foundation.gestures.detectTransformGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

internal class ZoomTransformHandler(
    private val globalScale: MutableState<Float>,
    private val globalOffsetX: MutableState<Float>,
    private val globalOffsetY: MutableState<Float>
) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        // Centroid and rotation are ignored. For example, scale 3.5 times a zoom of 1.5 gives
        // 5.25, which is clamped to 4.
        val onTransform: (Offset, Offset, Float, Float) -> Unit = { _, pan, zoom, _ ->
        // Apply zoom with limits
        ChapterReaderActivity.writeGlobalScale(globalScale, (ChapterReaderActivity.readGlobalScale(globalScale)* zoom).coerceIn(1f, 4f))

        // Only allow panning when zoomed in
        if (ChapterReaderActivity.readGlobalScale(globalScale) > 1f) {
            // Calculate maximum allowed offset based on scaled content
            val maxOffsetX = (size.width * (ChapterReaderActivity.readGlobalScale(globalScale) - 1f)) / 2f
            // Each bound is half the extra size added by zooming, so a width of 1000 at scale 2
            // allows offsets of ±500.
            val maxOffsetY = (size.height * (ChapterReaderActivity.readGlobalScale(globalScale) - 1f)) / 2f

            // Apply pan with bounds checking
            ChapterReaderActivity.writeGlobalOffsetX(globalOffsetX, (ChapterReaderActivity.readGlobalOffsetX(globalOffsetX)+ pan.x).coerceIn(-maxOffsetX, maxOffsetX))
            ChapterReaderActivity.writeGlobalOffsetY(globalOffsetY, (ChapterReaderActivity.readGlobalOffsetY(globalOffsetY) + pan.y).coerceIn(-maxOffsetY, maxOffsetY))
        } else {
            // Reset offset when zoomed out
            ChapterReaderActivity.writeGlobalOffsetX(globalOffsetX, 0f)
            // At scale 1 any pan is dropped, so the content stays centred.
            ChapterReaderActivity.writeGlobalOffsetY(globalOffsetY, 0f)
        }
        }
        detectTransformGestures(onGesture = onTransform)
    }
}
