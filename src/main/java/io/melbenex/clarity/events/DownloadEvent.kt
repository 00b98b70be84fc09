package io.melbenex.clarity.events

sealed class DownloadEvent(val id: Long = System.currentTimeMillis()) {
    abstract val message: String
    abstract val iconRes: Int

    data class Info(override val message: String, override val iconRes: Int) : DownloadEvent()
    data class Progress(override val message: String, override val iconRes: Int, val downloadKey: String, val percentage: Float) : DownloadEvent()
    data class Success(override val message: String, override val iconRes: Int) : DownloadEvent()
    data class Failure(override val message: String, override val iconRes: Int) : DownloadEvent()
}
