/*
 * Decides which ad, if any, runs before an anime opens, and always hands control back through a
 * callback. setInitialized must run before showStartAd shows anything; until then, and whenever
 * ads are disabled, the context is not an Activity or a subscription exists, the callback runs at
 * once. A house ad set with setPendingCustomAd takes the next turn instead of the interstitial,
 * and it is cleared only after it closes.
 */
package io.melbenex.clarity

import android.app.Activity
import android.content.Context
import android.util.Log
import io.melbenex.clarity.standins.InterstitialAds

/**
 * The app's ads, for users without a subscription: the interstitial shown before an anime opens
 * (twice when Firestore's "doubleads" is on), and the house ad campaign that MainActivity keeps
 * pending for the next one.
 */
object InterstitialAdManager {
    private const val TAG = "InterstitialAdManager"

    /**
     * Volatile, so a write from one thread is seen by showStartAd on another; only enableAds and
     * disableAds change it.
     */
    @Volatile
    var adsEnabled = true
        private set
    private var initialized = false
    /**
     * The house ad and its campaign id waiting for the next start ad; null when none is pending.
     */
    private var pendingCustomAd: Pair<CustomAd, String>? = null

    fun enableAds() {
        adsEnabled = true
    }

    fun disableAds() {
        adsEnabled = false
    }

    fun setInitialized(activity: Activity) {
        InterstitialAds.initialize(activity)
        initialized = true
    }

    fun setPendingCustomAd(ad: CustomAd, campaignId: String) {
        pendingCustomAd = ad to campaignId
    }

    fun getPendingCustomAd(): Pair<CustomAd, String>? = pendingCustomAd

    fun clearPendingCustomAd() {
        pendingCustomAd = null
    }

    private fun hasSubscription(context: Context) = getCurrentSubscription(context) != null

    /** Shows the house ad in its anime form, marks its campaign as shown, then runs onDismiss. */
    fun showCustomAdForAnime(activity: Activity, ad: CustomAd, campaignId: String, onDismiss: () -> Unit) {
        // Subscribers see no house ad, but onDismiss still runs so the caller carries on.
        if (hasSubscription(activity)) {
            onDismiss()
            return
        }
        MainActivity.CustomAdDialog(activity, ad, true) {
            val adsPrefs = activity.getSharedPreferences("custom_ads_prefs", Context.MODE_PRIVATE)
            // Adding to a set stores the campaign once, even if it is shown again.
            val shown = adsPrefs.getStringSet("shown_campaigns", mutableSetOf()).orEmpty() + campaignId
            adsPrefs.edit().putStringSet("shown_campaigns", shown).apply()
            onDismiss()
        }.show()
    }

    /**
     * The ad before an anime opens: the pending house ad if there is one, else the interstitial.
     * onDone runs once the ad is closed, or at once when no ad is due.
     */
    fun showStartAd(context: Context, onDone: () -> Unit) {
        val activity = context as? Activity
        if (!adsEnabled || !initialized || activity == null || hasSubscription(context)) {
            onDone()
            return
        }
        // The return skips the interstitial, and the pending ad stays set until its dialog closes.
        pendingCustomAd?.let { (ad, campaignId) ->
            showCustomAdForAnime(activity, ad, campaignId) {
                clearPendingCustomAd()
                onDone()
            }
            return
        }
        // Read on every call, so a change to doubleads_enabled applies from the next start ad.
        val double = context.getSharedPreferences("doubleads_prefs", Context.MODE_PRIVATE)
            .getBoolean("doubleads_enabled", false)
        try {
            InterstitialAds.show(activity) {
                // With double ads on, the second interstitial starts from the first one's close
                // callback, and onDone waits for it.
                if (double) InterstitialAds.show(activity, onDone) else onDone()
            }
        } catch (e: Exception) {
            Log.e(TAG, "Interstitial failed: ${e.message}")
            onDone()
        }
    }
}
