/*
 * Rewrites a URL whose base is listed in a system property, keeping everything that follows the
 * base.
 */
package io.melbenex.clarity

/**
 * Where the app reaches each outside host. The system property "clarity.hosts" maps a base URL
 * as the code names it to another one, as "https://api.example=http://127.0.0.1:8080" pairs
 * separated by commas; a URL whose base is not mapped is used as it is.
 */
object HostSettings {
    const val PROPERTY = "clarity.hosts"

    fun url(url: String): String {
        // An unset property gives one empty mapping, and an entry without "=" gives an empty base;
        // both are skipped.
        val mappings = System.getProperty(PROPERTY).orEmpty().split(",")
        for (mapping in mappings) {
            val from = mapping.substringBefore("=", "").trimEnd('/')
            val to = mapping.substringAfter("=", "").trimEnd('/')
            if (from.isNotEmpty() && (url == from || url.startsWith("$from/") || url.startsWith("$from?"))) {
                return to + url.substring(from.length)
            }
        }
        return url
    }
}
