/*
 * Describes an index by version, database URL, SHA-256 string and size, which defaults to zero.
 */
package io.melbenex.clarity

data class FranimeIndexManifest(
    val version: Long,
    val dbUrl: String,
    val sha256: String,
    val size: Long = 0
)
