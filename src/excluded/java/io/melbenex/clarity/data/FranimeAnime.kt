/*
 * Holds one anime record: its main and alternative titles, description, image links in two sizes,
 * note, format, dates, status, nsfw flag and themes, plus its seasons.
 */
package io.melbenex.clarity.data

data class FranimeAnime(
    val id: Long,
    val title: String,
    val titleO: String,
    val titles: Map<String, String>,
    val description: String,
    val affiche: String,
    val banner: String,
    val affiche_small: String,
    val banner_small: String,
    val note: String,
    val format: String,
    val startDate: String,
    val endDate: String,
    val status: String,
    val nsfw: Boolean,
    val themes: List<String>,
    val saisons: List<FranimeSeason>
)
