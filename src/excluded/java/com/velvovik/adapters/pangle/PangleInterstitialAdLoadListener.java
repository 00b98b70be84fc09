/*
 * Receives the interstitial load result once. The callback is taken and cleared, a null ad is
 * reported as NO_AD, and a loaded ad is wrapped in an AdWrapper and passed to onAdLoaded. On error
 * the callback, code and message go to d_2.F0, and the callback is then cleared.
 */
package com.velvovik.adapters.pangle;

import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAd;
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAdLoadListener;
import com.velvovik.adapters.inmobi.AdWrapper;
import com.velvovik.internal.content.nativead.NativeAdRequest;
import com.velvovik.mediation.core.AdLoadCallback2;
import com.velvovik.mediation.core.AdRequestListener;

import errors.AdError2;

public final class PangleInterstitialAdLoadListener
    implements PAGInterstitialAdLoadListener {

    public AdRequestListener callback;

    @Override
    public void onAdLoaded(Object ad) {
        AdLoadCallback2 listener = callback;
        if (listener == null) return;
        // Cleared before the result is handled, so a repeated callback delivers nothing.
        callback = null;

        PAGInterstitialAd pagAd = (PAGInterstitialAd) ad;
        if (pagAd == null) {
            ((NativeAdRequest) listener).onError(AdError2.NO_AD);
            return;
        }
        com.bumptech.glide.d_2.D0(listener, pagAd);
        listener.onAdLoaded(new AdWrapper(pagAd));
    }

    @Override
    public void onError(int code, String message) {
        com.bumptech.glide.d_2.F0(callback, code, message);
        callback = null;
    }
}
