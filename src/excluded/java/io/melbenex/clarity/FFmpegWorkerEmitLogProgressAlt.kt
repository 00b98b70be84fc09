package io.melbenex.clarity

import io.melbenex.clarity.events.DownloadEvent

/**
 * Same in-progress event as emitLogProgress, with progress passed through unchanged.
 */
private suspend fun FFmpegWorker.emitLogProgressAlt(
    animeName: String,
    season: String,
    episode: String,
    downloadKey: String,
    progress: Float
): Unit = emitDownloadEvent(
    DownloadEvent.Progress(
        "Téléchargement en cours : $animeName $season $episode",
        R.drawable.check,
        downloadKey,
        progress = progress
    )
)
