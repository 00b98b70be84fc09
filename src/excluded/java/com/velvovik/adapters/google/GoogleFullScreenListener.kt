/*
 * Routes Google full-screen, paid-event and reward callbacks by type. With type 0, target is a
 * MediationAdapter whose listener gets clicks, shows, dismissals, show failures and rewards, and
 * listener is an optional MediationAdBridge used for revenue. With any other type, listener is a
 * MediationInterstitialListener and target an AbstractAdViewAdapter. Only open and close are
 * forwarded there; other events fall back to the superclass. The reward and paid-event handlers
 * cast target to MediationAdapter whatever the type.
 */
package com.velvovik.adapters.google

import adtypes.AdError2
import com.velvovik.adapters.google.wrapper.MediationAdBridge
import com.velvovik.mediation.core.MediationAdapter
import com.google.ads.mediation.AbstractAdViewAdapter
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.mediation.MediationInterstitialListener
import com.google.android.gms.ads.rewarded.RewardItem

class GoogleFullScreenListener(
    @JvmField val type: Int,
    @JvmField val target: Any,
    @JvmField val listener: Any?
) : FullScreenContentCallback(),
    OnPaidEventListener,
    OnUserEarnedRewardListener {

    override fun onAdClicked() {
        when (type) {
            0 -> {
                val controller = target as MediationAdapter
                controller.getListener()?.onAdClicked(controller)
            }

            else -> super.onAdClicked()
        }
    }

    override fun onAdImpression() {
        when (type) {
            // Goes through applyImpression, which may report the impression later rather than now.
            0 -> (target as MediationAdapter).applyImpression(listener as MediationAdBridge?)

            else -> super.onAdImpression()
        }
    }

    override fun onAdDismissedFullScreenContent() {
        when (type) {
            0 -> {
                val controller = target as MediationAdapter
                controller.getListener()?.onAdDismissed(controller)
            }

            else -> (listener as MediationInterstitialListener)
                .onAdClosed(target as AbstractAdViewAdapter)
        }
    }

    override fun onUserEarnedReward(reward: RewardItem) {
        val controller = target as MediationAdapter
        controller.getListener()?.onRewarded(controller)
    }

    override fun onAdFailedToShowFullScreenContent(error: AdError) {
        when (type) {
            0 -> {
                val controller = target as MediationAdapter
                // An error from the matching domain keeps its code and message. Google codes 1 and
                // 2 become NOT_READY, 3 becomes code 13 with no message, and anything else becomes
                // code 0.
                val adError = if (error.domain == "com.velvovik") {
                    AdError2(error.code, error.message)
                } else when (error.code) {
                    1, 2 -> AdError2.NOT_READY

                    3 -> AdError2(13, null)

                    else -> AdError2(0, error.message)
                }
                controller.getListener()?.onAdFailedToShow(controller, adError)
            }

            else -> super.onAdFailedToShowFullScreenContent(error)
        }
    }

    override fun onAdShowedFullScreenContent() {
        when (type) {
            0 -> {
                val controller = target as MediationAdapter
                controller.getListener()?.onAdShown(controller)
            }

            else -> (listener as MediationInterstitialListener)
                .onAdOpened(target as AbstractAdViewAdapter)
        }
    }

    override fun onPaidEvent(value: AdValue) {
        val controller = target as MediationAdapter
        // When a bridge is present, its content takes precedence over this AdValue.
        controller.applyPaidEvent(value, listener as MediationAdBridge?)
    }
}
