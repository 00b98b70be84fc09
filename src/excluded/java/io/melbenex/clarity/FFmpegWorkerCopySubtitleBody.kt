package io.melbenex.clarity

import java.io.File
import java.io.FileOutputStream
import okhttp3.Response

/**
 * Returns null when there is no body or no target file; otherwise the byte count copied.
 */
internal fun copySubtitleBody(response: Response, tempSubtitleFile: File?): Long? {
    val body = response.body ?: return null
    val file = tempSubtitleFile ?: return null
    // The output file is opened before the body stream is read.
    return FileOutputStream(file).use { output ->
        body.byteStream().use { input ->
            input.copyTo(output)
        }
    }
}
