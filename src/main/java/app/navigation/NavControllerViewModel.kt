/*
 * Keeps view model stores keyed by string. Clearing this view model clears each store and then
 * empties the map, and toString lists the keys.
 */
package app.navigation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelStore

class NavControllerViewModel : ViewModel() {
    /**
     * LinkedHashMap keeps insertion order, so toString lists the keys in the order they were
     * added.
     */
    val viewModelStores = LinkedHashMap<String, ViewModelStore>()

    public override fun onCleared() {
        viewModelStores.values.forEach { it.clear() }
        viewModelStores.clear()
    }

    override fun toString(): String {
        val sb = StringBuilder()
        sb.append("NavControllerViewModel{")
        // The identity hash is printed as unsigned hex, so a negative hash never shows a minus
        // sign. The output reads like NavControllerViewModel{1a2b} ViewModelStores (a, b).
        sb.append("${System.identityHashCode(this).toUInt().toString(16)}}")
        sb.append(" ViewModelStores (")
        var viewModelStoreIterator = viewModelStores.keys.iterator()
        while (viewModelStoreIterator.hasNext()) {
            sb.append(viewModelStoreIterator.next())
            if (viewModelStoreIterator.hasNext()) {
                sb.append(", ")
            }
        }
        sb.append(')')
        return sb.toString()
    }
}
