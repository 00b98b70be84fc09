/*
 * Reads the stored subscription code and checks it against the subscription server. A code in
 * preferences is what counts as subscribed locally; validateSubscriptionWithLowik is the remote
 * check, run on the IO dispatcher.
 */
package io.melbenex.clarity

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import java.io.IOException

// The Ko-fi subscription: its code is kept in "kofi_prefs" under "subscription_code".
data class KofiSubscription(val code: String)

/**
 * The base goes through HostSettings.url, so the clarity.hosts property can send requests to
 * another host.
 */
private const val SUBSCRIPTION_SERVER_URL = "https://lowik.example"

/**
 * Null when no code is saved; any stored string yields a subscription.
 */
fun getCurrentSubscription(context: Context): KofiSubscription? =
    context.getSharedPreferences("kofi_prefs", Context.MODE_PRIVATE)
        .getString("subscription_code", null)
        ?.let { KofiSubscription(it) }

/**
 * Only looks at the stored code without asking the server; exactly one of the two callbacks runs,
 * on the caller's thread.
 */
fun checkSubscriptionStatus(context: Context, onSubscribed: () -> Unit, onNotSubscribed: () -> Unit) {
    if (getCurrentSubscription(context) != null) onSubscribed() else onNotSubscribed()
}

/**
 * Asks the subscription server whether the code is still valid. A network or server error throws,
 * so that callers keep the subscription; only the server's answer can refuse it.
 */
suspend fun validateSubscriptionWithLowik(code: String): Boolean = withContext(Dispatchers.IO) {
    val request = Request.Builder()
        .url(HostSettings.url("$SUBSCRIPTION_SERVER_URL/api/subscription/validate"))
        .post(JSONObject().put("code", code).toString().toRequestBody("application/json; charset=utf-8".toMediaType()))
        .build()
    // use closes the response when the block ends, also when it throws.
    OkHttpClient().newCall(request).execute().use { response ->
        if (!response.isSuccessful) throw IOException("Subscription server error: ${response.code}")
        // A successful reply that lacks a valid field reads as false and so refuses the code.
        JSONObject(response.body.string()).optBoolean("valid", false)
    }
}
