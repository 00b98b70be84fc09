/*
 * Stand-in for Google Analytics for Firebase (not served; no data leaves the device here): keeps
 * whether collection is enabled, in-process.
 */
package com.google.firebase.analytics

import android.content.Context
import com.google.firebase.Firebase

class FirebaseAnalytics private constructor() {
    /** Whether the app lets analytics collect; on until the app says otherwise, as in the SDK. */
    @Volatile
    var isCollectionEnabled = true
        private set

    fun setAnalyticsCollectionEnabled(enabled: Boolean) {
        isCollectionEnabled = enabled
    }

    companion object {
        private val instance = FirebaseAnalytics()

        @JvmStatic
        fun getInstance(context: Context): FirebaseAnalytics = instance

        internal fun get(): FirebaseAnalytics = instance
    }
}

/** Firebase.analytics, as the analytics-ktx extension gives it. */
val Firebase.analytics: FirebaseAnalytics
    get() = FirebaseAnalytics.get()
