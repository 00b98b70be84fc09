/*
 * Forwards values from a channel to target.update along with the two mutable values, dropping a
 * value when a newer one is already waiting.
 */
package animation

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.launch
import runtime.MutableValue

internal class LatestValueCoroutine(
    private val channel: ReceiveChannel<Any?>,
    private val target: ValueTarget,
    private val first: MutableValue,
    private val second: MutableValue,
) {
    suspend fun run(scope: CoroutineScope) {
        for (value in channel) {
            // Skip ahead to the newest value if more have arrived
            val latest = channel.tryReceive().getOrNull() ?: value
            scope.launch { target.update(latest, first, second) }
        }
    }
}
