/*
 * When invoked, emits a Failure download event with a missing-file message and the report icon.
 */
package io.melbenex.clarity

import io.melbenex.clarity.events.DownloadEvent

class DownloadMissingFileBlock {
    suspend operator fun invoke() {
        emitDownloadEvent(
            DownloadEvent.Failure(
                message = "Erreur: Le fichier n'existe pas",
                iconRes = R.drawable.report
            )
        )
    }
}
