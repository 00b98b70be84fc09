/*
 * Holds the lecteurs strings for one language entry of a FranimeEpisode.
 */
package io.melbenex.clarity

data class FranimeLanguage(
    val lecteurs: List<String>
)
