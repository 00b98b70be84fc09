package io.melbenex.clarity.standins

import com.sun.net.httpserver.HttpExchange
import java.io.File

/**
 * Stand-in for the subscription server that validates Ko-fi subscription codes. The licence check
 * stays in force: it refuses every code. It records the codes it was asked about since the
 * stand-ins started.
 */
object SubscriptionServer : StandIns.Host {
    val checkedCodes: MutableList<String> = java.util.Collections.synchronizedList(mutableListOf())

    override fun handle(exchange: HttpExchange, data: File) {
        if (exchange.requestMethod != "POST" || exchange.requestURI.path != "/api/subscription/validate") {
            StandIns.respond(exchange, 404, "")
            return
        }
        val body = exchange.requestBody.readBytes().decodeToString()
        checkedCodes += org.json.JSONObject(body).optString("code")
        StandIns.respond(exchange, 200, """{"valid":false}""")
    }
}
