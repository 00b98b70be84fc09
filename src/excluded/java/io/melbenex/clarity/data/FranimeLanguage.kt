/*
 * Holds the string list stored under one key of FranimeEpisode.lang.
 */
package io.melbenex.clarity.data

data class FranimeLanguage(
    val lecteurs: List<String>
)
