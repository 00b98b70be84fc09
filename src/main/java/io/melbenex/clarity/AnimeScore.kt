/*
 * Pairs an anime with a numeric score and the categories that matched.
 */
package io.melbenex.clarity

data class AnimeScore(
    val anime: Anime,
    val score: Double,
    val matchingCategories: List<String>
)
