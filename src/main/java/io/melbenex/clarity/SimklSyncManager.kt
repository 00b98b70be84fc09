/*
 * Signs the user in to SIMKL with OAuth and pushes local viewing data to the SIMKL API over
 * blocking OkHttp calls. Sign-in runs in this order: getAuthorizationUrl, then
 * checkAuthorizationState on the return, then exchangeCodeForToken. The token exchange stores the
 * token, user id and name in the private SharedPreferences file that getAuth reads and logout
 * clears. syncWithSimkl builds one episode record per anime from the last-visited season and
 * episode map and posts them in one history request, then sends the selected custom list through
 * syncCustomListsForSelectedWatchlist. Every request goes through HostSettings.url with the bearer
 * token, show ids come from the digits in simkl.com links, and anime without such an id are left
 * out.
 */
package io.melbenex.clarity

import android.content.Context
import android.util.Log
import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.UUID

/**
 * List and history sync with SIMKL: the OAuth sign-in, the watch history and the selected custom
 * list sent in batched requests.
 */
object SimklSyncManager {
    /**
     * One preferences file holds the pending OAuth state, the token and the user fields, so
     * logout's clear removes all of them together.
     */
    private const val PREFS_NAME = "simkl_auth"
    /**
     * Sent unchanged both in the authorize link and in the token exchange, and OAuth requires the
     * two to agree.
     */
    const val REDIRECT_URI = "clarity://simkl/callback"

    /**
     * Only accessToken decides whether someone is signed in; getAuth turns a missing id or name
     * into an empty string.
     */
    data class SimklAuth(val accessToken: String, val userId: String, val userName: String)

    /**
     * An episode whose simklUrl is null, lacks simkl.com or has no numeric id is dropped by
     * uploadLocalEpisodesToSimklBatched. episodeNumber is 1-based, and watchedAt is a UTC
     * timestamp of the form yyyy-MM-ddTHH:mm:ssZ.
     */
    data class LocalWatchedEpisode(
        val simklUrl: String?,
        val seasonNumber: Int,
        val episodeNumber: Int,
        val watchedAt: String
    )

    /**
     * The page that the sign-in button opens; SIMKL sends the user back to REDIRECT_URI with the
     * state that this link carries, which is kept until the return checks it.
     */
    fun getAuthorizationUrl(context: Context): String {
        /**
         * A new random state is made for every link, and each call overwrites the one stored
         * before. Only the return from the most recent link can pass the check.
         */
        val state = UUID.randomUUID().toString()
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putString("oauth_state", state).apply()
        return "https://simkl.com/oauth/authorize?response_type=code&client_id=YOUR_SIMKL_CLIENT_ID&redirect_uri=$REDIRECT_URI&state=$state"
    }

    /** True when state is the one of the last sign-in link; that state then serves no other return. */
    fun checkAuthorizationState(context: Context, state: String?): Boolean {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        val expected = prefs.getString("oauth_state", null)
        // The state is removed before the comparison, so a return that does not match, or one that
        // repeats, also uses it up, and the next attempt needs a new link.
        prefs.edit().remove("oauth_state").apply()
        // A null state from the return, or no stored state (for example after logout), gives
        // false.
        return expected != null && expected == state
    }

