package io.melbenex.clarity

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import logging.AppLog

/**
 * Keys are prefixed with animeName, so each title keeps its own choice; a later save for the same
 * name overwrites the previous one.
 */
suspend fun ChapterReaderActivity.saveContentTypeSelection(
    context: Context,
    animeName: String,
    isManga: Boolean,
    scanTitle: String,
) {
    // apply() writes to disk asynchronously; failures are only logged, so callers never see an
    // exception.
    withContext(Dispatchers.IO) {
        try {
            context.getSharedPreferences("ContentTypeSelection", Context.MODE_PRIVATE)
                .edit()
                .putBoolean("${animeName}_isManga", isManga)
                .putString("${animeName}_scanTitle", scanTitle)
                .putLong("${animeName}_timestamp", System.currentTimeMillis())
                .apply()

            AppLog.info("ChapterReader", "Saved content type selection: $animeName -> isManga=$isManga, scanTitle=$scanTitle")
        } catch (e: Exception) {
            AppLog.error("ChapterReader", "Failed to save content type selection", e)
        }
    }
}
