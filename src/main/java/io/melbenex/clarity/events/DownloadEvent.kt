/*
 * Defines the download notices carried on DownloadEventBus, each with a message and icon resource;
 * Progress adds a request id and progress value.
 */
package io.melbenex.clarity.events

/**
 * eventId defaults to creation time in milliseconds, so events built in the same millisecond share
 * it; the subclasses pass no arguments, so isFromDownloadScreen is always true.
 */
sealed class DownloadEvent(val eventId: Long = System.currentTimeMillis(), val isFromDownloadScreen: Boolean = true) {
    abstract val message: String
    abstract val iconRes: Int

    data class Info(override val message: String, override val iconRes: Int) : DownloadEvent()
    data class Progress(override val message: String, override val iconRes: Int, val requestId: String, val progress: Float) : DownloadEvent()
    data class Success(override val message: String, override val iconRes: Int) : DownloadEvent()
    data class Failure(override val message: String, override val iconRes: Int) : DownloadEvent()
}
