package io.melbenex.clarity

import android.util.Base64
import android.util.Log

object PremiumCodeUtils {
    /**
     * Transforms a premium code into its obfuscated "KB"-prefixed form.
     */
    fun transformPremiumCode(originalCode: String): String {
        // Any exception is logged and turned into an empty string, so callers must treat "" as
        // failure rather than catch.
        return try {
            // Example: "a" encodes to "YQ", each character shifts one place to give "ZR", and the
            // result is "KBZR".
            val base64 = Base64.encodeToString(originalCode.toByteArray(Charsets.UTF_8), Base64.NO_PADDING or Base64.NO_WRAP)
            var result = base64
                .replace('+', '-')
                .replace('/', '_')
                .replace('=', '.')

            // Shift letters and digits forward by one (wrapping around) and swap the URL-safe symbols
            result = result.map { c ->
                when (c) {
                    in 'A'..'Z' -> 'A' + (c - 'A' + 1) % 26
                    in 'a'..'z' -> 'a' + (c - 'a' + 1) % 26
                    in '0'..'9' -> '0' + (c - '0' + 1) % 10
                    '-' -> ','
                    '_' -> '~'
                    '.' -> '*'
                    else -> c
                }
            }.joinToString("")

            "KB$result"
        } catch (e: Exception) {
            Log.e("PremiumCodeUtils", "Error transforming code: ${e.message}")
            ""
        }
    }
}
