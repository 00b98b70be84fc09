/*
 * Wraps a loaded interstitial for display. showScreen shows it on the activity the listener finds,
 * and the ad's show, click, dismiss, impression and failure events are forwarded to the mediation
 * listener. The creative id is read once, at construction.
 */
package com.velvovik.adapters.yango

import ads.AdError2
import com.velvovik.mediation.api.AdListener2
import com.velvovik.mediation.core.AdContent2
import com.velvovik.mediation.core.MediationAdapter
import com.yandex.mobile.ads.common.AdError
import com.yandex.mobile.ads.common.ImpressionData
import com.yandex.mobile.ads.interstitial.InterstitialAd
import com.yandex.mobile.ads.interstitial.InterstitialAdEventListener

internal class YangoInterstitialAd(
    private val interstitialAd: InterstitialAd
) : MediationAdapter(), AdContent2, InterstitialAdEventListener {

    init {
        creativeId = interstitialAd.getInfo().getCreativeId()
    }

    override fun showScreen(listener: AdListener2) {
        // Without an activity the ad is not shown, no event listener is registered and no listener
        // event is sent.
        val activity = listener.findActivity(this) ?: return
        interstitialAd.setAdEventListener(this)
        interstitialAd.show(activity)
    }

    override fun onAdShown() {
        listener?.onShown(this)
    }

    override fun onAdClicked() {
        listener?.onClicked(this)
    }

    override fun onAdDismissed() {
        listener?.onDismissed(this)
    }

    override fun onAdImpression(data: ImpressionData?) {
        reportImpressionData(data)
    }

    override fun onAdFailedToShow(adError: AdError) {
        // Every show failure is reported with AdError2 code 0 and the SDK's description.
        listener?.onShowFailed(this, AdError2(0, adError.getDescription()))
    }
}
