package io.melbenex.clarity.standins

import com.sun.net.httpserver.HttpExchange
import org.json.JSONObject
import java.io.File
import java.util.UUID

/**
 * Stand-in for the SIMKL API (api.simkl.com) and its sign-in page (simkl.com/oauth/authorize,
 * which sends the user back with a code and the link's state): the OAuth token exchange, the
 * signed-in user's settings (simkl/users/settings.json of the data folder), and the sync
 * requests, which it checks against the issued tokens and records in `requests`. Other GETs are
 * served from simkl/.
 */
object SimklApi : StandIns.Host {
    data class Recorded(val path: String, val token: String, val body: JSONObject)

    val requests = java.util.concurrent.CopyOnWriteArrayList<Recorded>()
    private val tokens = java.util.concurrent.ConcurrentHashMap.newKeySet<String>()

    override fun handle(exchange: HttpExchange, data: File) {
        val path = exchange.requestURI.path
        val body = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
        if (path == "/oauth/authorize") {
            // The sign-in page, once the user has signed in and allowed the app: it sends them back
            // to the app's redirect_uri with a code and the state of the link.
            val query = exchange.requestURI.query.orEmpty().split("&").associate { it.substringBefore("=") to it.substringAfter("=") }
            exchange.responseHeaders.add("Location", "${query["redirect_uri"]}?code=${UUID.randomUUID()}&state=${query["state"]}")
            return StandIns.respond(exchange, 302, "")
        }
        if (path == "/oauth/token") {
            val json = JSONObject(body)
            if (json.optString("code").isEmpty() || json.optString("grant_type") != "authorization_code") {
                return StandIns.respond(exchange, 400, """{"error":"invalid_grant"}""")
            }
            val token = UUID.randomUUID().toString()
            tokens += token
            return StandIns.respond(exchange, 200, JSONObject().put("access_token", token)
                .put("token_type", "bearer").put("scope", "public").toString())
        }
        val token = exchange.requestHeaders.getFirst("Authorization").orEmpty().removePrefix("Bearer ")
        if (path == "/users/settings" || path.startsWith("/sync/")) {
            if (token !in tokens) return StandIns.respond(exchange, 401, """{"error":"user_token_failed"}""")
        }
        if (path.startsWith("/sync/") && exchange.requestMethod == "POST") {
            val json = JSONObject(body)
            requests += Recorded(path, token, json)
            println(">> SIMKL stand-in received POST $path: $json")
            val shows = json.optJSONArray("shows")?.length() ?: 0
            return StandIns.respond(exchange, 201, JSONObject().put("added", JSONObject().put("shows", shows)).toString())
        }
        StandIns.serveFile(exchange, File(data, "simkl"))
    }
}
