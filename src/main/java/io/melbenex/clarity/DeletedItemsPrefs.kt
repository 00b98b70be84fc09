/*
 * Persists the names of deleted anime and deleted lists as two string sets in one private
 * SharedPreferences file, so they survive restarts. Each mark call reads the current set, adds one
 * name and writes the result back, while the getters read the set as stored.
 */
package io.melbenex.clarity

import android.content.Context

object DeletedItemsPrefs {
    private const val PREFS_NAME = "deleted_items"
    private const val KEY_DELETED_ANIME = "deleted_anime"
    private const val KEY_DELETED_LISTS = "deleted_lists"

    fun markAnimeDeleted(context: Context, animeName: String) {
        val deletedAnime = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .getStringSet(KEY_DELETED_ANIME, emptySet()) ?: emptySet()
        // Stores a new set built with plus rather than changing the one read; a duplicate name
        // leaves the set unchanged, and apply() writes in the background.
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
            .putStringSet(KEY_DELETED_ANIME, deletedAnime + animeName)
            .apply()
    }

    fun markListDeleted(context: Context, listName: String) {
        val deletedLists = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .getStringSet(KEY_DELETED_LISTS, emptySet()) ?: emptySet()
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
            .putStringSet(KEY_DELETED_LISTS, deletedLists + listName)
            .apply()
    }

    /**
     * A null from getStringSet falls back to an empty set, so callers never get null.
     */
    fun getDeletedAnime(context: Context): Set<String> {
        val deletedAnime: Set<String> = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .getStringSet(KEY_DELETED_ANIME, emptySet<String>()) ?: emptySet()
        return deletedAnime
    }

    fun getDeletedLists(context: Context): Set<String> {
        val deletedLists: Set<String> = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .getStringSet(KEY_DELETED_LISTS, emptySet<String>()) ?: emptySet()
        return deletedLists
    }

    /**
     * Replaces both stored sets in one edit, so any name left out is dropped, and empty sets clear
     * them.
     */
    fun updateDeletedItems(context: Context, deletedAnime: Set<String>, deletedLists: Set<String>) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
            .putStringSet(KEY_DELETED_ANIME, deletedAnime)
            .putStringSet(KEY_DELETED_LISTS, deletedLists)
            .apply()
    }
}
