/*
 * Receives the banner load result once. The callback is taken and cleared, a null ad becomes
 * NO_AD, and a loaded ad is wrapped in PangleBannerAdWrapper and passed to onBannerLoaded on the
 * request. On error the callback, code and message go to d_2.F0, and the callback is then cleared.
 */
package com.velvovik.adapters.pangle;

import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAd;
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAdLoadListener;
import com.velvovik.internal.content.banner.BannerAdRequest;
import com.velvovik.internal.content.nativead.NativeAdRequest;
import com.velvovik.mediation.core.AdRequest3;

import errors.AdError2;

public final class PangleBannerAdLoadListener
    implements PAGBannerAdLoadListener {

    public AdRequest3 callback;

    @Override
    public void onAdLoaded(Object ad) {
        AdRequest3 listener = callback;
        if (listener == null) return;
        // Cleared first, so only the first load result is delivered.
        callback = null;

        PAGBannerAd pagAd = (PAGBannerAd) ad;
        if (pagAd == null) {
            ((NativeAdRequest) listener).onError(AdError2.NO_AD);
            return;
        }
        com.bumptech.glide.d_2.D0(listener, pagAd);
        ((BannerAdRequest) listener).onBannerLoaded(new PangleBannerAdWrapper(pagAd));
    }

    @Override
    public void onError(int code, String message) {
        com.bumptech.glide.d_2.F0(callback, code, message);
        callback = null;
    }
}
