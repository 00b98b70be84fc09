/*
 * Keeps a record of list renames in a private SharedPreferences file as three JSON strings: a set
 * of old names, an old-to-new map and a new-to-old map. markListRenamed reads all three, adds the
 * new entries and writes them back in one edit, then bumps the "customLists" field version through
 * DataSyncManager. The lookup methods parse the stored JSON on every call and return null or false
 * when a key has never been written. clearRenameData wipes the whole file.
 */
package io.melbenex.clarity

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * Holds no state of its own: each call opens the preferences and builds a new Gson, so nothing is
 * cached between calls.
 */
object RenamedItemsPrefs {
    private const val PREFS_NAME = "renamed_items"
    private const val KEY_RENAMED_LISTS = "renamed_lists"
    private const val KEY_OLD_TO_NEW = "old_to_new_names"
    private const val KEY_NEW_TO_OLD = "new_to_old_names"

    // Get new name for a list that was renamed from oldName
    fun getNewNameForList(context: Context, oldName: String): String? {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        val gson = Gson()

        // A missing key returns null before any parsing, and a name that was never recorded also
        // gives null from the map lookup.
        val oldToNewNamesJson = prefs.getString(KEY_OLD_TO_NEW, null) ?: return null
        val oldToNewNames = gson.fromJson<Map<String, String>>(
                oldToNewNamesJson,
                object : TypeToken<Map<String, String>>() {}.type
        )

        // Chains are not followed: after renaming "A" to "B" and then "B" to "C", looking up "A"
        // still gives "B".
        return oldToNewNames[oldName]
    }

    // Get old name for a list with newName
    fun getOldNameForList(context: Context, newName: String): String? {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        val gson = Gson()

        val newToOldNamesJson = prefs.getString(KEY_NEW_TO_OLD, null) ?: return null
        val newToOldNames = gson.fromJson<Map<String, String>>(
                newToOldNamesJson,
                object : TypeToken<Map<String, String>>() {}.type
        )

        // If two lists are renamed to the same new name, the later call overwrites this entry, so
        // only the last old name is returned.
        return newToOldNames[newName]
    }

    // Mark list as renamed and store name mapping in both directions
    fun markListRenamed(context: Context, oldName: String, newName: String) {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        val gson = Gson()

        // Update renamed lists set
        val renamedListsJson = prefs.getString(KEY_RENAMED_LISTS, null)
        val renamedLists =
                if (renamedListsJson != null) {
                    gson.fromJson<MutableSet<String>>(
                            renamedListsJson,
                            object : TypeToken<MutableSet<String>>() {}.type
                    )
                } else {
                    mutableSetOf()
                }
        // Only old names go into this set, and being a set, a repeated rename of the same name
        // adds nothing.
        renamedLists.add(oldName)

        // Update old->new name mapping
        val oldToNewNamesJson = prefs.getString(KEY_OLD_TO_NEW, null)
        val oldToNewNames =
                if (oldToNewNamesJson != null) {
                    gson.fromJson<MutableMap<String, String>>(
                            oldToNewNamesJson,
                            object : TypeToken<MutableMap<String, String>>() {}.type
                    )
                } else {
                    mutableMapOf()
                }

        // Update new->old name mapping
        val newToOldNamesJson = prefs.getString(KEY_NEW_TO_OLD, null)
        val newToOldNames =
                if (newToOldNamesJson != null) {
                    gson.fromJson<MutableMap<String, String>>(
                            newToOldNamesJson,
                            object : TypeToken<MutableMap<String, String>>() {}.type
                    )
                } else {
                    mutableMapOf()
                }

        // Add both mappings
        oldToNewNames[oldName] = newName
        // Earlier entries are never removed, so renaming "B" back to "A" leaves "A" mapped to "B"
        // and adds "B" mapped to "A".
        newToOldNames[newName] = oldName

        // Save all
        prefs.edit()
                .putString(KEY_RENAMED_LISTS, gson.toJson(renamedLists))
                .putString(KEY_OLD_TO_NEW, gson.toJson(oldToNewNames))
                .putString(KEY_NEW_TO_OLD, gson.toJson(newToOldNames))
                .apply()

        // Increment version of the custom lists field
        DataSyncManager.incrementFieldVersion(context, "customLists")
    }

    // Check if a list was renamed
    fun wasListRenamed(context: Context, listName: String): Boolean {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        val gson = Gson()

        val renamedListsJson = prefs.getString(KEY_RENAMED_LISTS, null) ?: return false
        val renamedLists =
                gson.fromJson<Set<String>>(
                        renamedListsJson,
                        object : TypeToken<Set<String>>() {}.type
                )

        return renamedLists.contains(listName)
    }

    // Clear all rename data
    fun clearRenameData(context: Context) {
        // Removes all three keys at once, so every later lookup returns null or false.
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().clear().apply()
    }
}
