/*
 * Pairs an episode title with FranimeLanguage entries keyed by string.
 */
package io.melbenex.clarity.data

data class FranimeEpisode(
    val title: String,
    val lang: Map<String, FranimeLanguage>
)
