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

/** The isDownloading flag: whether DownloadManager holds this download now. */
fun DownloadedAnime.isDownloading(): Boolean = isDownloading

/** The download key, by which progress events and the downloads preferences name the download. */
val DownloadedAnime.requestId: String
    get() = generateDownloadKey(animeName, season, episode)
