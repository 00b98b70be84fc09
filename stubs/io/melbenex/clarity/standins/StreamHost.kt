package io.melbenex.clarity.standins

import com.sun.net.httpserver.HttpExchange
import java.io.File

/**
 * Stand-in for the video host that a download's stream and subtitle URLs point at: serves the
 * files of the data folder's stream/ at their path (stream URL https://stream.example/ep1.mp4 ->
 * stream/ep1.mp4), with their length, so the download can report its progress.
 */
object StreamHost : StandIns.Host {
    override fun handle(exchange: HttpExchange, data: File) {
        val type = if (exchange.requestURI.path.endsWith(".vtt")) "text/vtt" else "video/mp4"
        StandIns.serveFile(exchange, File(data, "stream"), type)
    }
}
