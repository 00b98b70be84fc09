package io.melbenex.clarity

/**
 * Reading progress of one scan chapter, as the reader saves it: the page reached and whether the
 * chapter was finished.
 */
data class ChapterData(
    val animeName: String = "",
    val scanTitle: String = "",
    val chapterNumber: Int = 0,
    val pageIndex: Int = 0,
    val completed: Boolean = false
)
