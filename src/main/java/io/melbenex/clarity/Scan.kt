/*
 * Holds a URL with an optional chapter list and image URL.
 */
package io.melbenex.clarity

data class Scan(
    val url: String,
    val chapters: List<String> = emptyList(),
    val imageurl: String = ""
)
