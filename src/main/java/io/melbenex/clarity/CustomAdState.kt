/*
 * Pairs an optional ad with two display flags, both off by default.
 */
package io.melbenex.clarity

data class CustomAdState(
    val ad: CustomAd? = null,
    val showNow: Boolean = false,
    val showNext: Boolean = false,
)
