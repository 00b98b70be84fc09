package io.melbenex.clarity

import android.content.Context
import com.google.gson.Gson

/** The season and episode last played of each anime, by anime name. */
fun getLastVisitedSeasonEpisodeAll(context: Context): Map<String, SeasonEpisodeInfo> {
    val prefs = context.getSharedPreferences("last_visited_season_episode", Context.MODE_PRIVATE)
    return prefs.all.mapNotNull { (name, json) ->
        (json as? String)?.let { name to Gson().fromJson(it, SeasonEpisodeInfo::class.java) }
    }.toMap()
}

fun saveLastVisitedSeasonEpisodeAll(context: Context, all: Map<String, SeasonEpisodeInfo>) {
    val editor = context.getSharedPreferences("last_visited_season_episode", Context.MODE_PRIVATE).edit().clear()
    all.forEach { (name, info) -> editor.putString(name, Gson().toJson(info)) }
    editor.apply()
}
