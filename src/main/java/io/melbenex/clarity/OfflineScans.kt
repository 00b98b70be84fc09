/*
 * Finds downloaded scan chapters on disk and builds the scans API address from an image base URL.
 * The chapter and scan listings both walk folders under offlineScanDir. They accept only
 * numerically named page files and chapter folders, so a folder holding no numbered page counts as
 * not downloaded. Page lookups sort pages by number and then index into that order.
 */
package io.melbenex.clarity

import android.content.Context
import android.net.ConnectivityManager
import java.io.File
import java.net.URLDecoder
import java.net.URLEncoder

/**
 * Offline side of the scan reader. A downloaded chapter keeps the layout of the online one:
 * scans/<anime>/<scan title>/<chapter>/<page>.jpg under the app's files folder, pages numbered
 * from 1 as in the scans API's image URLs.
 */
fun isOfflineMode(context: Context): Boolean {
    val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    // A null activeNetworkInfo makes the comparison null != true, so having no network at all also
    // reports offline mode.
    return connectivityManager.activeNetworkInfo?.isConnected != true
}

private fun offlineScanDir(context: Context, animeName: String): File = File(context.filesDir, "scans/$animeName")

/**
 * Null for names such as cover.jpg or 01a.jpg; a name like 007.jpg parses to 7.
 */
private fun pageNumberOf(file: File): Int? = file.nameWithoutExtension.toIntOrNull()

/** Paths of a downloaded chapter's pages in reading order, or an empty list. */
fun getOfflineChapterPages(context: Context, animeName: String, scanTitle: String, chapterNumber: Int): List<String> {
    val chapterDir = File(offlineScanDir(context, animeName), "$scanTitle/$chapterNumber")
    val pages = chapterDir.listFiles { file -> file.isFile && pageNumberOf(file) != null } ?: return emptyList()
    // Sorting by the parsed number rather than the name puts 10.jpg after 9.jpg instead of after
    // 1.jpg.
    return pages.sortedBy { pageNumberOf(it) }.map { it.absolutePath }
}

/** Each downloaded scan title of the anime with its downloaded chapter numbers, ascending. */
fun getOfflineAvailableScans(context: Context, animeName: String): Map<String, List<Int>> {
    val scanDirs = offlineScanDir(context, animeName).listFiles { file -> file.isDirectory } ?: return emptyMap()
    // A chapter folder is kept only when getOfflineChapterPages finds at least one page in it, and
    // scan titles left with no chapter are dropped by filterValues.
    return scanDirs.associate { scanDir ->
        scanDir.name to scanDir.listFiles().orEmpty()
            .filter { it.isDirectory && getOfflineChapterPages(context, animeName, scanDir.name, it.name.toIntOrNull() ?: -1).isNotEmpty() }
            .map { it.name.toInt() }
            .sorted()
    }.filterValues { it.isNotEmpty() }
}

/** Path of a downloaded page (pageIndex counted from 0), or null when it isn't downloaded. */
fun getLocalChapterImagePath(context: Context, animeName: String, scanTitle: String, chapterNumber: Int, pageIndex: Int): String? =
    getOfflineChapterPages(context, animeName, scanTitle, chapterNumber).getOrNull(pageIndex)

/**
 * The scans API address for a scan's image base, e.g. https://host/s2/scans/One Piece/ gives
 * https://host/s2/scans/get_nb_chap_et_img.php?oeuvre=One+Piece; null when it is no http(s) URL.
 */
fun constructApiUrlFromImageUrl(imageUrl: String): String? {
    val base = imageUrl.trim().trimEnd('/')
    // The two prefix checks bind tighter than the count test, so the URL is refused when it has
    // neither scheme or has fewer than three slashes, as a bare scheme and host does.
    if (!base.startsWith("http://") && !base.startsWith("https://") || base.count { it == '/' } < 3) return null
    // A literal plus is escaped before decoding so it stays a plus instead of becoming a space: a
    // last segment of A+B gives the oeuvre A+B, which is then encoded as A%2BB.
    val oeuvre = URLDecoder.decode(base.substringAfterLast('/').replace("+", "%2B"), "UTF-8")
    return "${base.substringBeforeLast('/')}/get_nb_chap_et_img.php?oeuvre=${URLEncoder.encode(oeuvre, "UTF-8")}"
}
