/*
 * Runs animator.animate in a fresh coroutine scope, so run returns only after every coroutine
 * launched in that scope has completed.
 */
package animation

import kotlinx.coroutines.coroutineScope

internal class ScopedAnimationCoroutine(
    private val start: Any?,
    private val end: Any?,
    private val animator: Animator,
    private val config: AnimationConfig,
    private val fraction: Float,
) {
    suspend fun run() {
        coroutineScope { animator.animate(this, start, end, config, fraction) }
    }
}
