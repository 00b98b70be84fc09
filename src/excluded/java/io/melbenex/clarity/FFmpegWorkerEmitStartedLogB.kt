package io.melbenex.clarity

import io.melbenex.clarity.events.DownloadEvent

/**
 * Same event as emitStartedLogA: start message with progress 0 for the key.
 */
private suspend fun FFmpegWorker.emitStartedLogB(
    animeName: String,
    season: String,
    episode: String,
    downloadKey: String
): Unit {
    emitDownloadEvent(
        DownloadEvent.Progress(
            "Téléchargement commencé : $animeName $season $episode",
            R.drawable.check,
            downloadKey,
            progress = 0f
        )
    )
}
