/*
 * Keeps the last-visited anime list as Gson JSON in its own preferences file, and raises that
 * field's sync version on every visit so the sync sees a local change.
 */
package io.melbenex.clarity

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

// The anime the user opened last, most recent first, kept as one JSON list.
private const val LAST_VISITED_PREFS = "last_visited"
private const val KEY_LAST_VISITED_ANIME = "lastVisitedAnime"

/**
 * Returns an empty list when nothing has been saved yet.
 */
fun getLastVisitedAnime(context: Context): List<Anime> {
    val json = context.getSharedPreferences(LAST_VISITED_PREFS, Context.MODE_PRIVATE)
        .getString(KEY_LAST_VISITED_ANIME, null) ?: return emptyList()
    return Gson().fromJson(json, object : TypeToken<List<Anime>>() {}.type)
}

fun saveLastVisitedAnime(context: Context, lastVisitedAnime: List<Anime>) {
    context.getSharedPreferences(LAST_VISITED_PREFS, Context.MODE_PRIVATE).edit()
        .putString(KEY_LAST_VISITED_ANIME, Gson().toJson(lastVisitedAnime))
        .apply()
}

// Puts the anime first, dropping its earlier place in the list.
fun addToLastVisited(context: Context, anime: Anime) {
    // List minus drops only the first entry equal to anime. Example: [B, A, C] with A visited
    // becomes [A, B, C]; the list has no size limit.
    saveLastVisitedAnime(context, listOf(anime) + (getLastVisitedAnime(context) - anime))
    // The version is raised after the save, so it matches the list just written.
    DataSyncManager.incrementFieldVersion(context, SyncConstants.FIELD_LAST_VISITED_ANIME)
}
