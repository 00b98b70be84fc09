/*
 * Adapts a loaded app open ad from the Yandex ads SDK to the mediation layer. The creative id is
 * copied once at construction. showScreen needs an activity, found through the given listener,
 * before anything happens. The SDK's show, click, dismiss and show-failure events are then relayed
 * to the adapter's listener, and impression data goes to reportImpressionData.
 */
package com.velvovik.adapters.yango

import ads.AdError2
import com.velvovik.mediation.api.AdListener2
import com.velvovik.mediation.core.AdContent2
import com.velvovik.mediation.core.MediationAdapter
import com.yandex.mobile.ads.appopenad.AppOpenAd
import com.yandex.mobile.ads.appopenad.AppOpenAdEventListener
import com.yandex.mobile.ads.common.AdError
import com.yandex.mobile.ads.common.ImpressionData

/**
 * Wraps a loaded app open ad; events are forwarded only once the ad is shown.
 */
internal class YangoAppOpenAd(
    private val appOpenAd: AppOpenAd
) : MediationAdapter(), AdContent2, AppOpenAdEventListener {

    init {
        // Read once at construction, so it is set before the ad is ever shown.
        creativeId = appOpenAd.getInfo().getCreativeId()
    }

    override fun showScreen(listener: AdListener2) {
        // Without an activity the ad is neither shown nor given an event listener, so none of the
        // callbacks below fire for it.
        val activity = listener.findActivity(this) ?: return
        // The event listener is attached only here, just before show, which is why no event
        // reaches this object before the ad is shown.
        appOpenAd.setAdEventListener(this)
        appOpenAd.show(activity)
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
        // Only the SDK error's description is kept; the code passed on is always 0.
        listener?.onShowFailed(this, AdError2(0, adError.getDescription()))
    }
}
