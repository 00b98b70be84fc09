package io.melbenex.clarity

/**
 * Where a season's opening starts and ends in an episode, in seconds.
 */
data class OpeningTime(
    val start: Long = 0,
    val end: Long = 0
)
