package io.melbenex.clarity

/**
 * match decides whether this config applies to a URL; buildUrl defaults to returning its input
 * unchanged.
 */
data class SiteConfig(
    val name: String,
    val match: (String) -> Boolean,
    val buildUrl: (String) -> String = { it },
    val mode: CaptureMode,
    val playbackHeaders: Map<String,String> = emptyMap(),
    val timeoutMs: Long = 30_000L,
    val clickToPlay: Boolean = false
)
