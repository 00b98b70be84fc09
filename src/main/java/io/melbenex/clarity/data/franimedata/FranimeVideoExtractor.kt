/*
 * Fetches a watch page over DohHttp with a franime.fr Referer and pulls the player iframe's src
 * out of the HTML. It throws IOException on a non-2xx reply or when no iframe matches.
 */
package io.melbenex.clarity.data.franimedata

import android.content.Context
import io.melbenex.clarity.DohHttp
import io.melbenex.clarity.HostSettings
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Request
import java.io.IOException

/**
 * Reads a Franime watch page and gives the source of the player iframe it shows.
 */
class FranimeVideoExtractor(context: Context) {

	private val iframeSrc = Regex("""<iframe[^>]*\ssrc\s*=\s*["']([^"']+)["']""", RegexOption.IGNORE_CASE)

	suspend fun extractIframeSrc(watchUrl: String): String = withContext(Dispatchers.IO) {
		val request = Request.Builder()
			.url(HostSettings.url(watchUrl))
			.addHeader("Referer", "https://franime.fr/")
			.build()
		DohHttp.clientWithTimeouts(15_000L).newCall(request).execute().use { response ->
			if (!response.isSuccessful) throw IOException("Unexpected code ${response.code}")
			val page = response.body.string()
			// Only the first match counts, and it is returned exactly as written in the page.
			iframeSrc.find(page)?.groupValues?.get(1)
				?: throw IOException("No player iframe in watch page")
		}
	}
}
