/*
 * Caches IAB consent values from SharedPreferences as they change. As a change listener, it copies
 * each recognised key into a matching field and logs the value in debug mode. Keys not starting
 * with "IAB" and unknown IAB keys are ignored. A null key, which Android passes when the
 * preferences are cleared, resets the TCF and US privacy fields to their defaults. The GPP section
 * ids are parsed by readGppSid, which can also be called directly with a preferences object.
 */
package com.velvovik.internal.consent

import android.content.SharedPreferences
import android.util.Log
import com.velvovik.internal.services.ServiceLocator
import logging.AdLog

class GppConsent : SharedPreferences.OnSharedPreferenceChangeListener {

    var purposeConsents: String? = null

    var tcString: String? = null

    var uspString: String? = null

    var policyVersion = 0

    var cmpSdkVersion = 0

    var cmpSdkId = 0

    var gdprApplies: Boolean? = null

    var gppString: String? = null

    var gppSid: IntArray? = null

    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences, key: String?) {
        if (key == null) {
            purposeConsents = null
            tcString = null
            uspString = null
            policyVersion = 0
            cmpSdkVersion = 0
            cmpSdkId = 0
            gdprApplies = null
            return
        }
        if (!key.startsWith("IAB")) {
            return
        }
        when (key) {
            "IABTCF_gdprApplies" -> {
                // A stored -1 or no value gives null, 1 gives true, and any other non-negative
                // value, such as 0 or 2, gives false.
                val value = sharedPreferences.getInt(key, -1).let {
                    if (it < 0) null else it == 1
                }
                gdprApplies = value
                logValue(value, key)
            }

            "IABTCF_PolicyVersion" -> {
                // The integer keys default to 0 when absent, so 0 also means not set.
                val value = sharedPreferences.getInt(key, 0)
                policyVersion = value
                logValue(value, key)
            }

            "IABTCF_CmpSdkVersion" -> {
                val value = sharedPreferences.getInt(key, 0)
                cmpSdkVersion = value
                logValue(value, key)
            }

            "IABTCF_CmpSdkID" -> {
                val value = sharedPreferences.getInt(key, 0)
                cmpSdkId = value
                logValue(value, key)
            }

            "IABTCF_TCString" -> {
                val value = sharedPreferences.getString(key, null)
                tcString = value
                logValue(value, key)
            }

            "IABTCF_PurposeConsents" -> {
                val value = sharedPreferences.getString(key, null)
                purposeConsents = value
                logValue(value, key)
            }

            "IABUSPrivacy_String" -> {
                val value = sharedPreferences.getString(key, null)
                uspString = value
                logValue(value, key)
            }

            "IABGPP_HDR_GppString" -> {
                val value = sharedPreferences.getString(key, null)
                gppString = value
                logValue(value, key)
            }

            "IABGPP_GppSID" -> {
                readGppSid(sharedPreferences)
            }

            else -> return
        }
    }

    fun readGppSid(preferences: SharedPreferences) {
        // Logs the raw string, then splits it on underscores and drops pieces that are not
        // integers; for example, "2_6" gives [2, 6], "2_x" gives [2], and a missing key gives
        // null.
        gppSid = preferences.getString("IABGPP_GppSID", null)?.also {
            logValue(it, "IABGPP_GppSID")
        }?.split('_')?.mapNotNull {
            it.toIntOrNull()
        }?.toIntArray()
    }

    companion object {
        @JvmStatic
        fun cmpName(id: Int): String {
            return when (id) {
                2 -> "SFBX"
                3 -> "Liveramp"
                5 -> "Usercentrics"
                6 -> "Sourcepoint Dialogue"
                7 -> "Didomi"
                10 -> "Quantcast Choices"
                21 -> "Traffective"
                28 -> "Onetrust / Cookiepro"
                31 -> "Consentmanager"
                35 -> "BurdaForward GmbH"
                76 -> "Sibbo"
                90 -> "Commanders Act"
                123 -> "Iubenda"
                171 -> "Viber Media"
                300 -> "Google UMP"
                303 -> "Impala"
                306 -> "mobile.de"
                309 -> "Kleinanzeigen"
                318 -> "Seven.One Entertainment"
                348 -> "Outfit7"
                397 -> "Autoscout24"
                else -> return "Unknown Id: $id"
            }
        }

        @JvmStatic
        fun logValue(value: Any?, key: String) {
            // Logs only in debug mode, at verbose level, with a "(D)" prefix.
            if (ServiceLocator.isDebugMode()) {
                AdLog.log(ServiceLocator.logger, "(D) " + key + ": " + value, Log.VERBOSE)
            }
        }
    }
}
