package io.melbenex.clarity

import android.content.Context
import android.util.Log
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

/** The user data as the cloud sync keeps it: the lists with their deletions and field versions. */
object LocalStorageCompat {
    fun loadUserDataWithDeletions(context: Context): UserDataWithDeletions {
        val versions = context.getSharedPreferences(SyncConstants.SYNC_VERSIONS_PREFS, Context.MODE_PRIVATE)
        return UserDataWithDeletions(
            lastVisitedAnime = getLastVisitedAnime(context),
            customLists = getCustomLists(context),
            lastVisitedSeasonEpisode = getLastVisitedSeasonEpisodeAll(context),
            deletedAnime = DeletedItemsPrefs.getDeletedAnime(context),
            deletedLists = DeletedItemsPrefs.getDeletedLists(context),
            timestamp = System.currentTimeMillis(),
            version = context.getSharedPreferences(SyncConstants.SYNC_PREFS, Context.MODE_PRIVATE)
                .getLong(SyncConstants.KEY_CURRENT_SYNC_VERSION, 0),
            fieldVersions = listOf(
                SyncConstants.FIELD_LAST_VISITED_ANIME, SyncConstants.FIELD_CUSTOM_LISTS, SyncConstants.FIELD_SEASON_EPISODE,
                SyncConstants.FIELD_DELETED_ANIME, SyncConstants.FIELD_DELETED_LISTS
            ).associateWith { versions.getLong(it, 0) }
        )
    }

    /** Saves each field that is set; syncToConsoleHub tells that the data comes from the cloud sync. */
    fun saveUserDataWithDeletions(context: Context, data: UserDataWithDeletions, syncToConsoleHub: Boolean) {
        data.lastVisitedAnime?.let { saveLastVisitedAnime(context, it) }
        data.customLists?.let { saveCustomLists(context, it) }
        data.lastVisitedSeasonEpisode?.let { saveLastVisitedSeasonEpisodeAll(context, it) }
        DeletedItemsPrefs.updateDeletedItems(context, data.deletedAnime ?: emptySet(), data.deletedLists ?: emptySet())
        if (syncToConsoleHub) Log.d("LocalStorageCompat", "Saved user data v${data.version} from the cloud sync")
    }
}