    /** Exchanges the code of the OAuth return for a token, then stores it with the user's name. */
    suspend fun exchangeCodeForToken(context: Context, code: String): Boolean = withContext(Dispatchers.IO) {
        // Any exception gives false with nothing stored. This includes a network failure, a body
        // that is not JSON, or a body without access_token.
        try {
            val body = JSONObject().apply {
                put("code", code)
                put("client_id", "YOUR_SIMKL_CLIENT_ID")
                put("client_secret", "YOUR_SIMKL_CLIENT_SECRET")
                put("redirect_uri", REDIRECT_URI)
                put("grant_type", "authorization_code")
            }.toString().toRequestBody("application/json; charset=utf-8".toMediaType())
            val request = Request.Builder()
                .url(HostSettings.url("https://api.simkl.com/oauth/token"))
                .post(body)
                .addHeader("User-Agent", "Kibo/1.3.9 (Android; io.kibo.clarity)")
                .build()
            // use closes the response. On a failed status or an empty body, the return@withContext
            // inside the block leaves the whole function with false before any token is read.
            val accessToken = OkHttpClient().newCall(request).execute().use { response ->
                val responseBody = response.body?.string()
                if (!response.isSuccessful || responseBody == null) return@withContext false
                JSONObject(responseBody).getString("access_token")
            }
            // Nothing is written unless users/settings also answers for the new token, so a failed
            // lookup leaves any earlier sign-in as it was.
            val auth = getUserInfo(accessToken) ?: return@withContext false
            // apply writes to disk in the background, but the SharedPreferences in memory change
            // at once, so a getAuth call right after this one already sees the new values.
            context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString("access_token", auth.accessToken)
                .putString("user_id", auth.userId)
                .putString("user_name", auth.userName)
                .apply()
            true
        } catch (e: Exception) {
            Log.e("SimklSyncManager", "Token exchange failed", e)
            false
        }
    }

    /**
     * Returns null when no token is stored, and every sync entry point then returns 0 without
     * sending anything.
     */
    fun getAuth(context: Context): SimklAuth? {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        val token = prefs.getString("access_token", null) ?: return null
        return SimklAuth(token, prefs.getString("user_id", "") ?: "", prefs.getString("user_name", "") ?: "")
    }

