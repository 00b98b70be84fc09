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
    val fixedHeaders: Map<String,String> = emptyMap(),
    val playbackHeaders: Map<String,String> = fixedHeaders,
    val timeoutMs: Long = 30_000L,
    val clickToPlay: Boolean = false,
    val appendRequestParams: Boolean = false
)

/** How the stream URL is found: a page request matching pattern, or the result of script. */
sealed class CaptureMode {
    data class Sniff(val pattern: Regex) : CaptureMode()
    data class EvalJs(val script: String) : CaptureMode()
}
