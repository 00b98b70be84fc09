// Stands in for a renamed slider state that exists nowhere in the project: itemCount(), as
// slider.SliderValueProvider reads it.
package slider

open class SliderState(private val count: Int) {
    fun itemCount(): Int = count
}
