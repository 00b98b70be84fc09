/*
 * Holds one mediation source entry read from JSON: the source config it uses, its label, its raw
 * settings string and its level. sourceOf maps the numeric id to a MediationConfig. For ids
 * without a fixed mapping, it looks the id up in a shared registry or creates and registers a new
 * config, all under MediationConfig.lock. initParameters later parses the settings text into the
 * params map and logs parse errors instead of throwing.
 */
package com.velvovik.internal.mediation

import android.util.Log
import com.velvovik.internal.content.AdRequestExtras
import com.velvovik.internal.services.ServiceLocator
import com.velvovik.mediation.LabeledUnit
import org.json.JSONException
import org.json.JSONObject
import org.json.JSONTokener
import sources.AdErrorMapper
import utils.Closer

internal class MediationContext(
    private val source: MediationConfig,
    val label: String = "",
    val settings: String,
    val level: Int
) : AdRequestExtras(null), LabeledUnit {

    constructor(json: JSONObject) : this(
        json.sourceOf(),
        json.optString("label"),
        json.optString("settings"),
        json.optInt("lvl", 0)
    )

    private companion object {
        private fun JSONObject.sourceOf(): MediationConfig {
            // A missing "id" yields -1; ids 14 and 53 both map to the shared source.
            return when (val id = optInt("id", -1)) {
                14 -> MediationConfig.sharedSource
                29 -> MediationConfig.directSource
                53 -> MediationConfig.sharedSource
                67 -> AdErrorMapper.findSource(2)
                68 -> AdErrorMapper.findSource(26)
                else -> synchronized(MediationConfig.lock) {
                    // The registry is checked first, so "net" only decides the config the first
                    // time an id is seen. A negative id is never found or stored, so such entries
                    // get a fresh config on every call.
                    MediationConfig.registry.getOrNull(id) ?: opt("net")?.toString().let { name ->
                        if (name == "AdMob") {
                            register(id, MediationConfig(30, id, "DSPExchange", null, null))
                        } else {
                            val knownSource = name?.let { AdErrorMapper.findSourceByName(it) }
                            if (knownSource != null) knownSource else {
                                // An entry without "net" gets the name "Custom".
                                register(id, MediationConfig(32, id, name ?: "Custom", null, null))
                            }
                        }
                    }
                }
            }
        }

        // Stores a newly created source at its id, growing the registry as needed
        private fun register(id: Int, source: MediationConfig): MediationConfig {
            if (id >= 0) {
                val registry = MediationConfig.registry
                // For example, with a registry of size 3 and id 5, nulls are appended at indexes
                // 3, 4 and 5, and index 5 is then replaced.
                while (registry.size <= id) registry.add(null)
                registry[id] = source
            }
            return source
        }
    }

    private fun buildKey(): String {
        // For example, identifier "X" with label "banner" gives "X_banner".
        return if (label.isEmpty()) source.identifier() else source.identifier() + '_' + label
    }

    override fun initParameters() {
        val logger = ServiceLocator
        val logPrefix = "Invalid json ${buildKey()}: $settings"

        try {
            // Empty settings set params to null. When parsing throws, or the value is not an
            // object (such as an array), the assignment never happens and params keeps its
            // previous value.
            params = if (settings.isNotEmpty()) {
                val json = JSONTokener(settings).nextValue()
                if (json is JSONObject) Closer.toHashMap(json) else throw JSONException("Unterminated object")
            } else null
        } catch (t: Throwable) {
            com.bumptech.glide.e_2.G0(t, StringBuilder(logPrefix).append(' '), logger, Log.ERROR)
        }
    }

    override fun unitLabel(): String {
        return label
    }

    override fun toString(): String {
        return buildKey()
    }
}
