/*
 * Clears isLoadingNextChapter, marking the next-chapter load as no longer in progress.
 */
package io.melbenex.clarity

suspend fun ChapterReaderActivity.loadChapterDataDirectlyFinish() {
    isLoadingNextChapter.value = false
}
