/*
 * Turns a per-item key function into an index lookup over a list.
 */
package io.melbenex.clarity

class PlanningItemKey(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return key.invoke(items.get(index))
    }
}
