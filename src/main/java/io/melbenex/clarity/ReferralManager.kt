/*
 * Registers the device with a referral server by posting an email and the device's Android ID,
 * then caches the returned user ID, referral link, email and a sync timestamp in private
 * SharedPreferences. Later calls depend on that cache: getUserStats needs the stored user ID
 * before it can build its URL, and the cached getters and isUserRegistered read the same keys.
 * Each network method is a suspend function that moves to Dispatchers.IO, runs a blocking OkHttp
 * call and reports the outcome as a Result instead of throwing. After clearData, stats fetches
 * fail until registerUser succeeds again.
 */
package io.melbenex.clarity

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import android.provider.Settings
import android.util.Log
import java.net.URLEncoder
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

class ReferralManager(private val context: Context) {

    /**
     * One preferences file is shared by every method: registerUser writes it, and getUserStats and
     * the getters read it.
     */
    private val prefs: SharedPreferences =
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    /**
     * One client is reused by all three requests, and each connect, read or write phase is capped
     * at 15 seconds; a timeout throws and is caught into Result.failure.
     */
    private val client = OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(15, TimeUnit.SECONDS)
        .writeTimeout(15, TimeUnit.SECONDS)
        .build()

    companion object {
        // This is a getter, so HostSettings.url is called again each time a request URL is built.
        private val SERVER_URL: String
            get() = HostSettings.url("https://api.referral-service.example")
        private const val PREFS_NAME = "referral_prefs"
        private const val KEY_USER_ID = "user_id"
        private const val KEY_REFERRAL_LINK = "referral_link"
        private const val KEY_EMAIL = "user_email"
        private const val KEY_LAST_SYNC = "last_sync_time"
        private const val TAG = "ReferralManager"
    }

    /**
     * Get Android ID
     */
    @SuppressLint("HardwareIds")
    private fun getAndroidId(): String {
        // Falls back to the literal "unknown" when the setting is null, which registerUser then
        // rejects.
        return Settings.Secure.getString(
            context.contentResolver,
            Settings.Secure.ANDROID_ID
        ) ?: "unknown"
    }

    /**
     * Register user with email and get referral link
     */
    suspend fun registerUser(email: String): Result<ReferralResponse> = withContext(Dispatchers.IO) {
        try {
            val androidId = getAndroidId()
            Log.d(TAG, "Android id is " + androidId)
            // Only a 16-character ID passes; "unknown" or a 15-character value returns failure
            // before any request is sent.
            if (androidId == "unknown" || androidId.length != 16) {
                return@withContext Result.failure(Exception("Invalid Android ID"))
            }

            // Create request body
            val jsonBody = JSONObject().apply {
                put("email", email)
                put("androidId", androidId)
            }

            val requestBody = jsonBody.toString()
                .toRequestBody("application/json; charset=utf-8".toMediaType())

            // Build request
            val request = Request.Builder()
                .url("$SERVER_URL/api/register-user")
                .post(requestBody)
                .build()

            // Execute request
            client.newCall(request).execute().use { response ->
                val responseBody = response.body?.string() ?: ""

                // A non-2xx status becomes a failure carrying only the status code, and the body
                // is only logged; use closes the response on every path.
                if (!response.isSuccessful) {
                    Log.e(TAG, "Registration failed: ${response.code} - $responseBody")
                    return@withContext Result.failure(Exception("Server error: ${response.code}"))
                }

                // Missing or mistyped fields make getString or getBoolean throw JSONException,
                // which the catch below turns into a failure, and nothing is saved.
                val json = JSONObject(responseBody)
                val referralResponse = ReferralResponse(
                    userId = json.getString("userId"),
                    playStoreLink = json.getString("playStoreLink"),
                    isNew = json.getBoolean("isNew")
                )

                // Save to SharedPreferences
                prefs.edit().apply {
                    putString(KEY_USER_ID, referralResponse.userId)
                    putString(KEY_REFERRAL_LINK, referralResponse.playStoreLink)
                    putString(KEY_EMAIL, email)
                    // The timestamp comes from the device clock, and getMinutesSinceLastSync
                    // measures against it.
                    putLong(KEY_LAST_SYNC, System.currentTimeMillis())
                    // apply updates the in-memory values at once and writes to disk in the
                    // background, so the cached getters see the new values immediately.
                    apply()
                }

                Log.d(TAG, "Registration successful: ${referralResponse.userId} (new: ${referralResponse.isNew})")
                return@withContext Result.success(referralResponse)
            }

        } catch (e: Exception) {
            // Covers I/O errors, timeouts and JSON parse errors alike, so callers only ever
            // receive a Result.
            Log.e(TAG, "Registration error", e)
            return@withContext Result.failure(e)
        }
    }

