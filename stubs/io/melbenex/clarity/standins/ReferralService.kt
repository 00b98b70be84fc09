package io.melbenex.clarity.standins

import com.sun.net.httpserver.HttpExchange
import org.json.JSONObject
import java.io.File

/**
 * Stand-in for the referral service: registers users by Android id and e-mail, and ranks them
 * by the downloads their referral links brought (each line of referral_downloads.txt in the data
 * folder names a user id that brought one download).
 */
class ReferralService : StandIns.Host {
    private class User(val userId: String, val email: String)

    private val users = linkedMapOf<String, User>()

    @Synchronized
    override fun handle(exchange: HttpExchange, data: File) {
        val path = exchange.requestURI.path
        when {
            path == "/api/health" -> StandIns.respond(exchange, 200, "{\"status\":\"ok\"}")
            path == "/api/register-user" && exchange.requestMethod == "POST" -> {
                val body = JSONObject(exchange.requestBody.readBytes().decodeToString())
                val androidId = body.getString("androidId")
                val isNew = androidId !in users
                val user = users.getOrPut(androidId) { User("u" + (users.size + 1), body.getString("email")) }
                StandIns.respond(exchange, 200, JSONObject()
                    .put("userId", user.userId)
                    .put("playStoreLink", "https://play.example/store/apps/details?referrer=${user.userId}")
                    .put("isNew", isNew).toString())
            }
            path.startsWith("/api/user-stats/") -> {
                val userId = path.substringAfterLast('/')
                val user = users.values.firstOrNull { it.userId == userId }
                    ?: return StandIns.respond(exchange, 404, "{\"error\":\"unknown user\"}")
                val file = File(data, "referral_downloads.txt")
                val counts = (if (file.isFile) file.readLines() else emptyList()).map { it.trim() }
                    .filter { it.isNotEmpty() }.groupingBy { it }.eachCount()
                val ranking = users.values.sortedByDescending { counts[it.userId] ?: 0 }
                val rank = ranking.indexOf(user) + 1
                StandIns.respond(exchange, 200, JSONObject()
                    .put("userId", user.userId)
                    .put("email", user.email)
                    .put("downloads", counts[user.userId] ?: 0)
                    .put("rank", rank)
                    .put("totalUsers", users.size)
                    .put("isInTop10", rank <= 10)
                    .put("lastUpdated", java.time.Instant.now().toString()).toString())
            }
            else -> StandIns.respond(exchange, 404, "")
        }
    }
}
