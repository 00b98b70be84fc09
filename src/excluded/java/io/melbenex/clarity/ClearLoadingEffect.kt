package io.melbenex.clarity

// Clears the loading flag for the next chapter
internal suspend fun ChapterReaderActivity.clearLoadingEffect() {
        // Force clear loading state
        isLoadingNextChapter.value = false
}
