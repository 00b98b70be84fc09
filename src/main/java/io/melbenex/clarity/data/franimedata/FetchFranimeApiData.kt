/*
 * Downloads the Franime anime catalogue at most once per 24 hours unless forced, and caches it in
 * the "FranimeApiData" shared preferences as a Gson JSON string under "franimeAnimes".
 * fetchFranimeApiData does the throttle and memory checks, runs the blocking HTTP call on the IO
 * dispatcher, and splits the returned JSON array into index chunks for a fixed thread pool. Each
 * worker turns its entries into FranimeAnime objects through processAnimeObject and merges them
 * into one shared, synchronized list. The list is written only after the pool has stopped,
 * together with the fetch timestamp that the next call reads for its throttle check.
 */
package io.melbenex.clarity.data.franimedata

import android.content.Context
import android.widget.Toast
import androidx.media3.common.util.Log
import com.google.gson.Gson
import io.melbenex.clarity.FranimeAnime
import io.melbenex.clarity.FranimeEpisode
import io.melbenex.clarity.FranimeLanguage
import io.melbenex.clarity.FranimeSeason
import io.melbenex.clarity.HostSettings
import java.io.IOException
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONArray
import org.json.JSONObject

suspend fun fetchFranimeApiData(context: Context, forceRefresh: Boolean = false) {
    val sharedPreferences = context.getSharedPreferences("FranimeApiData", Context.MODE_PRIVATE)
    val lastFetchTime = sharedPreferences.getLong("lastFetchTime", 0L)
    val currentTime = System.currentTimeMillis()
    // Integer division truncates to whole hours: 25.5 hours elapsed gives 91,800,000 / 3,600,000 =
    // 25. With no stored timestamp the default 0 makes the gap very large, so the first call
    // always fetches.
    val hoursSinceLastFetch = (currentTime - lastFetchTime) / (1000 * 60 * 60)

    // Skips only when both the last fetch is under 24 hours old and no refresh is forced;
    // forceRefresh bypasses the age check but not the memory check below.
    if (hoursSinceLastFetch < 24 && !forceRefresh) {
        Log.d("FetchFranimeApiData", "Skipping fetch - last fetch was $hoursSinceLastFetch hours ago")
        return
    }

    // Returns without any log or user message when the memory check fails, so the stored timestamp
    // is left unchanged and the next call tries again.
    if (!MemoryCheck(context).hasEnoughMemory()) return

    val client = OkHttpClient()

    val request = Request.Builder()
        .url(HostSettings.url("https://api.franime.fr/api/animes/"))
        .addHeader("Sec-Fetch-Dest", "document")
        .addHeader("Sec-Fetch-Mode", "navigate")
        .addHeader("Sec-Fetch-Site", "none")
        .addHeader("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64; rv:132.0) Gecko/20100101 Firefox/132.0")
        .build()

    // execute() blocks the calling thread, so the request and all parsing run on the IO
    // dispatcher. Every exception in this block, including the one thrown for unexpected status
    // codes, ends in the catch below, so callers never see a failure.
    withContext(Dispatchers.IO) {
        try {
            val startTime = System.currentTimeMillis()
            val response = client.newCall(request).execute()

            when {
                response.code == 200 -> {
                    // string() reads the whole body into memory before it is parsed as one JSON
                    // array.
                    val responseBody = response.body?.string()
                    if (responseBody != null) {
                        val jsonArray = JSONArray(responseBody)
                        val totalItems = jsonArray.length()
                        Log.d("FetchFranimeApiData", "Total anime items: $totalItems")

                        // Créer un pool de threads selon les cœurs disponibles, limité à 6
                        val numThreads = Runtime.getRuntime().availableProcessors().coerceAtMost(6)
                        Log.d("FetchFranimeApiData", "Utilisation de $numThreads threads pour traiter $totalItems animes")
                        val executorService = Executors.newFixedThreadPool(numThreads)

                        // Diviser le travail en chunks
                        val chunkSize = 50
                        val totalChunks = (totalItems + chunkSize - 1) / chunkSize

                        // Diviser les indices en chunks pour chaque thread
                        val indices = (0 until totalItems).chunked(chunkSize)
                        // Shared by all workers and only changed inside synchronized(animeList).
                        // The order of the final list follows the order in which chunks finish,
                        // not their order in the source array.
                        val animeList = mutableListOf<FranimeAnime>()

                        // Lancer le traitement de chaque chunk dans le pool
                                for (indexChunk in indices) {
                                    executorService.submit {
                                        // Per-chunk guard: an exception here, such as a non-object
                                        // element in the array, drops every anime that chunk had
                                        // collected so far, while other chunks still go ahead.
                                        try {
                                            Log.d("FetchFranimeApiData", "Thread ${Thread.currentThread().name} démarre le traitement d'un chunk de ${indexChunk.size} animes")
                                            val startTime = System.currentTimeMillis()
                                            val chunkAnimes = mutableListOf<FranimeAnime>()
                            for (index in indexChunk) {
                                val animeObject = jsonArray.getJSONObject(index)
                                val anime = processAnimeObject(animeObject)
                                if (anime != null) {
                                    chunkAnimes.add(anime)
                                                }
                                            }
                                            // Each worker builds its chunk in a private list and
                                            // takes the lock once per chunk rather than once per
                                            // anime.
                                            synchronized(animeList) {
                                                animeList.addAll(chunkAnimes)
                                }
                                            val duration = System.currentTimeMillis() - startTime
                                            Log.d("FetchFranimeApiData", "Thread ${Thread.currentThread().name} a terminé en ${duration}ms (${chunkAnimes.size} animes)")
                                        } catch (e: Exception) {
                                            Log.e("FetchFranimeApiData", "Erreur dans le thread: ${e.message}", e)
                                        }
                                    }
                                }

                        // Arrêter le pool et attendre la fin de tous les threads
                        executorService.shutdown()
                        // Waits at most five minutes. On timeout the pool is interrupted, and
                        // whatever has been merged by then is still saved below with a new
                        // timestamp.
                        if (!executorService.awaitTermination(5, TimeUnit.MINUTES)) {
                            Log.w("FetchFranimeApiData", "Timeout lors de l'attente de la fin des threads")
                            executorService.shutdownNow()
                        }

                        val endTime = System.currentTimeMillis()
                        val processingDuration = endTime - startTime
                        Log.d("FetchFranimeApiData", "Traitement terminé en ${processingDuration}ms pour ${animeList.size} animes")

                        val gson = Gson()
                        val animeListJson = gson.toJson(animeList)
                        with(sharedPreferences.edit()) {
                            putString("franimeAnimes", animeListJson)
                            // Stores the time read before the request, not the time the processing
                            // finished, so the 24-hour window starts from the start of this call.
                            putLong("lastFetchTime", currentTime)
                            // apply() writes to disk asynchronously, so this function can return
                            // before the preference file is updated.
                            apply()
                        }
                        val totalDuration = System.currentTimeMillis() - startTime
                        Log.d("FetchFranimeApiData", "Successfully fetched and stored ${animeList.size} animes in ${totalDuration}ms")
                    } else {
                        Log.e("FetchFranimeApiData", "Response body is null")
                    }
                }
                // A 403 shows a Toast, which has to be made on the main dispatcher. No timestamp
                // is written, so the next call fetches again.
                response.code == 403 -> {
                    withContext(Dispatchers.Main) {
                        Toast.makeText(
                            context,
                            "Impossible de charger les anime Franime. Merci de désactiver votre VPN",
                            Toast.LENGTH_LONG
                        ).show()
                    }
                    Log.e("FetchFranimeApiData", "403 Forbidden - Possible VPN usage detected")
                }
                else -> {
                    Log.e("FetchFranimeApiData", "Unexpected code ${response.code}")
                    // The exception is caught by the surrounding catch and only logged.
                    throw IOException("Unexpected code ${response.code}")
                }
            }
        } catch (e: Exception) {
            Log.e("FetchFranimeApiData", "Error fetching data", e)
        }
    }
}

