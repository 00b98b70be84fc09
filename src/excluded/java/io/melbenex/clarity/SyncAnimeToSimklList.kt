package io.melbenex.clarity

import android.util.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject

private suspend fun syncAnimeToSimklList(
    anime: Anime,
    listType: String,
    auth: SimklSyncManager.SimklAuth
): Boolean = withContext(Dispatchers.IO) {
    try {
        Log.d("SimklSyncManager", "Adding to SIMKL list: ${anime.name} -> $listType")

        val simklId: Number
        val simklUrl: String

        val urlFromObject = anime.url
        // A simkl.com top-level url that yields no ID skips the anime outright; season URLs are
        // not tried as a fallback here.
        if (!urlFromObject.isNullOrEmpty() && urlFromObject.contains("simkl.com")) {
            simklId = SimklSyncManager.extractSimklIdFromUrl(urlFromObject) ?: run {
                Log.w("SimklSyncManager", "\u23ed\ufe0f Skipping '${anime.name}' - no valid simklurl found")
                return@withContext false
            }
            simklUrl = urlFromObject
        } else {
            var foundSimklId: Number? = null
            var foundSimklUrl: String? = null
            // Keeps the first season URL that parses to an ID, so the logged URL always matches
            // the ID sent.
            for ((season, info) in anime.seasons) {
                val simklUrlFromSeason = info.simklurl
                if (!simklUrlFromSeason.isNullOrEmpty() && simklUrlFromSeason.contains("simkl.com")) {
                    foundSimklId = SimklSyncManager.extractSimklIdFromUrl(simklUrlFromSeason)
                    if (foundSimklId != null) {
                        foundSimklUrl = simklUrlFromSeason
                        Log.d("SimklSyncManager", "Found simklurl in season '$season': $foundSimklUrl")
                        break
                    }
                }
            }
            // Both values are set together in the loop; checking both lets the compiler treat them
            // as non-null below.
            if (foundSimklId == null || foundSimklUrl == null) {
                Log.w("SimklSyncManager", "\u23ed\ufe0f Skipping '${anime.name}' - no valid simklurl found")
                return@withContext false
            }
            simklId = foundSimklId
            simklUrl = foundSimklUrl
        }

        Log.d("SimklSyncManager", "\u2705 Using SIMKL ID from URL for list sync: $simklId ($simklUrl)")

        val client = OkHttpClient()

        // Same payload shape as the batched path, but with a single show in the "shows" array.
        val listRequest = JSONObject().apply {
            put("shows", JSONArray().apply {
                put(JSONObject().apply {
                    put("title", anime.name)
                    put("ids", JSONObject().apply {
                        put("simkl", simklId.toInt())
                    })
                    put("to", listType)
                })
            })
        }

        Log.d("SimklSyncManager", "SIMKL list request JSON: $listRequest")

        val listRequestBody = listRequest.toString()
            .toRequestBody("application/json; charset=utf-8".toMediaType())

        val listHttpRequest = Request.Builder()
            .url("https://api.simkl.com/sync/add-to-list")
            .post(listRequestBody)
            .addHeader("Authorization", "Bearer ${auth.accessToken}")
            .addHeader("simkl-api-key", "YOUR_SIMKL_CLIENT_ID")
            .addHeader("User-Agent", "Kibo/1.3.9 (Android; io.kibo.clarity)")
            .addHeader("Content-Type", "application/json")
            .build()

        val listResponse = client.newCall(listHttpRequest).execute()
        // The body is read before the status check so failure logs can include the server's
        // message.
        val responseBody = listResponse.body?.string()

        // Only the HTTP status decides success; the response body is logged but never parsed.
        val success = listResponse.isSuccessful
        if (success) {
            Log.d("SimklSyncManager", "Successfully added to SIMKL list: ${anime.name} -> $listType")
            Log.d("SimklSyncManager", "Response: $responseBody")
        } else {
            Log.w("SimklSyncManager", "Failed to add to SIMKL list: ${listResponse.code} - $responseBody")
        }

        success
    } catch (e: Exception) {
        Log.e("SimklSyncManager", "Failed to add anime to SIMKL list", e)
        // Any exception, network or JSON, is reported as a plain false, the same as a rejected
        // request.
        false
    }
}
