/*
 * Kind 0 rebuilds a SliderState from the list SliderStateSaver writes; kind 1 only casts its
 * argument to DrawScope.
 */
package slider

import animation.DispatchingLambda
import drawing.DrawScope

internal class SliderStateRestorer(private val kind: Int) : (Any?) -> Any? {

    override fun invoke(value: Any?): Any? {
        when (kind) {
            0 -> {
                val list = value as List<*>
                val sliderState = SliderState.Companion
                // Entry 0 must be an Int and entry 1 a Float, so [3, 0.5, 10] restores index 3 at
                // offset 0.5; the whole list, count included, also goes to DispatchingLambda.
                val listener = list[0] as Int
                val speed = list[1] as Float
                val dispatchingLambda = DispatchingLambda(list, 13)
                return SliderState(listener, speed, dispatchingLambda)
            }
            else -> {
                // The argument is only type-checked; nothing is done with it.
                value as DrawScope
                return Unit
            }
        }
    }

    companion object {
        val SAVER = SliderStateRestorer(0)
        val RESTORER = SliderStateRestorer(1)
    }
}