/**
 * Turns one catalogue entry into a FranimeAnime, replacing missing fields with empty strings,
 * empty collections, 0 or false. Any parsing exception returns null, and the worker loop leaves
 * that entry out.
 */
private fun processAnimeObject(animeObject: JSONObject): FranimeAnime? {
    try {
        // optLong falls back to 0 when "id" is missing or not numeric.
        val animeId = animeObject.optLong("id")
        val animeTitle = animeObject.optString("title", "")
        val originalTitle = animeObject.optString("titleO", "")

        val titlesObject = animeObject.optJSONObject("titles")
        val titles = mutableMapOf<String, String>()
        if (titlesObject != null) {
            val keys = titlesObject.keys()
            if (keys != null) {
                while (keys.hasNext()) {
                    val key = keys.next()
                    titles[key] = titlesObject.optString(key, "")
                }
            }
        }

        val description = animeObject.optString("description", "")
        val affiche = animeObject.optString("affiche", "")
        val banner = animeObject.optString("banner", "")
        val afficheSmall = animeObject.optString("affiche_small", "")
        val bannerSmall = animeObject.optString("banner_small", "")
        val note = animeObject.optString("note", "")
        val format = animeObject.optString("format", "")
        val startDate = animeObject.optString("startDate", "")
        val endDate = animeObject.optString("endDate", "")
        val status = animeObject.optString("status", "")
        val nsfw = animeObject.optBoolean("nsfw", false)

        val themesArray = animeObject.optJSONArray("themes")
        // optString turns non-string elements into text and null elements into an empty string, so
        // the list length always equals the array length.
        val themes = themesArray?.let { arr ->
            (0 until arr.length()).map { arr.optString(it) }
        } ?: emptyList()

        // Missing "saisons" or "episodes" arrays become empty arrays, so the anime is kept with no
        // seasons or episodes.
        val saisonsArray = animeObject.optJSONArray("saisons") ?: JSONArray()
        val saisons = mutableListOf<FranimeSeason>()

        for (i in 0 until saisonsArray.length()) {
            // Unlike the opt calls, getJSONObject throws when an element is not an object, and
            // that makes the whole anime return null.
            val saisonObject = saisonsArray.getJSONObject(i)
            val saisonTitle = saisonObject.optString("title", "")

            val episodesArray = saisonObject.optJSONArray("episodes") ?: JSONArray()
            val episodes = mutableListOf<FranimeEpisode>()

            for (j in 0 until episodesArray.length()) {
                val episodeObject = episodesArray.getJSONObject(j)
                val episodeTitle = episodeObject.optString("title", "")

                val langObject = episodeObject.optJSONObject("lang") ?: JSONObject()
                val langMap = mutableMapOf<String, FranimeLanguage>()

                val langKeys = langObject.keys()
                while (langKeys.hasNext()) {
                    val langKey = langKeys.next()
                    // A language whose value is not an object still gets a map entry, with an
                    // empty lecteurs list.
                    val langValueObject = langObject.optJSONObject(langKey)
                    val lecteursArray = langValueObject?.optJSONArray("lecteurs")
                    val lecteurs = lecteursArray?.let { arr ->
                        (0 until arr.length()).map { arr.optString(it) }
                    } ?: emptyList()

                    langMap[langKey] = FranimeLanguage(lecteurs = lecteurs)
                }

                episodes.add(FranimeEpisode(title = episodeTitle, lang = langMap))
            }
            saisons.add(FranimeSeason(title = saisonTitle, episodes = episodes))
        }

        return FranimeAnime(
            id = animeId,
            title = animeTitle,
            titleO = originalTitle,
            titles = titles,
            description = description,
            affiche = affiche,
            banner = banner,
            affiche_small = afficheSmall,
            banner_small = bannerSmall,
            note = note,
            format = format,
            startDate = startDate,
            endDate = endDate,
            status = status,
            nsfw = nsfw,
            themes = themes,
            saisons = saisons
        )
    } catch (e: Exception) {
        // The caller treats null as "skip this entry".
        Log.e("FetchFranimeApiData", "Error processing anime object", e)
        return null
    }
}
