package io.melbenex.clarity

/**
 * Newest lastUpdated sorts first; a null timestamp sorts ahead of every non-null one.
 */
private val lastUpdateTimeComparator = compareByDescending<Anime, Long?>(nullsFirst()) { it.lastUpdated }
