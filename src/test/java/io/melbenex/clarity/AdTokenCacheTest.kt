/*
 * Checks expiry and per-user, per-anime keys of the shared token cache.
 */
package io.melbenex.clarity

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class AdTokenCacheTest {
    @Test
    fun tokensAreKeptPerUserAndAnimeUntilTheyExpire() {
        AdTokenCache.clear()
        AdTokenCache.put("user", "naruto", "t1", ttlSeconds = 60)
        // A negative TTL is already expired, so get returns null.
        AdTokenCache.put("user", "bleach", "t2", ttlSeconds = -1)
        assertEquals("t1", AdTokenCache.get("user", "naruto"))
        assertNull(AdTokenCache.get("other", "naruto"))
        assertNull(AdTokenCache.get("user", "bleach"))
    }
}
