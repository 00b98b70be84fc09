/*
 * Fling behaviour for the slider: the fling itself is delegated to the scroller, and afterwards a
 * near-zero leftover offset is snapped away so the state rests exactly on an item. The velocity
 * the scroller reports is returned unchanged, whether or not a snap happened.
 */
package slider

import async.CoroutineScopeLauncher
import gestures.DragScope
import gestures.SnapperInterface
import app.ui.lambda.DragLambda
import runtime.StateHolder
import scroll.MotionScroller
import kotlin.math.abs

internal class SliderSnapper(
    private val scroller: MotionScroller,
    private val state: SliderState
) : SnapperInterface {

    override suspend fun performFling(scope: DragScope, initialVelocity: Float): Float {
        val restAnimationComplete = DragLambda(this, scope)

        val velocityLeft = scroller.fling(
            scope,
            initialVelocity,
            restAnimationComplete
        ) as Float

        val offset = state.offsetFraction

        // Snaps only when 0 < |offset| < 0.001: an offset of 0.0004 snaps, while 0 and 0.3 are
        // left as they are.
        if (state.offsetFraction.floatValue() == 0f || !(abs(offset.floatValue()) < 0.001)) {
            offset.floatValue()
        } else {
            // A tiny leftover offset is settled exactly onto the current index.
            val index = state.currentIndex()

            if (state.pendingState.isPending()) {
                val launchScope = ((state.holderState as StateHolder).value as SliderStateHolder).coroutineScope
                CoroutineScopeLauncher.launch(launchScope, null, null, SliderSideEffect(state, null, 2), 3)
            }
            state.scrollTo(0.0f, index, false)
        }

        return velocityLeft
    }
}
