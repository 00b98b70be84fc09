// Stands in for renamed animation types that exist nowhere in the project: ValueTarget (the
// receiver of LatestValueCoroutine's updates), Animator and AnimationConfig (what
// ScopedAnimationCoroutine runs), and k0 / w0_2 (the store factory and key of StoreFactoryLambda).
// Only the members that those files call are here.
@file:Suppress("ClassName", "UNUSED_PARAMETER")

package animation

import kotlinx.coroutines.CoroutineScope
import runtime.MutableValue

/** Writes each update into the first holder. */
class ValueTarget {
    fun update(value: Any?, first: MutableValue, second: MutableValue) {
        first.value = value
    }
}

class AnimationConfig

/** Starts no child work: the animations it stands for are not in the project. */
class Animator {
    fun animate(scope: CoroutineScope, start: Any?, end: Any?, config: AnimationConfig, fraction: Float) {}
}

object w0_2 {
    @JvmField val k: Any = Any()
}

class k0(@JvmField val key: Any?) {
    var ready = false
        private set

    fun e() {
        ready = true
    }

    companion object {
        @JvmStatic fun w_2(key: Any?): k0 = k0(key)
    }
}
