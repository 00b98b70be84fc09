package io.melbenex.clarity

import android.util.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.Request

suspend fun ChapterReaderActivity.loadJsContentAndNextChapters(apiUrl: String, chapterToLoadAfterJsFetch: Int?) {
    try {
        // A new client per call, with 15 second connect and read timeouts.
        val client = OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build()
        val request = Request.Builder()
            .url(apiUrl)
            .addHeader("User-Agent", "Mozilla/5.0 (Linux; Android 10; K) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/134.0.6998.108 Mobile Safari/537.36")
            .addHeader("Accept", "*/*")
            .addHeader("Accept-Language", "en-US,en;q=0.5")
            .addHeader("Connection", "keep-alive")
            .addHeader("Referer", "https://anime-sama.to/")
            .build()
        // execute() blocks the calling thread, so this must be called off the main thread; the
        // follow-up steps switch to Main themselves.
        val response = client.newCall(request).execute()
        if (response.isSuccessful) {
            val content = response.body?.string()
            if (content != null) {
                Log.d("ChapterReader", "Successfully fetched chapter data (${content.length} chars)")
                cachedJsContent = content
                // Stored both on this activity and in the shared cache keyed by apiUrl, so later
                // readers of the same URL can reuse it.
                ChapterReaderActivity.globalJsContentCache[apiUrl] = content
                withContext(Dispatchers.Main) {
                    loadJsContentAfterFetch(chapterToLoadAfterJsFetch)
                }
                // Return skips the offline fallback; every other path, including a null body,
                // non-2xx status or exception, falls through to it.
                return
            }
        }
        Log.e("ChapterReader", "Failed to fetch chapter data: ${response.code} ${response.message}")
    } catch (e: Exception) {
        Log.e("ChapterReader", "Error fetching chapter data: ${e.message}", e)
    }
    withContext(Dispatchers.Main) { loadJsContentOfflineFallback() }
}
