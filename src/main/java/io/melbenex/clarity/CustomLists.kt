/*
 * Stores the user's custom lists as one Gson-encoded map in private preferences, and changes them.
 * Each change reads the whole map, writes a new map back, and then bumps the sync version of the
 * custom-lists field. A deletion is also recorded in DeletedItemsPrefs.
 */
package io.melbenex.clarity

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

// The user's custom lists: list name -> anime, kept as one JSON map.
private const val CUSTOM_LISTS_PREFS = "custom_lists"
private const val KEY_CUSTOM_LISTS = "custom_lists"

fun getCustomLists(context: Context): Map<String, List<Anime>> {
    val json = context.getSharedPreferences(CUSTOM_LISTS_PREFS, Context.MODE_PRIVATE)
        .getString(KEY_CUSTOM_LISTS, null) ?: return emptyMap()
    // LinkedHashMap keeps the lists in the order they were saved, which is the order the screens
    // iterate them in.
    return Gson().fromJson(json, object : TypeToken<LinkedHashMap<String, List<Anime>>>() {}.type)
}

fun saveCustomLists(context: Context, customLists: Map<String, List<Anime>>) {
    context.getSharedPreferences(CUSTOM_LISTS_PREFS, Context.MODE_PRIVATE).edit()
        .putString(KEY_CUSTOM_LISTS, Gson().toJson(customLists))
        .apply()
}

fun createCustomList(context: Context, listName: String) {
    val lists = getCustomLists(context)
    // A blank or already used name changes nothing, and no version is bumped.
    if (listName.isBlank() || listName in lists) return
    saveCustomLists(context, lists + (listName to emptyList()))
    DataSyncManager.incrementFieldVersion(context, SyncConstants.FIELD_CUSTOM_LISTS)
}

fun addAnimeToCustomList(context: Context, listName: String, anime: Anime) {
    val lists = getCustomLists(context)
    // Adding to a name that has no list yet creates that list holding this one anime.
    val animes = lists[listName] ?: emptyList()
    if (anime in animes) return
    saveCustomLists(context, lists + (listName to animes + anime))
    DataSyncManager.incrementFieldVersion(context, SyncConstants.FIELD_CUSTOM_LISTS)
}

fun removeAnimeFromCustomList(context: Context, listName: String, anime: Anime) {
    val lists = getCustomLists(context)
    // Removing from an unknown list writes nothing and bumps no version.
    val animes = lists[listName] ?: return
    saveCustomLists(context, lists + (listName to animes - anime))
    DataSyncManager.incrementFieldVersion(context, SyncConstants.FIELD_CUSTOM_LISTS)
}

fun deleteCustomList(context: Context, listName: String) {
    saveCustomLists(context, getCustomLists(context) - listName)
    DeletedItemsPrefs.markListDeleted(context, listName)
    DataSyncManager.incrementFieldVersion(context, SyncConstants.FIELD_CUSTOM_LISTS)
}
