package io.melbenex.clarity

import kotlinx.coroutines.delay

// Jumps ahead to the next chapter available offline
internal suspend fun ChapterReaderActivity.preloadNextChapterChecker(chapterNumber: Int, nextAvailableOffline: Int) {
    delay(200)
    // Skipped while another chapter load is running or all data is already marked available.
    if(!allChaptersDataAvailable.get() &&
        !isLoadingNextChapter.value) {

        // Before moving, mark all chapters up to the next available as loaded
        // so they are not loaded again
        for(loadedChapterIndex in chapterNumber until nextAvailableOffline) {
            // Range excludes nextAvailableOffline itself; e.g. 3 and 6 mark chapters 3, 4 and 5.
            loadedChapterNumbers.add(loadedChapterIndex)
        }

        loadChapterDataDirectly(nextAvailableOffline)
    }
}
