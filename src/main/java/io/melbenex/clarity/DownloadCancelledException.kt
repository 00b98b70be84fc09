/*
 * Exception whose message is always "Download was cancelled"; it adds no fields.
 */
package io.melbenex.clarity

class DownloadCancelledException : Exception("Download was cancelled")
