package io.melbenex.clarity

/**
 * The isDownloading flag is stored separately from status.
 */
data class DownloadedAnime(
    val animeName: String,
    val season: String,
    val episode: String,
    val uriString: String,
    val imageurl: String,
    val downloadDate: Long,
    val isDownloading: Boolean,
    val status: DownloadStatus
)
