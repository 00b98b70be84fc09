/*
 * Binds the shared PangleBaseLoader flow to the banner listener type; the constructor only stores
 * the callback.
 */
package com.velvovik.adapters.pangle;

import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAdLoadListener;
import com.velvovik.mediation.core.AdLoadListener;

public final class PangleBannerLoader
    extends PangleBaseLoader
    implements PAGBannerAdLoadListener {

    public PangleBannerLoader(AdLoadListener callback) {
        super(callback);
    }
}