    /**
     * Get user stats and leaderboard position
     */
    suspend fun getUserStats(): Result<UserStats> = withContext(Dispatchers.IO) {
        try {
            // Without a stored user ID, no request is made.
            val userId = prefs.getString(KEY_USER_ID, null)
            if (userId == null) {
                return@withContext Result.failure(Exception("User not registered"))
            }

            // Get email if available
            val email = prefs.getString(KEY_EMAIL, null)

            // Build URL with email as query parameter if available
            val urlBuilder = StringBuilder("$SERVER_URL/api/user-stats/$userId")
            if (!email.isNullOrBlank()) {
                val encodedEmail = URLEncoder.encode(email, "UTF-8")
                urlBuilder.append("?email=$encodedEmail")
            }

            val request = Request.Builder()
                .url(urlBuilder.toString())
                .get()
                .build()

            Log.d(TAG, "Request = $request")

            client.newCall(request).execute().use { response ->
                val responseBody = response.body?.string() ?: ""

                if (!response.isSuccessful) {
                    Log.e(TAG, "Stats fetch failed: ${response.code} - $responseBody")
                    return@withContext Result.failure(Exception("Server error: ${response.code}"))
                }

                // All seven fields are required, and any missing one throws and is reported as a
                // failure.
                val json = JSONObject(responseBody)
                val userStats = UserStats(
                    userId = json.getString("userId"),
                    email = json.getString("email"),
                    downloads = json.getInt("downloads"),
                    rank = json.getInt("rank"),
                    totalUsers = json.getInt("totalUsers"),
                    isInTop10 = json.getBoolean("isInTop10"),
                    lastUpdated = json.getString("lastUpdated")
                )

                // Update last sync time
                prefs.edit().putLong(KEY_LAST_SYNC, System.currentTimeMillis()).apply()

                Log.d(TAG, "Stats fetched: ${userStats.downloads} downloads, rank ${userStats.rank}")
                return@withContext Result.success(userStats)
            }

        } catch (e: Exception) {
            Log.e(TAG, "Stats fetch error", e)
            return@withContext Result.failure(e)
        }
    }

    /**
     * Get cached user ID
     */
    fun getCachedUserId(): String? {
        return prefs.getString(KEY_USER_ID, null)
    }

    /**
     * Get cached referral link
     */
    fun getCachedReferralLink(): String? {
        return prefs.getString(KEY_REFERRAL_LINK, null)
    }

    /**
     * Get cached email
     */
    fun getCachedEmail(): String? {
        return prefs.getString(KEY_EMAIL, null)
    }

    /**
     * Check if user is registered
     */
    fun isUserRegistered(): Boolean {
        // Registration is judged by the user ID key alone, not by the link or email.
        return prefs.getString(KEY_USER_ID, null) != null
    }

    /**
     * Get minutes since last sync
     */
    fun getMinutesSinceLastSync(): Long {
        val lastSync = prefs.getLong(KEY_LAST_SYNC, 0L)
        // A zero default means no sync has been recorded, reported as Long.MAX_VALUE so it
        // compares as older than any threshold.
        if (lastSync == 0L) return Long.MAX_VALUE

        val now = System.currentTimeMillis()
        val diffMs = now - lastSync
        // Integer division truncates, so 179,999 ms since the last sync gives 2 minutes.
        return diffMs / (1000 * 60)
    }

    /**
     * Clear all stored data
     */
    fun clearData() {
        // Removes every key, including the sync time, so the minutes-since-sync call returns
        // Long.MAX_VALUE afterwards.
        prefs.edit().clear().apply()
        Log.d(TAG, "Referral data cleared")
    }

    /**
     * Test connection to server
     */
    suspend fun testConnection(): Result<Boolean> = withContext(Dispatchers.IO) {
        try {
            val request = Request.Builder()
                .url("$SERVER_URL/api/health")
                .get()
                .build()

            // Success depends only on a 2xx status from the health endpoint, and the body is never
            // read.
            client.newCall(request).execute().use { response ->
                if (response.isSuccessful) {
                    Log.d(TAG, "Server connection successful")
                    return@withContext Result.success(true)
                } else {
                    Log.e(TAG, "Server connection failed: ${response.code}")
                    return@withContext Result.failure(Exception("Server unavailable"))
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, "Connection test error", e)
            return@withContext Result.failure(e)
        }
    }
}
