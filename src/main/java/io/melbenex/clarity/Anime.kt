/*
 * Holds one anime's catalog data, covering titles, image, categories, synopsis, seasons, scans,
 * ratings, topics and air hours, with equality defined by name alone.
 */
package io.melbenex.clarity

data class Anime(
    val name: String,
    val imageurl: String,
    val categories: List<String>,
    val synopsis: String,
    val seasons: Map<String, Season>,
    val url: String,
    val stars: Int,
    val vote: Int,
    val titles: List<String> = emptyList(),
    val lastUpdated: Long = 0L,
    val fcm_topic: String? = null,
    val fcm_topicvf: String? = null,
    val hour: String? = null,
    val hourVF: String? = null,
    val number: Long? = null,
    val franimeId: String? = null,
    val isFranimeOnly: Boolean = false,
    val isNsfw: Boolean = false,
    val scans: Map<String, Scan> = emptyMap(),
    val name_norm: String? = null
) {
    /**
     * Only name takes part, so two records with the same name but different seasons or stars are
     * equal in sets and as map keys; hashCode must keep using the same field.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other?.javaClass != javaClass) return false
        other as Anime
        return name == other.name
    }

    override fun hashCode(): Int {
        return name.hashCode()
    }
}
