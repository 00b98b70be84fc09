/*
 * Drives a view's recomposition loop. If a motion scale holder is present, it is seeded with the
 * current animation duration scale, and a coroutine in the caller's scope keeps it updated. The
 * runner's loop then runs in the runner's context, using a frame clock taken from the calling
 * coroutine's context. Whether the loop ends normally or not, the scale collector is cancelled and
 * the lifecycle observer is removed.
 */
package animation

import android.view.View
import androidx.lifecycle.LifecycleOwner
import kotlin.coroutines.coroutineContext
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import platform.CompositionLifecycleObserver
import platform.MotionScaleHolder
import platform.animationScaleFlow
import runtime.CompositionRunner
import runtime.frameClockOf

internal class RecomposeCoroutine(
    private val holderRef: Ref.ObjectRef<MotionScaleHolder?>,
    private val runner: CompositionRunner,
    private val lifecycleOwner: LifecycleOwner,
    private val observer: CompositionLifecycleObserver,
    private val view: View,
) {
    suspend fun run(scope: CoroutineScope) {
        var scaleJob: Job? = null
        try {
            val holder = holderRef.element
            scaleJob = if (holder != null) {
                val durationScale = animationScaleFlow(view.context.applicationContext)
                // The current value is applied before collection starts, so the holder has a scale
                // before the loop begins.
                holder.scale.update(durationScale.value.toFloat())
                // Keep the holder in step with later changes of the scale
                scope.launch { durationScale.collect { holder.scale.update(it.toFloat()) } }
            } else {
                null
            }
            val recompose: suspend () -> Unit = { runner.recompose() }
            val frameClock = frameClockOf(coroutineContext)
            // withContext suspends until runLoop returns, so the cleanup below runs only once the
            // loop has ended or been cancelled.
            withContext(runner.context) { runner.runLoop(frameClock, recompose) }
        } finally {
            // The collector lives in the caller's scope, so without this cancel it would keep
            // running after run exits.
            scaleJob?.cancel()
            lifecycleOwner.lifecycle.removeObserver(observer)
        }
    }
}
