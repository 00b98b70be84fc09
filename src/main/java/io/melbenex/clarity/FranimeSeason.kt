/*
 * Groups an ordered list of episodes under a season title inside FranimeAnime.
 */
package io.melbenex.clarity

data class FranimeSeason(
    val title: String,
    val episodes: List<FranimeEpisode>
)
