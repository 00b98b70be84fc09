package io.melbenex.clarity.standins

import com.google.firebase.firestore.FirebaseFirestore
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import io.melbenex.clarity.HostSettings
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.Executors

/**
 * Stand-in for the web services that the app calls (no network here): one loopback HTTP server
 * for each host, serving what the files of a data folder give. start() points the app's host
 * setting (HostSettings) at them, and fills the Firestore stand-in from the folder's firestore/.
 */
object StandIns {
    /** A host's stand-in: answers one request from the files of the data folder. */
    fun interface Host {
        fun handle(exchange: HttpExchange, data: File)
    }

    /** Each outside base URL that the code names, with its stand-in. */
    val hosts = linkedMapOf<String, Host>(
        "https://api.referral-service.example" to ReferralService(),
        "https://api.franime.fr" to FranimeApi,
        "https://lowik.example" to SubscriptionServer,
        "https://api.simkl.com" to SimklApi,
        "https://simkl.com" to SimklApi,
        "https://stream.example" to StreamHost,
        "https://franime.fr" to VideoHost("franime.fr"),
        "https://video.sibnet.ru" to VideoHost("video.sibnet.ru"),
        "https://lpayer.embed4me.com" to VideoHost("lpayer.embed4me.com"),
        "https://anime-sama.to" to ScansStandIn,
    )

    private val servers = mutableListOf<HttpServer>()

    /** Starts a server for each host and returns the host setting that points at them. */
    @Synchronized
    fun start(data: File): String {
        stop()
        val mappings = hosts.map { (baseUrl, host) ->
            val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
            server.createContext("/") { exchange ->
                try {
                    host.handle(exchange, data)
                } catch (e: Exception) {
                    respond(exchange, 500, e.toString())
                } finally {
                    exchange.close()
                }
            }
            // Requests are answered at the same time, as a real host does.
            server.executor = Executors.newCachedThreadPool { Thread(it).apply { isDaemon = true } }
            server.start()
            servers += server
            "$baseUrl=http://127.0.0.1:${server.address.port}"
        }
        FirebaseFirestore.getInstance().load(File(data, "firestore"))
        SubscriptionServer.checkedCodes.clear()
        val setting = mappings.joinToString(",")
        System.setProperty(HostSettings.PROPERTY, setting)
        return setting
    }

    @Synchronized
    fun stop() {
        servers.forEach { it.stop(0) }
        servers.clear()
        System.clearProperty(HostSettings.PROPERTY)
    }

    fun respond(exchange: HttpExchange, status: Int, body: String, type: String = "application/json") =
        respond(exchange, status, body.toByteArray(), type)

    fun respond(exchange: HttpExchange, status: Int, body: ByteArray, type: String) {
        exchange.responseHeaders.add("Content-Type", type)
        exchange.sendResponseHeaders(status, if (body.isEmpty()) -1 else body.size.toLong())
        if (body.isNotEmpty()) exchange.responseBody.use { it.write(body) }
    }

    /** Serves the data file at the request's path under folder, or 404. */
    fun serveFile(exchange: HttpExchange, folder: File, type: String = "application/json") {
        val file = File(folder, exchange.requestURI.path.trimStart('/'))
        if (file.isFile && file.canonicalPath.startsWith(folder.canonicalPath)) {
            respond(exchange, 200, file.readBytes(), type)
        } else {
            respond(exchange, 404, "")
        }
    }
}
