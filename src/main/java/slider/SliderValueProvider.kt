/*
 * Supplies the state's current item count on each call; both kinds return the same value.
 */
package slider

internal class SliderValueProvider(
    private val state: SliderState,
    private val kind: Int
) : () -> Any? {

    override fun invoke(): Any {
        return when (kind) {
            0 -> state.itemCount()
            else -> state.itemCount()
        }
    }
}
