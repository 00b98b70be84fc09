package io.melbenex.clarity

import android.content.Context
import android.util.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

private suspend fun syncAnimeListBatched(
    animeList: List<Anime>,
    context: Context,
    auth: SimklSyncManager.SimklAuth
): Int = withContext(Dispatchers.IO) {
    var syncedCount = 0
    var totalCount = 0
    
    try {
        // Separate anime by list type
        val watchingAnime = mutableListOf<JSONObject>()
        val plannedAnime = mutableListOf<JSONObject>()
        
        for (anime in animeList) {
            // The top-level url wins; season URLs are only searched when it is missing or not a
            // simkl.com link.
            val simklId = if (!anime.url.isNullOrEmpty() && anime.url.contains("simkl.com")) {
                anime.url.let { SimklSyncManager.extractSimklIdFromUrl(anime.url) }
            } else {
                var extractedId: Number? = null
                // Takes the first season whose simklurl yields an ID; seasons whose URL fails to
                // parse are passed over.
                for ((season, info) in anime.seasons) {
                    val simklUrl = info.simklurl
                    if (!simklUrl.isNullOrEmpty() && simklUrl.contains("simkl.com")) {
                        extractedId = SimklSyncManager.extractSimklIdFromUrl(simklUrl)
                        if (extractedId != null) {
                            Log.d("SimklSyncManager", "Found simklurl in season '$season': $simklUrl")
                            break
                        }
                    }
                }
                extractedId
            }
            
            // Entries without an ID are not counted in totalCount, so the final log ratio covers
            // only sendable anime.
            if (simklId == null) {
                Log.w("SimklSyncManager", "\u23ed\ufe0f Skipping '${anime.name}' - no SIMKL ID found")
                continue
            }
            
            val show = JSONObject().apply {
                put("title", anime.name)
                put("ids", JSONObject().apply {
                    // toInt() truncates any fractional or wider numeric ID returned by the
                    // extractor.
                    put("simkl", simklId.toInt())
                })
            }
            
            // Anime already watched go to "watching", all others to "plantowatch"; each show
            // carries its own "to" field.
            val listType = if (SimklSyncManager.hasAnimeBeenWatched(context, anime.name)) "watching" else "plantowatch"
            show.put("to", listType)
            
            if (listType == "watching") {
                watchingAnime.add(show)
                Log.d("SimklSyncManager", "Batching to watching: ${anime.name}")
            } else {
                plannedAnime.add(show)
                Log.d("SimklSyncManager", "Batching to plantowatch: ${anime.name}")
            }
            
            totalCount++
        }
        
        // Send batched requests
        if (watchingAnime.isNotEmpty()) {
            val success = SimklSyncManager.sendBatchedListRequest(auth, watchingAnime, "watching")
            if (success) {
                // A batch counts all or nothing: a failed request adds zero even if the server
                // accepted part of it.
                syncedCount += watchingAnime.size
                Log.d("SimklSyncManager", "\u2705 Successfully batched ${watchingAnime.size} anime to watching list")
            } else {
                Log.e("SimklSyncManager", "\u274c Failed to batch ${watchingAnime.size} anime to watching list")
            }
        }
        
        if (plannedAnime.isNotEmpty()) {
            val success = SimklSyncManager.sendBatchedListRequest(auth, plannedAnime, "plantowatch")
            if (success) {
                syncedCount += plannedAnime.size
                Log.d("SimklSyncManager", "\u2705 Successfully batched ${plannedAnime.size} anime to plantowatch list")
            } else {
                Log.e("SimklSyncManager", "\u274c Failed to batch ${plannedAnime.size} anime to plantowatch list")
            }
        }
        
        Log.d("SimklSyncManager", "Batched list sync complete: $syncedCount/$totalCount anime synced")
        syncedCount
    } catch (e: Exception) {
        Log.e("SimklSyncManager", "Error in batched list sync", e)
        // Any exception returns 0, even if the watching batch already succeeded before the
        // failure.
        0
    }
}