    /**
     * Clears the whole file: the token, the user fields and any oauth_state still waiting.
     */
    fun logout(context: Context) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().clear().apply()
    }

    /**
     * The name is read from the "user" object and the id from the "account" object. If either
     * object or field is missing, JSONObject throws, the catch block handles it, and the result is
     * null.
     */
    private suspend fun getUserInfo(accessToken: String): SimklSyncManager.SimklAuth? = withContext(Dispatchers.IO) {
        try {
            val client = OkHttpClient()
            val request = Request.Builder()
                .url(HostSettings.url("https://api.simkl.com/users/settings"))
                .addHeader("Authorization", "Bearer $accessToken")
                .addHeader("simkl-api-key", "YOUR_SIMKL_CLIENT_ID")
                .addHeader("User-Agent", "Kibo/1.3.9 (Android; io.kibo.clarity)")
                .build()

            val response = client.newCall(request).execute()
            val responseBody = response.body?.string()

            if (response.isSuccessful && responseBody != null) {
                val json = JSONObject(responseBody)
                val user = json.getJSONObject("user")
                val account = json.getJSONObject("account")
                
                SimklSyncManager.SimklAuth(
                    accessToken = accessToken,
                    userId = account.getString("id"),
                    userName = user.getString("name")
                )
            } else {
                null
            }
        } catch (e: Exception) {
            Log.e("SimklSyncManager", "Failed to get user info", e)
            null
        }
    }

    /** The show id in a SIMKL link: its first path segment made of digits. */
    private fun extractSimklIdFromUrl(url: String): Int? =
        Regex("/(\\d+)(?=[/?#]|$)").find(url)?.groupValues?.get(1)?.toIntOrNull()

    /** An anime counts as watched once an episode of it has been played. */
    private fun hasAnimeBeenWatched(context: Context, animeName: String): Boolean =
        getLastVisitedSeasonEpisodeAll(context).containsKey(animeName)

    /**
     * Sends the watch history (the last episode played of each anime), then the selected watchlist;
     * returns how many episodes and lists were accepted.
     */
    suspend fun syncWithSimkl(context: Context): Int {
        // When nobody is signed in, this returns 0 at once and skips the list sync as well.
        val auth = getAuth(context) ?: return 0
        // Anime are looked up by name across the last-visited list and every custom list.
        // associateBy keeps the last entry for a repeated name, so a custom-list copy wins over
        // the last-visited one.
        val animeByName = (getLastVisitedAnime(context) + getCustomLists(context).values.flatten()).associateBy { it.name }
        // Names in the visited map that match no Anime are dropped. The link is taken from the
        // season's simklurl, else from the anime's url.
        val episodes = getLastVisitedSeasonEpisodeAll(context).mapNotNull { (name, info) ->
            val anime = animeByName[name] ?: return@mapNotNull null
            LocalWatchedEpisode(
                simklUrl = anime.seasons[info.season]?.simklurl ?: anime.url,
                seasonNumber = Regex("\\d+").find(info.season)?.value?.toIntOrNull() ?: 1,
                episodeNumber = info.episodeIndex + 1,
                watchedAt = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US)
                    .apply { timeZone = TimeZone.getTimeZone("UTC") }.format(Date())
            )
        }
        // The result adds the number of episodes accepted to 0 or 1 from the list sync. For
        // example, 3 accepted episodes plus an accepted list give 4. A rejected history request
        // still lets the list sync run.
        return withContext(Dispatchers.IO) { uploadLocalEpisodesToSimklBatched(episodes, auth) } +
            syncCustomListsForSelectedWatchlist(context)
    }

    /** Sends the selected watchlist; 0 when nobody is signed in. */
    suspend fun syncAnimeListBatched(context: Context, animeList: List<Anime>, listName: String): Int {
        // listName is used only for the log. The work is passed to the private overload, which
        // takes its parameters in a different order.
        val auth = getAuth(context) ?: return 0
        Log.d("SimklSyncManager", "Syncing list '$listName'")
        return syncAnimeListBatched(animeList, context, auth)
    }

    /** Adds the shows, each carrying its own "to" list, in one request. */
    private fun sendBatchedListRequest(auth: SimklAuth, shows: List<JSONObject>, listType: String): Boolean {
        // listType is used only for logging, because each show object already names its own target
        // list. The call blocks, and network exceptions reach the caller, which runs it inside
        // Dispatchers.IO and catches them.
        val payload = JSONObject().put("shows", JSONArray(shows))
        val request = Request.Builder()
            .url(HostSettings.url("https://api.simkl.com/sync/add-to-list"))
            .post(payload.toString().toRequestBody("application/json; charset=utf-8".toMediaType()))
            .addHeader("Authorization", "Bearer ${auth.accessToken}")
            .addHeader("simkl-api-key", "YOUR_SIMKL_CLIENT_ID")
            .addHeader("User-Agent", "Kibo/1.3.9 (Android; io.kibo.clarity)")
            .build()
        return OkHttpClient().newCall(request).execute().use { response ->
            Log.d("SimklSyncManager", "Batch to $listType: ${response.code}")
            // Only a 2xx status counts as success; the response body is not inspected.
            response.isSuccessful
        }
    }

    /**
     * Returns the number of shows in batches the server accepted. The watching and plantowatch
     * batches are separate requests, so 3 accepted watching shows plus 2 rejected planned shows
     * give 3.
     */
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
                // The id comes from anime.url when it is a simkl.com link; if that link has no
                // numeric id, the seasons are not tried. Otherwise the first season in map order
                // whose simkl.com link yields an id is used.
                val simklId = if (!anime.url.isNullOrEmpty() && anime.url.contains("simkl.com")) {
                    anime.url.let { SimklSyncManager.extractSimklIdFromUrl(anime.url) }
                } else {
                    var extractedId: Number? = null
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
                
                // Anime without an id are left out of both batches and of totalCount.
                if (simklId == null) {
                    Log.w("SimklSyncManager", "\u23ed\ufe0f Skipping '${anime.name}' - no SIMKL ID found")
                    continue
                }
                
                val show = JSONObject().apply {
                    put("title", anime.name)
                    put("ids", JSONObject().apply {
                        // simklId is typed Number? because of the season branch, and toInt sends
                        // it as a JSON integer.
                        put("simkl", simklId.toInt())
                    })
                }
                
                // An anime with any locally played episode goes to "watching", and every other
                // anime goes to "plantowatch".
                val listType = if (SimklSyncManager.hasAnimeBeenWatched(context, anime.name)) "watching" else "plantowatch"
                show.put("to", listType)
                
                if (listType == "watching") {
                    watchingAnime.add(show)
                    Log.d("SimklSyncManager", "Batching to watching: ${anime.name}")
                } else {
                    plannedAnime.add(show)
                    Log.d("SimklSyncManager", "Batching to plantowatch: ${anime.name}")
                }
                
                // totalCount feeds only the summary log.
                totalCount++
            }
            
            // Send batched requests
            if (watchingAnime.isNotEmpty()) {
                val success = SimklSyncManager.sendBatchedListRequest(auth, watchingAnime, "watching")
                if (success) {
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
            0
        }
    }

    /**
     * Adds one show to listType in its own request. It returns false when no simkl.com link yields
     * an id, and true only on a 2xx status.
     */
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
            if (!urlFromObject.isNullOrEmpty() && urlFromObject.contains("simkl.com")) {
                // A simkl.com url on the anime that has no numeric id ends the call with false;
                // the season links are not looked at.
                simklId = SimklSyncManager.extractSimklIdFromUrl(urlFromObject) ?: run {
                    Log.w("SimklSyncManager", "\u23ed\ufe0f Skipping '${anime.name}' - no valid simklurl found")
                    return@withContext false
                }
                simklUrl = urlFromObject
            } else {
                // The season loop sets the id and the url together, so after the loop either both
                // are set or neither is.
                var foundSimklId: Number? = null
                var foundSimklUrl: String? = null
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
                if (foundSimklId == null || foundSimklUrl == null) {
                    Log.w("SimklSyncManager", "\u23ed\ufe0f Skipping '${anime.name}' - no valid simklurl found")
                    return@withContext false
                }
                simklId = foundSimklId
                simklUrl = foundSimklUrl
            }

            Log.d("SimklSyncManager", "\u2705 Using SIMKL ID from URL for list sync: $simklId ($simklUrl)")

            val client = OkHttpClient()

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
                .url(HostSettings.url("https://api.simkl.com/sync/add-to-list"))
                .post(listRequestBody)
                .addHeader("Authorization", "Bearer ${auth.accessToken}")
                .addHeader("simkl-api-key", "YOUR_SIMKL_CLIENT_ID")
                .addHeader("User-Agent", "Kibo/1.3.9 (Android; io.kibo.clarity)")
                .addHeader("Content-Type", "application/json")
                .build()

            val listResponse = client.newCall(listHttpRequest).execute()
            // The body is read only for the logs; success depends on the status code alone.
            val responseBody = listResponse.body?.string()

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
            false
        }
    }

    /**
     * Groups episodes by show id and then by season into one history payload of shows, seasons and
     * episodes. Two episodes of show 123 in seasons 1 and 2 plus one episode of show 456 give two
     * show objects and a result of 3 on a 2xx answer, and 0 otherwise.
     */
    suspend fun uploadLocalEpisodesToSimklBatched(
        localEpisodes: List<SimklSyncManager.LocalWatchedEpisode>,
        auth: SimklSyncManager.SimklAuth
    ): Int {
        return try {
            Log.d("SimklSyncManager", "Batching ${localEpisodes.size} episodes for SIMKL sync")
            // mutableMapOf is a LinkedHashMap, so shows appear in the payload in the order they
            // were first seen.
            val episodesByShow = mutableMapOf<Int, MutableList<SimklSyncManager.LocalWatchedEpisode>>()
            localEpisodes.forEach { episode ->
                val simklUrl = episode.simklUrl
                // Episodes without a usable link or numeric id are dropped without a log line and
                // are not counted in the result.
                if (!simklUrl.isNullOrEmpty() && simklUrl.contains("simkl.com")) {
                    val showId = SimklSyncManager.extractSimklIdFromUrl(simklUrl)
                    if (showId != null) {
                        episodesByShow.getOrPut(showId) { mutableListOf() }.add(episode)
                    }
                }
            }
            // When no episode is usable, no request is made.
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
                                // groupBy also keeps the order of first appearance, so seasons
                                // follow the input order rather than numeric order.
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
                .url(HostSettings.url("https://api.simkl.com/sync/history"))
                .post(requestBody)
                .addHeader("Authorization", "Bearer ${auth.accessToken}")
                .addHeader("simkl-api-key", "YOUR_SIMKL_CLIENT_ID")
                .addHeader("User-Agent", "Kibo/1.3.9 (Android; io.kibo.clarity)")
                .addHeader("Content-Type", "application/json")
                .build()
            // execute blocks and this function does not switch dispatcher itself; syncWithSimkl
            // calls it inside Dispatchers.IO. On the main thread, Android would throw
            // NetworkOnMainThreadException, which the catch block turns into 0.
            val response = client.newCall(request).execute()
            val responseBody = response.body?.string()
            Log.d("SimklSyncManager", "Batched sync response (${response.code}): $responseBody")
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

    /**
     * Maps every Preferences snapshot to the selected watchlist name, or to an empty string when
     * the key is unset. The three functions together collect the upstream flow and emit one name
     * per snapshot.
     */
    private fun selectedWatchlistFlow(data: Flow<Preferences>): Flow<String> =
        flow { data.collectSelectedWatchlist(this) }

    private suspend fun Flow<Preferences>.collectSelectedWatchlist(
        collector: FlowCollector<String>
    ) {
        collect { preferences ->
            collector.emitSelectedWatchlist(preferences)
        }
    }

    private suspend fun FlowCollector<String>.emitSelectedWatchlist(preferences: Preferences) {
        // An empty string stands for "no list selected", and syncCustomListsForSelectedWatchlist
        // checks for it.
        emit(preferences[PreferencesKeys.SIMKL_SELECTED_WATCHLIST] ?: "")
    }

    /**
     * Counts lists, not shows: the result is 1 when at least one show of the selected list was
     * accepted, and 0 otherwise, including on any exception.
     */
    suspend fun syncCustomListsForSelectedWatchlist(context: Context): Int {
        return try {
            val watchlistDataStore = context.dataStore
            // first() takes the current stored value and then cancels the collection, so later
            // preference changes do not affect this run.
            val selectedWatchlist = selectedWatchlistFlow(watchlistDataStore.data).first()
            Log.d("SimklSyncManager", "Selected watchlist for sync: '$selectedWatchlist'")
            if (selectedWatchlist.isEmpty()) {
                Log.d("SimklSyncManager", "No watchlist selected for SIMKL sync")
                return 0
            }
            Log.d("SimklSyncManager", "Starting sync for selected watchlist: '$selectedWatchlist'")
            val watchlists = getCustomLists(context)
            // A selected name that no longer matches a custom list returns 0 without contacting
            // the server.
            val animeList = watchlists[selectedWatchlist] ?: run {
                Log.w("SimklSyncManager", "Selected watchlist '$selectedWatchlist' not found in custom lists")
                return 0
            }
            Log.d("SimklSyncManager", "Found ${animeList.size} anime in selected watchlist '$selectedWatchlist'")
            // This overload reads the auth again itself, so a logout between the calls gives 0
            // here.
            val synced = SimklSyncManager.syncAnimeListBatched(context, animeList, selectedWatchlist)
            Log.d("SimklSyncManager", "Synced $synced/${animeList.size} anime from selected watchlist '$selectedWatchlist'")
            // For example, 5 of 7 shows accepted give 1, while 0 of 7 give 0.
            if (synced > 0) 1 else 0
        } catch (e: Exception) {
            Log.e("SimklSyncManager", "Custom lists sync failed", e)
            0
        }
    }
}
