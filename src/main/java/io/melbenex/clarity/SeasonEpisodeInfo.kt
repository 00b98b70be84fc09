/*
 * Immutable record of a season, episode, episode index, Long timestamp and vostfr flag.
 */
package io.melbenex.clarity

data class SeasonEpisodeInfo(
    val season: String,
    val episode: String,
    val episodeIndex: Int,
    val timestamp: Long,
    val isVostfr: Boolean
)
