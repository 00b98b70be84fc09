package io.melbenex.clarity

import io.melbenex.clarity.events.DownloadEvent

/**
 * Expects a value already capped by the caller; this function does no clamping itself.
 */
private suspend fun FFmpegWorker.emitLogCappedProgress(
    animeName: String,
    season: String,
    episode: String,
    downloadKey: String,
    cappedProgress: Float
): Unit {
    emitDownloadEvent(
        DownloadEvent.Progress(
            "Téléchargement en cours : $animeName $season $episode",
            R.drawable.check,
            downloadKey,
            progress = cappedProgress
        )
    )
}
