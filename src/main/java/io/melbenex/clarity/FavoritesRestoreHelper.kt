/*
 * Moves the anime of each renamed custom list back under its new name once cloud data has been
 * loaded. The merged lists are saved once, and only if a rename was applied.
 */
package io.melbenex.clarity

import android.content.Context
import com.google.firebase.firestore.FirebaseFirestore

/**
 * After a sync, a list renamed on this device can come back from the cloud under its old name:
 * its anime go back under the new name.
 */
object FavoritesRestoreHelper {
    fun restoreFavoritesFromSync(context: Context, firestore: FirebaseFirestore) {
        val lists = getCustomLists(context).toMutableMap()
        var changed = false
        // keys.toList() copies the names, so entries can be removed from the map inside the loop.
        for (oldName in lists.keys.toList()) {
            val newName = RenamedItemsPrefs.getNewNameForList(context, oldName) ?: continue
            if (!RenamedItemsPrefs.wasListRenamed(context, oldName) || newName == oldName) continue
            // Example: old A=[x,y] and new B=[y,z] become B=[y,z,x]; the old list is appended
            // after the new one, distinct drops the second y, and A is removed.
            lists[newName] = ((lists[newName] ?: emptyList()) + lists.remove(oldName)!!).distinct()
            changed = true
        }
        if (changed) saveCustomLists(context, lists)
    }
}
