/*
 * Groups recent anime, named lists, keyed season-episode info, deletions and chapter progress; the
 * last two default to empty.
 */
package io.melbenex.clarity

data class UserData(
    val lastVisitedAnime: List<Anime>,
    val customLists: Map<String, List<Anime>>,
    val lastVisitedSeasonEpisode: Map<String, SeasonEpisodeInfo>,
    val deletedItems: DeletedItems = DeletedItems(),
    val chapterProgress: List<ChapterData> = emptyList()
)
