/*
 * Mutable record of one season: an episode count, paired vf and vostfr lists, URLs and flags,
 * optional ids and an OpeningTime map.
 */
package io.melbenex.clarity

data class Season(
    var episodes: Int = 0,
    var vf: List<String> = emptyList(),
    var vostfr: List<String> = emptyList(),
    var vfUrl: String = "",
    var vostfrUrl: String = "",
    var kitsuId: String? = null,
    var simklurl: String? = null,
    var openings: Map<String, OpeningTime> = emptyMap(),
    val vfKibo: Boolean = false,
    val vostfrKibo: Boolean = false
)
