/*
 * Receives the app-open load result once. The stored callback is taken and cleared; a null ad is
 * reported as NO_AD, otherwise the ad is wrapped in an AdWrapper and passed to onAdLoaded. Errors
 * hand the callback, code and message to d_2.F0, and the callback is then cleared.
 */
package com.velvovik.adapters.pangle;

import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenAd;
import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenAdLoadListener;
import com.velvovik.adapters.inmobi.AdWrapper;
import com.velvovik.internal.content.nativead.NativeAdRequest;
import com.velvovik.mediation.core.AdLoadCallback2;
import com.velvovik.mediation.core.AdLoadListener2;

import errors.AdError2;

public final class PangleAppOpenAdLoadListener
    implements PAGAppOpenAdLoadListener {

    public AdLoadListener2 callback;

    @Override
    public void onAdLoaded(Object ad) {
        AdLoadCallback2 listener = callback;
        if (listener == null) return;
        // Cleared before any branch runs, so a repeated onAdLoaded returns at the null check
        // above.
        callback = null;

        PAGAppOpenAd pagAd = (PAGAppOpenAd) ad;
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
