package io.melbenex.clarity

import io.melbenex.clarity.events.DownloadEvent

/**
 * Marks the start with progress 0 so the bar resets for this download key.
 */
private suspend fun FFmpegWorker.emitStartedLogA(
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
