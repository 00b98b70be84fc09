/*
 * Applies download events to shared state: a progress event stores its percentage in the per-key
 * map, and any other event is published once as the current toast event. Every event first asks
 * the view model to refresh downloads.
 */
package io.melbenex.clarity

import android.content.Context
import androidx.compose.runtime.MutableState
import com.mbridge.msdk.dycreator.baseview.a_2
import io.melbenex.clarity.events.DownloadEvent
import kotlinx.coroutines.flow.FlowCollector

class DownloadEventListener(
    private val downloadProgress: MutableMap<String, Float>,
    private val sharedViewModel: SharedViewModel,
    private val context: Context,
    private val lastShownEventId: MutableState<Long?>,
    private val currentToastEvent: MutableState<DownloadEvent?>
) : FlowCollector<DownloadEvent> {
    override suspend fun emit(event: DownloadEvent) {
        when (event) {
            is DownloadEvent.Progress -> {
                // A repeated key overwrites the earlier percentage, so the map keeps only the
                // latest value per download.
                downloadProgress[event.downloadKey] = event.percentage
                sharedViewModel.refreshDownloads(context)
            }

            else -> {
                // Rafraîchir la liste des téléchargements
                sharedViewModel.refreshDownloads(context)
                // Vérifier si l'événement a déjà été affiché
                val eventId = event.id
                val shownId = lastShownEventId.value
                // Only back-to-back repeats are dropped: an event whose id equals lastShownEventId
                // is skipped, but an id seen earlier is shown again once a different id has been
                // stored.
                if (shownId == null || eventId != shownId) {
                    // Journaliser l'événement reçu
                    a_2.y("Received event: ", event::class.simpleName, ", Message: ", event.message, "MainScreenMainScreen")
                    currentToastEvent.value = event
                    lastShownEventId.value = event.id
                }
            }
        }
    }
}
