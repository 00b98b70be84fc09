/*
 * Groups an ordered list of FranimeEpisode under one season title.
 */
package io.melbenex.clarity.data

data class FranimeSeason(
    val title: String,
    val episodes: List<FranimeEpisode>
)
