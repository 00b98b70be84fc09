/*
 * Bundles a video URL string with a string-to-string map of headers, compared by value as a data
 * class.
 */
package io.melbenex.clarity

data class SibnetVideoInfo(
    val videoUrl: String,
    val headers: Map<String, String>
)
