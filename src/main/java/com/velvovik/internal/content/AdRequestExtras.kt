/*
 * Thread-safe key-value extras with case-insensitive keys: every key is lowercased, and all map
 * access goes through lock. The map may start as null and is filled by initParameters on the first
 * read or write. Typed getters convert the stored values, with defaults for missing or unparsable
 * ones.
 */
package com.velvovik.internal.content

import com.velvovik.mediation.core.ContentExtrasHolder

internal abstract class AdRequestExtras(
    var params: HashMap<String, Any>?
) : ContentExtrasHolder {

    val lock = Any()

    open fun initParameters() {
        // Subclasses may fill params lazily when they are first needed
    }

    override fun getParameter(key: String): Any? {
        synchronized(lock) {
            if (params == null) initParameters()
            return params?.get(key.lowercase())
        }
    }

    fun setParameter(value: Any?, key: String) {
        val keyLC = key.lowercase()
        synchronized(lock) {
            // A null value removes the key and never triggers initParameters.
            if (value == null) {
                params?.remove(keyLC)
            } else {
                if (params == null) initParameters()
                if (params == null) {
                    params = HashMap()
                }
                params!![keyLC] = value
            }
        }
    }

    override fun getKeys(): Set<String> {
        synchronized(lock) {
            if (params == null) initParameters()
            return params?.keys ?: emptySet()
        }
    }

    /**
     * Strings are parsed as doubles and then truncated, so "2.9" gives 2; unparsable strings and
     * other types give defaultValue.
     */
    fun getInt(defaultValue: Int, key: String) = when (val v = getParameter(key)) {
        is Int -> v
        is Number -> v.toInt()
        is String -> try {
            v.toDouble().toInt()
        } catch (e: NumberFormatException) {
            defaultValue
        }
        else -> defaultValue
    }

    fun getBoolean(key: String): Boolean {
        return when (getInt(-1, key)) {
            0 -> false
            1 -> true
            else -> true
        }
    }

    /**
     * Null when the key is absent or holds a negative number; otherwise any nonzero value is true.
     */
    fun getBooleanOrNull(key: String): Boolean? {
        val value = getInt(-1, key)
        return if (value < 0) null else value != 0
    }

    fun getString(key: String) = getParameter(key)?.toString()
}
