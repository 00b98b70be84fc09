package io.melbenex.clarity

import android.util.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject

/**
 * Returns null on a non-2xx status, a missing body, or any exception, including network and JSON
 * errors; callers cannot tell these apart.
 */
private suspend fun getUserInfo(accessToken: String): SimklSyncManager.SimklAuth? = withContext(Dispatchers.IO) {
    try {
        val client = OkHttpClient()
        val request = Request.Builder()
            .url("https://api.simkl.com/users/settings")
            .addHeader("Authorization", "Bearer $accessToken")
            .addHeader("simkl-api-key", "YOUR_SIMKL_CLIENT_ID")
            .addHeader("User-Agent", "Kibo/1.3.9 (Android; io.kibo.clarity)")
            .build()

        // execute() blocks, so this must stay inside the IO dispatcher.
        val response = client.newCall(request).execute()
        val responseBody = response.body?.string()

        if (response.isSuccessful && responseBody != null) {
            val json = JSONObject(responseBody)
            // getJSONObject and getString throw if a key is absent; the catch below turns that
            // into null.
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
