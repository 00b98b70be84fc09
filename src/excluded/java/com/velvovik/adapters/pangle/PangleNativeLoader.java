/*
 * Binds the shared PangleBaseLoader flow to the native listener type; the constructor only stores
 * the callback.
 */
package com.velvovik.adapters.pangle;

import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAdLoadListener;
import com.velvovik.mediation.core.AdLoadListener;

public final class PangleNativeLoader
    extends PangleBaseLoader
    implements PAGNativeAdLoadListener {

    public PangleNativeLoader(AdLoadListener callback) {
        super(callback);
    }
}
