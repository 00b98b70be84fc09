/*
 * Runs tap-gesture handling in a pointer input scope. A PressScope is built for that scope, and
 * the block given to awaitGestures passes it, together with the press, double-tap, long-press and
 * tap callbacks, to handleTapGesture.
 */
package animation

import gestures.PressScope
import gestures.awaitGestures
import gestures.handleTapGesture
import input.PointerScope
import kotlinx.coroutines.CoroutineScope

internal class GestureCoroutine(
    private val pointerScope: PointerScope,
    private val onPress: (Any?, Any?, Any?) -> Any?,
    private val onDoubleTap: (Any?) -> Any?,
    private val onLongPress: (Any?) -> Any?,
    private val onTap: (Any?) -> Any?,
) {
    suspend fun run(scope: CoroutineScope) {
        val pressScope = PressScope(pointerScope)
        awaitGestures(pointerScope) {
            handleTapGesture(scope, onPress, onDoubleTap, onLongPress, onTap, pressScope)
        }
    }
}
