/*
 * Moves a SeekController toward a value at a given fraction, then waits for its animation to run
 * and finishes it. create copies the captured arguments and stores the scope it is given. invoke
 * starts a fresh copy. invokeSuspend resumes according to label: label 0 does the setup and
 * suspends once, and label 1 picks up after that wait.
 */
package animation

import coroutines.CoroutineCalls
import coroutines.TaskScope
import runtime.MutableValue
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.SuspendLambda

class AnimateValueSuspendLambda(
    val from: Any?,
    val to: Any?,
    val owner: SeekController,
    val animationState: AnimatedTransition,
    val fraction: Float,
    completion: Continuation<Any?>?,
) : SuspendLambda(2, completion), Function2<Any?, Continuation<Any?>, Any?> {
    var scope: Any? = null
    var label: Int = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        val owner = owner
        val suspended = COROUTINE_SUSPENDED

        when (label) {
            0 -> {
                result.getOrThrow()
                val scope = scope as TaskScope

                if (from != to) {
                    SeekController.cancelAnimation(owner)
                } else {
                    owner.pendingTarget = null
                    // When the two values match and the current state already holds that value,
                    // the coroutine ends here, so finishAnimation is not called.
                    if ((owner.currentState as MutableValue).value == from) return Unit
                }

                if (from != to) {
                    val state = animationState
                    state.updateTarget(from)
                    state.setPlayTime(0L)
                    (owner.targetState as MutableValue).value = from
                    state.setFraction(fraction)
                }

                owner.updateFraction(fraction)

                // The frame loop (MultiCaseSuspendLambda case 0) is launched in the captured scope
                // only when animations are pending; otherwise lastFrameNanos is reset to
                // Long.MIN_VALUE instead.
                if (owner.animations.hasPending()) {
                    CoroutineCalls.launch(scope, null, null, MultiCaseSuspendLambda(owner, null, 0), 3)
                } else {
                    owner.lastFrameNanos = Long.MIN_VALUE
                }

                // label is set before the call, so a later resume enters case 1 and falls through
                // to finishAnimation.
                label = 1
                if (SeekController.awaitAnimation(owner, this) === suspended) return suspended
            }

            1 -> result.getOrThrow()
            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }

        owner.finishAnimation()
        return Unit
    }

    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        val copy = AnimateValueSuspendLambda(from, to, owner, animationState, fraction, completion as Continuation<Any?>)
        copy.scope = value
        return copy as Continuation<Unit>
    }

    override fun invoke(p1: Any?, p2: Continuation<Any?>): Any? {
        return (create(p1, p2) as AnimateValueSuspendLambda).invokeSuspend(Result.success(Unit))
    }
}
