package io.melbenex.clarity

import io.melbenex.clarity.events.DownloadEvent

/**
 * Reports completion as a Progress event pinned at 100, not a separate event type.
 */
private suspend fun FFmpegWorker.emitDownloadFinished(
    animeName: String,
    season: String,
    episode: String,
    downloadKey: String
): Unit = emitDownloadEvent(
    DownloadEvent.Progress(
        "Téléchargement terminé : $animeName $season $episode",
        R.drawable.check,
        downloadKey,
        progress = 100f
    )
)
