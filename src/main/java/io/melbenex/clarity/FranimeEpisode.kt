/*
 * Holds an episode title and its per-language data, mapped by a string key.
 */
package io.melbenex.clarity

data class FranimeEpisode(
    val title: String,
    val lang: Map<String, FranimeLanguage>
)
