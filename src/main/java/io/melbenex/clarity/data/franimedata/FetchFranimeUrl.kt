/*
 * Resolves a playable video URL for one episode from anime data cached as JSON in shared
 * preferences, without fetching a catalogue. It picks the anime, season, episode and a source for
 * the given language from that cache, then turns their positions into a path on the franime API.
 * The API answers with a watch page URL, which must match the expected prefix before
 * FranimeVideoExtractor pulls the iframe source out of it.
 */
package io.melbenex.clarity.data.franimedata

import android.content.Context
import androidx.media3.common.util.Log
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import io.melbenex.clarity.FranimeAnime
import io.melbenex.clarity.HostSettings
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.IOException

suspend fun fetchFranimeUrl(
	context: Context,
	animeId: Long,
	seasonfirst: String,
	episodeNumber: Int,
	language: String,
	playerIndex: Int = 0
): String {
	Log.d("FranimeDebug", "Fetching URL for animeId: $animeId")
	
	val client = OkHttpClient.Builder()
		.followRedirects(true)
		.build()
	
	// Failures at any step surface as IOException, so callers need only one catch.
	val sharedPrefs = context.getSharedPreferences("FranimeApiData", Context.MODE_PRIVATE)
	val animesJson = sharedPrefs.getString("franimeAnimes", null) 
		?: throw IOException("No local Franime data found")
	
	val animesList: List<FranimeAnime> = Gson().fromJson(
		animesJson,
		object : TypeToken<List<FranimeAnime>>() {}.type
	)

	val anime = animesList.find { it.id == animeId }
		?: throw IOException("Anime with ID $animeId not found in local data")

	Log.d("FranimeDebug", "Anime found: ${anime.title}, Seasons: ${anime.saisons.size}")
	Log.d("FranimeDebug", "Searching for Season $seasonfirst, Episode $episodeNumber")
	// Prefers a case-insensitive title match and falls back to the first season.
	val season = anime.saisons.find { it.title.equals(seasonfirst, ignoreCase = true) }
		?: anime.saisons.firstOrNull()
		?: throw IOException("No seasons found for anime ${anime.title}")

	Log.d("FranimeDebug", "Season found: ${season.title}, Episodes: ${season.episodes.size}")
	// Matches a title of the form "Épisode 3" first, then the 1-based position, so episode 3 falls
	// back to index 2.
	val episode = season.episodes.find { it.title.equals("Épisode $episodeNumber", ignoreCase = true) }
		?: season.episodes.getOrNull(episodeNumber - 1)
		?: throw IOException("Episode $episodeNumber not found in season ${season.title}")

	Log.d("FranimeDebug", "Episode found: ${episode.title}")

	val availableSources = episode.lang[language]?.lecteurs
		?: emptyList<String>()

	if (availableSources.isEmpty()) {
		throw IOException("No sources available for the selected language ($language)")
	}

	Log.d("FranimeDebug", "Available sources for $language: ${availableSources.joinToString()}")

	val preferredOrder = listOf("sibnet", "vidmoly", "sendvid", "vk")

	// Keeps preferred host names present in the sources, in preferred order; for sources
	// ["vk_a","sibnet_b"] this gives ["sibnet","vk"], and with no known host the raw list is used.
	val allSources = preferredOrder.filter { preferred ->
		availableSources.any { it.contains(preferred, ignoreCase = true) }
	}.ifEmpty { availableSources }

	// Out-of-range indexes clamp, so playerIndex 5 picks "vk" above.
	val selectedSource = allSources[playerIndex.coerceIn(0, allSources.size - 1)]
	Log.d("FranimeDebug", "Selected source: $selectedSource")
	
	// Unlike the lookup above, this position comes only from a title match, and a miss throws.
	val saisonId = anime.saisons.indexOfFirst { it.title.equals(seasonfirst, ignoreCase = true) }
	
	if (saisonId == -1) {
		throw IOException("Season not found for anime ${anime.title}")
	}
	
	// The reader id is a position in the unfiltered list: "vk" above maps to 0.
	val lectorId = availableSources.indexOfFirst { it.contains(selectedSource, ignoreCase = true) }
	
	// The episode segment is always episodeNumber - 1, whichever way the episode was found.
	val urlToCall = "https://api.franime.fr/api/anime/$animeId/$saisonId/${episodeNumber - 1}/$language/$lectorId"
		
	Log.d("FranimeDebug", "Requesting URL: $urlToCall")

	val watchUrl = withContext(Dispatchers.IO) {
		val requestApiWatch = Request.Builder()
			.url(HostSettings.url(urlToCall))
			.addHeader("Referer", "https://franime.fr/")
			.addHeader("Origin", "https://franime.fr")
			.addHeader("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/130.0.0.0 Safari/537.36")
			.build()
		
		// use closes the response even when a status or empty-body check throws.
		client.newCall(requestApiWatch).execute().use { response ->
			if (!response.isSuccessful) throw IOException("Unexpected code ${response.code}")
			return@withContext response.body?.string() ?: throw IOException("Empty response body")
		}
	}
	Log.d("Watchurl", "watch url : $watchUrl")
	if (!watchUrl.startsWith("https://franime.fr/watch2/")) {
		Log.e("FranimeDebug", "Invalid watch URL format: $watchUrl")
		throw IOException("Invalid watch URL format received from API")
	}

	val extractor = FranimeVideoExtractor(context)
	return extractor.extractIframeSrc(watchUrl)
}
