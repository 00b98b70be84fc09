/*
 * Binds the shared PangleBaseLoader load and bidding flow to the interstitial listener type; the
 * constructor only stores the callback.
 */
package com.velvovik.adapters.pangle;

import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAdLoadListener;
import com.velvovik.mediation.core.AdLoadListener;

public final class PangleInterstitialLoader
    extends PangleBaseLoader
    implements PAGInterstitialAdLoadListener {

    public PangleInterstitialLoader(AdLoadListener callback) {
        super(callback);
    }
}
