/*
 * Same ordering: descending lastUpdated, anime with null timestamps placed last.
 */
package io.melbenex.clarity

private val animeComparator = compareByDescending<Anime, Long?>(nullsFirst()) { it.lastUpdated }
