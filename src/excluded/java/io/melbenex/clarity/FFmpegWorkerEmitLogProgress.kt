package io.melbenex.clarity

import io.melbenex.clarity.events.DownloadEvent

/**
 * The progress value is passed through unchanged; any capping happens before this call.
 */
private suspend fun FFmpegWorker.emitLogProgress(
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
