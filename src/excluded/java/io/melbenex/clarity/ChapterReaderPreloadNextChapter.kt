/*
 * Warms the image pipeline for an upcoming chapter by pulling its page URLs out of the cached
 * script content, then preloading the first six and pre-rendering the first two at the list's
 * current width.
 */
package io.melbenex.clarity

import android.content.Context
import androidx.compose.runtime.MutableState
import logging.AppLog

internal suspend fun ChapterReaderActivity.preloadNextChapterImages(
    nextChapterToPreload: Int,
    context: Context,
    lazyColumnWidthPx: MutableState<Int>
) {
    try {
        // Callers must check that cachedJsContent is non-null first; a null here throws and is
        // caught and logged below.
        val jsContent = cachedJsContent!!
        val imageUrls = extractChapterUrlsFromJs(nextChapterToPreload, jsContent)
        if (imageUrls.isNotEmpty()) {
            val chapterImages = imageUrls.take(6)
            val imagesToPreRender = imageUrls.take(2)
            val targetWidth = lazyColumnWidthPx.value
            preloadImages(chapterImages, targetWidth, context)
            preRenderImages(imagesToPreRender, targetWidth, context)
            AppLog.debug("ChapterReader", "Early preloaded ${chapterImages.size} images and pre-rendered ${imagesToPreRender.size} images from next chapter $nextChapterToPreload for smooth reading")
        }
    } catch (e: Exception) {
        AppLog.error("ChapterReader", "Error preloading next chapter images: ${e.message}", e)
    }
}
