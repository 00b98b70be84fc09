package io.melbenex.clarity.standins

import com.sun.net.httpserver.HttpExchange
import java.io.File

/**
 * Stand-in for the video hosts and the Franime site (watch pages): answers GET <path> with the
 * file <host folder>/<path> of the data folder as it is, a plain page or a stream, or 404.
 */
class VideoHost(private val folder: String) : StandIns.Host {
    private val types = mapOf(
        "html" to "text/html", "mp4" to "video/mp4", "wav" to "audio/wav",
        "m3u8" to "application/vnd.apple.mpegurl"
    )

    override fun handle(exchange: HttpExchange, data: File) {
        val type = types[exchange.requestURI.path.substringAfterLast('.', "")] ?: "text/html"
        StandIns.serveFile(exchange, File(data, folder), type)
    }
}
