/*
 * Pairs a download URL with an optional referer, null when absent.
 */
package io.melbenex.clarity

data class DownloadCandidate(
    val url: String,
    val referer: String? = null
)
