package io.melbenex.clarity

import android.content.Context
import io.melbenex.clarity.events.DownloadEvent

class DownloadRetryBlock(
    private val context: Context,
    private val downloadedAnime: DownloadedAnime,
    private val sharedViewModel: SharedViewModel
) {
    /**
     * The list is refreshed only after a successful retry, once the success event is out; a failed
     * retry only reports.
     */
    suspend operator fun invoke() {
        if (retryDownload(context, downloadedAnime)) {
            emitDownloadEvent(
                DownloadEvent.Success(
                    message = "Nouvelle tentative…",
                    iconRes = R.drawable.check
                )
            )
            sharedViewModel.refreshDownloads(context)
        } else {
            emitDownloadEvent(
                DownloadEvent.Failure(
                    message = "Impossible de relancer ce téléchargement",
                    iconRes = R.drawable.report
                )
            )
        }
    }
}
