package io.melbenex.clarity

import android.content.Context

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
    saveLastVisitedSeasonEpisodeAll(
        context,
        getLastVisitedSeasonEpisodeAll(context) +
            (animeName to SeasonEpisodeInfo(season, episode, episodeIndex, positionMs, isVostfr))
    )
    DataSyncManager.incrementFieldVersion(context, SyncConstants.FIELD_SEASON_EPISODE)
}
