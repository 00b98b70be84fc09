/*
 * Bundles a video URL with a map of string headers.
 */
package io.melbenex.clarity.data

data class SibnetVideoInfo(
    val videoUrl: String,
    val headers: Map<String, String>,
)
