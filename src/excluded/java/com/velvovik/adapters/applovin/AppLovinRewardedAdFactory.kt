/*
 * Builds rewarded ads for the fullscreen flow in AppLovinFullscreenAd and forwards rewards:
 * createFullscreenAd makes a MaxRewardedAdImpl with this object as its listener, and
 * onUserRewarded passes each reward event on to the current listener.
 */
package com.velvovik.adapters.applovin

import android.app.Application
import bridge.AppLovinBridge
import com.applovin.impl.mediation.ads.MaxFullscreenAdImpl
import com.applovin.impl.mediation.ads.MaxRewardedAdImpl
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.MaxReward
import com.applovin.sdk.AppLovinSdk

class AppLovinRewardedAdFactory(format: MaxAdFormat) : AppLovinFullscreenAd(format) {

    override fun createFullscreenAd(application: Application, unitId: String): MaxFullscreenAdImpl {
        // Always created as REWARDED, whatever format was passed to the constructor.
        val fullscreenAd = MaxRewardedAdImpl(
            unitId,
            MaxAdFormat.REWARDED,
            this,
            MaxAdFormat.REWARDED.label,
            AppLovinBridge.getInternalSdk(AppLovinSdk.getInstance(application)),
            application)
        return fullscreenAd
    }

    override fun onUserRewarded(ad: MaxAd, reward: MaxReward) {
        // The reward's amount and type are not passed on; the listener only learns that a reward
        // was granted, and nothing happens when it is null.
        listener?.onAdRewarded(this)
    }
}
