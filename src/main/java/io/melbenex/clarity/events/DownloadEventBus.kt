/*
 * Broadcasts download events to every current collector through one shared flow without replay, so
 * late subscribers miss earlier events.
 */
package io.melbenex.clarity.events

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

object DownloadEventBus {
    /**
     * emit suspends only while a slow collector keeps all 100 extra slots full.
     */
    private val _events = MutableSharedFlow<DownloadEvent>(extraBufferCapacity = 100)
    val events: SharedFlow<DownloadEvent> = _events.asSharedFlow()

    suspend fun emit(event: DownloadEvent) {
        _events.emit(event)
    }
}
