/*
 * Holds a snapshot of user data (recently visited anime, named custom lists, last season and
 * episode info per key, deleted anime and list identifiers) with a timestamp, a version and
 * per-field versions, all defaulting to zero.
 */
package io.melbenex.clarity

data class UserDataWithDeletions(
    val lastVisitedAnime: List<Anime>? = null,
    val customLists: Map<String, List<Anime>>? = null,
    val lastVisitedSeasonEpisode: Map<String, SeasonEpisodeInfo>? = null,
    val deletedAnime: Set<String>? = null,
    val deletedLists: Set<String>? = null,
    val timestamp: Long = 0L,
    val version: Long = 0L,
    val fieldVersions: Map<String, Long> = mapOf(
        "lastVisitedAnime" to 0L,
        "customLists" to 0L,
        "lastVisitedSeasonEpisode" to 0L,
        "deletedAnime" to 0L,
        "deletedLists" to 0L
    )
)
