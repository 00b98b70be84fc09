package io.melbenex.clarity.standins

import com.sun.net.httpserver.HttpExchange
import java.io.File
import java.net.URLDecoder
import org.json.JSONObject

/**
 * Stand-in for the scans host (https://anime-sama.to): its chapter API
 * /s2/scans/get_nb_chap_et_img.php?oeuvre=NAME answers a JSON object giving each chapter's page
 * count, counted from the data folder's anime-sama/s2/scans/NAME/<chapter>/<page>.jpg files, and
 * every other path serves the file at that path under anime-sama/ (the page images).
 */
object ScansStandIn : StandIns.Host {
    override fun handle(exchange: HttpExchange, data: File) {
        val root = File(data, "anime-sama")
        val path = exchange.requestURI.path
        if (!path.endsWith("/get_nb_chap_et_img.php")) return StandIns.serveFile(exchange, root, "image/jpeg")
        val oeuvre = exchange.requestURI.rawQuery.orEmpty().split("&")
            .firstOrNull { it.startsWith("oeuvre=") }?.let { URLDecoder.decode(it.removePrefix("oeuvre="), "UTF-8") }
        val scanDir = File(root, path.trimStart('/').substringBeforeLast('/') + "/$oeuvre")
        val chapters = JSONObject()
        scanDir.listFiles { file -> file.isDirectory && file.name.toIntOrNull() != null }.orEmpty()
            .forEach { chapters.put(it.name, it.listFiles { page -> page.isFile }.orEmpty().size) }
        if (oeuvre == null || chapters.length() == 0) StandIns.respond(exchange, 404, "")
        else StandIns.respond(exchange, 200, chapters.toString())
    }
}
