package io.melbenex.clarity.standins

import java.io.File

/**
 * Stand-in for the Franime API (api.franime.fr): answers GET <path> with the JSON file
 * franime/<path>.json of the data folder (so /api/animes/ gives franime/api/animes.json), or 404.
 */
object FranimeApi : StandIns.Host {
    override fun handle(exchange: com.sun.net.httpserver.HttpExchange, data: File) {
        val folder = File(data, "franime")
        val file = File(folder, exchange.requestURI.path.trim('/') + ".json")
        if (exchange.requestMethod == "GET" && file.isFile && file.canonicalPath.startsWith(folder.canonicalPath)) {
            StandIns.respond(exchange, 200, file.readBytes(), "application/json")
        } else {
            StandIns.respond(exchange, 404, "")
        }
    }
}
