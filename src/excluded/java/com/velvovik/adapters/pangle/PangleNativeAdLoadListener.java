/*
 * Receives the native ad load result once. The callback is taken and cleared, a null ad becomes
 * NO_AD, and a loaded ad is wrapped in PangleNativeAdWrapper and passed to onNativeAdLoaded. On
 * error the callback, code and message go to d_2.F0, and the callback is then cleared.
 */
package com.velvovik.adapters.pangle;

import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAd;
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAdLoadListener;
import com.velvovik.internal.content.nativead.NativeAdRequest;
import com.velvovik.mediation.core.NativeAdListener2;

import errors.AdError2;

public final class PangleNativeAdLoadListener
    implements PAGNativeAdLoadListener {

    public NativeAdListener2 callback;

    @Override
    public void onAdLoaded(Object ad) {
        NativeAdListener2 listener = callback;
        if (listener == null) return;
        // Cleared first, so only the first load result reaches the request.
        callback = null;

        PAGNativeAd pagAd = (PAGNativeAd) ad;
        if (pagAd == null) {
            ((NativeAdRequest) listener).onError(AdError2.NO_AD);
            return;
        }
        com.bumptech.glide.d_2.D0(listener, pagAd);
        ((NativeAdRequest) listener).onNativeAdLoaded(new PangleNativeAdWrapper(pagAd));
    }

    @Override
    public void onError(int code, String message) {
        com.bumptech.glide.d_2.F0(callback, code, message);
        callback = null;
    }
}
