/*
 * Keeps tokens in memory, keyed by user and anime id, each with an absolute expiry time that is
 * checked on read.
 */
package io.melbenex.clarity

object AdTokenCache {
    data class CachedToken(
        val token: String,
        val animeId: String,
        val expiresAt: Long
    )

    private val cache = mutableMapOf<String, CachedToken>()

    fun get(userId: String, animeId: String): String? {
        val key = "$userId:$animeId"
        val cached = cache[key] ?: return null
        /**
         * The comparison is strict, so a token is still returned at exactly expiresAt; an expired
         * entry is removed here, since nothing else sweeps it.
         */
        if (System.currentTimeMillis() > cached.expiresAt) {
            cache.remove(key)
            return null
        }
        return cached.token
    }

    fun put(userId: String, animeId: String, token: String, ttlSeconds: Int) {
        val key = "$userId:$animeId"
        // A ttlSeconds of 60 stored at time t gives expiresAt t + 60000 ms; the 1000L keeps the
        // multiplication in Long.
        cache[key] = CachedToken(
            token = token,
            animeId = animeId,
            expiresAt = System.currentTimeMillis() + (ttlSeconds * 1000L)
        )
    }

    fun clear() {
        cache.clear()
    }
}
