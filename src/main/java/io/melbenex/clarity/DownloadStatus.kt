/*
 * Lists five states a download can be in, from pending to cancelled.
 */
package io.melbenex.clarity

enum class DownloadStatus {
    PENDING,
    DOWNLOADING,
    COMPLETED,
    FAILED,
    CANCELLED
}
