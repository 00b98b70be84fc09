/*
 * Orders anime newest lastUpdated first, with null timestamps sorted last.
 */
package io.melbenex.clarity

private val safeTimestampComparator = compareByDescending<Anime, Long?>(nullsFirst()) { it.lastUpdated }
