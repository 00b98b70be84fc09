/*
 * Pairs a stream URL with the HTTP headers that go with it.
 */
package io.melbenex.clarity

data class StreamResult(
    val url: String,
    val headers: Map<String, String>
)
