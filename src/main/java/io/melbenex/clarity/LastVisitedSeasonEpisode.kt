/*
 * Keeps each anime's playback spot in one JSON map keyed by anime name, stored under the sync
 * field's own key name. Each store reads the whole map, replaces one entry, writes the whole map
 * back and then raises that field's sync version.
 */
package io.melbenex.clarity

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * Where each anime's last watched season and episode are kept: one JSON map from anime name to
 * SeasonEpisodeInfo, the lastVisitedSeasonEpisode field of the synced user data.
 */
private const val LAST_VISITED_PREFS = "last_visited_preferences"

/**
 * Returns an empty map when nothing was saved.
 */
fun getLastVisitedSeasonEpisodeAll(context: Context): Map<String, SeasonEpisodeInfo> {
    val json = context.getSharedPreferences(LAST_VISITED_PREFS, Context.MODE_PRIVATE)
        .getString(SyncConstants.FIELD_SEASON_EPISODE, null) ?: return emptyMap()
    return Gson().fromJson(json, object : TypeToken<Map<String, SeasonEpisodeInfo>>() {}.type)
}

/**
 * apply writes to disk in the background, but the next read in this process already sees the new
 * map.
 */
fun saveLastVisitedSeasonEpisodeAll(context: Context, all: Map<String, SeasonEpisodeInfo>) {
    context.getSharedPreferences(LAST_VISITED_PREFS, Context.MODE_PRIVATE).edit()
        .putString(SyncConstants.FIELD_SEASON_EPISODE, Gson().toJson(all))
        .apply()
}

/**
 * Stores where the anime was left: season, episode, its index and the position in ms, as the
 * anime's entry of the last visited seasons and episodes (read back by
 * getLastVisitedSeasonEpisodeAll), a local change that the next sync carries.
 */
fun storeLastVisitedSeasonAndEpisode(
    context: Context,
    animeName: String,
    season: String,
    episode: String,
    episodeIndex: Int,
    positionMs: Long,
    isVostfr: Boolean
) {
    // Map plus replaces any earlier entry for the same name, so an anime keeps only its latest
    // spot; names must match exactly to replace.
    saveLastVisitedSeasonEpisodeAll(
        context,
        getLastVisitedSeasonEpisodeAll(context) +
            (animeName to SeasonEpisodeInfo(season, episode, episodeIndex, positionMs, isVostfr))
    )
    // Raising the field version marks the map as changed locally for the next sync.
    DataSyncManager.incrementFieldVersion(context, SyncConstants.FIELD_SEASON_EPISODE)
}
