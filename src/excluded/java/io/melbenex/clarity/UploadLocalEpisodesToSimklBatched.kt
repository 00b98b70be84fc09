package io.melbenex.clarity

import android.util.Log
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject

/**
 * Returns the number of episodes accepted in one POST, or 0 when none qualify, the request fails
 * or anything throws.
 */
suspend fun uploadLocalEpisodesToSimklBatched(
    localEpisodes: List<SimklSyncManager.LocalWatchedEpisode>,
    auth: SimklSyncManager.SimklAuth
): Int {
    return try {
        Log.d("SimklSyncManager", "Batching ${localEpisodes.size} episodes for SIMKL sync")
        val episodesByShow = mutableMapOf<Int, MutableList<SimklSyncManager.LocalWatchedEpisode>>()
        localEpisodes.forEach { episode ->
            val simklUrl = episode.simklUrl
            // Episodes need a simkl.com URL whose show id can be extracted; the rest are dropped
            // silently and never counted.
            if (!simklUrl.isNullOrEmpty() && simklUrl.contains("simkl.com")) {
                val showId = SimklSyncManager.extractSimklIdFromUrl(simklUrl)
                if (showId != null) {
                    // Grouping by show id lets one request carry every show, each listed once.
                    episodesByShow.getOrPut(showId) { mutableListOf() }.add(episode)
                }
            }
        }
        if (episodesByShow.isEmpty()) {
            Log.d("SimklSyncManager", "No valid episodes with simklurl found")
            return 0
        }
        Log.d("SimklSyncManager", "Batching ${episodesByShow.values.sumOf { it.size }} episodes across ${episodesByShow.size} shows")
        val payload = JSONObject().apply {
            put("shows", JSONArray().apply {
                episodesByShow.forEach { (showId, episodes) ->
                    put(JSONObject().apply {
                        put("ids", JSONObject().apply {
                            put("simkl", showId)
                        })
                        put("seasons", JSONArray().apply {
                            // Seasons are grouped per show, so with episodes 1 and 2 of season 1
                            // and episode 1 of season 2 the show gets two season objects holding
                            // two and one episodes.
                            val episodesBySeason = episodes.groupBy { it.seasonNumber }
                            episodesBySeason.forEach { (seasonNumber, seasonEpisodes) ->
                                put(JSONObject().apply {
                                    put("number", seasonNumber)
                                    put("episodes", JSONArray().apply {
                                        seasonEpisodes.forEach { episode ->
                                            put(JSONObject().apply {
                                                put("number", episode.episodeNumber)
                                                put("watched_at", episode.watchedAt)
                                            })
                                        }
                                    })
                                })
                            }
                        })
                    })
                }
            })
        }
        Log.d("SimklSyncManager", "Batched SIMKL request: $payload")
        val client = OkHttpClient()
        val requestBody = payload.toString().toRequestBody("application/json; charset=utf-8".toMediaType())
        val request = Request.Builder()
            .url("https://api.simkl.com/sync/history")
            .post(requestBody)
            .addHeader("Authorization", "Bearer ${auth.accessToken}")
            .addHeader("simkl-api-key", "YOUR_SIMKL_API_KEY")
            .addHeader("User-Agent", "Kibo/1.3.9 (Android; io.kibo.clarity)")
            .addHeader("Content-Type", "application/json")
            .build()
        // execute() blocks the calling thread until the response arrives.
        val response = client.newCall(request).execute()
        val responseBody = response.body?.string()
        Log.d("SimklSyncManager", "Batched sync response (${response.code}): $responseBody")
        // Success counts every batched episode as synced; a failure counts none, with no
        // per-episode result.
        if (response.isSuccessful) {
            Log.d("SimklSyncManager", "✅ Successfully batched ${episodesByShow.values.sumOf { it.size }} episodes to SIMKL")
            episodesByShow.values.sumOf { it.size }
        } else {
            Log.e("SimklSyncManager", "❌ Batched episode sync failed: ${response.code}")
            0
        }
    } catch (e: Exception) {
        Log.e("SimklSyncManager", "Error in batched episode sync", e)
        0
    }
}
