/*
 * Holds per-site capture settings for web-view pages; forUrl returns the first config whose match
 * accepts the URL, or null when none does.
 */
package io.melbenex.clarity

object WebViewSites {

    /**
     * Matches URLs containing the site name in any case, and sniffs requests such as
     * .../master_1080.m3u8?x=1 sent with fixed headers within 30 seconds.
     */
    val EMBED4ME = SiteConfig(
        name               = "Embed4me",
        match              = { it.contains("embed4me", ignoreCase = true) },
        mode               = CaptureMode.Sniff(
            Regex("""master[^/?]*\.(m3u8|txt)""", RegexOption.IGNORE_CASE),
        ),
        fixedHeaders       = mapOf(
            "Referer" to "https://lpayer.embed4me.com/",
            "Origin"  to "https://lpayer.embed4me.com",
        ),
        timeoutMs          = 30_000L,
        appendRequestParams = true,
    )

    /**
     * forUrl scans in this order, so earlier entries win when several match.
     */
    val ALL: List<SiteConfig> = listOf(EMBED4ME)

    fun forUrl(url: String): SiteConfig? = ALL.firstOrNull { it.match(url) }
}
