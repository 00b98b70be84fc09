/*
 * A MaxNativeAdView that keeps its own b_2 tracker: render replaces any tracker with a new one,
 * recycle releases it, and attaching to a window calls c on the current tracker, which
 * getAdViewTracker exposes.
 */
package com.velvovik.adapters.applovin

import android.content.Context
import com.applovin.impl.f3_2
import com.applovin.impl.mediation.ads.a_2
import com.applovin.impl.mediation.ads.b_2
import com.applovin.impl.sdk.l
import com.applovin.mediation.nativeAds.MaxNativeAdView
import com.applovin.mediation.nativeAds.MaxNativeAdViewBinder

class AppLovinNativeAdView(
    viewBinder: MaxNativeAdViewBinder,
    context: Context
) : MaxNativeAdView(viewBinder, context) {

    /**
     * Null before the first render, after recycle, and when render skips creating one.
     */
    private var adViewTracker: b_2? = null

    override fun getAdViewTracker(): b_2? {
        return adViewTracker
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        adViewTracker?.c()
    }

    /**
     * Does not call super, so it releases only this class's tracker.
     */
    override fun recycle() {
        adViewTracker?.a()
        adViewTracker = null
    }

    override fun render(
        ad: f3_2,
        itemCollectionViewTracker: a_2.a_3,
        sdk: l
    ) {
        // Releases the previous tracker first, so re-rendering never leaves two trackers on this
        // view.
        recycle()
        if (ad.y0().get() && ad.x0().get()) {
            // No tracker is created when both ad flags are set
            return
        }
        adViewTracker = b_2(ad, this, itemCollectionViewTracker, sdk)
    }
}
