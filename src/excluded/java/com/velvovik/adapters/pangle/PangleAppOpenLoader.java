/*
 * Binds the shared PangleBaseLoader load and bidding flow to the app-open listener type; the
 * constructor only stores the callback.
 */
package com.velvovik.adapters.pangle;

import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenAdLoadListener;
import com.velvovik.mediation.core.AdLoadListener;

public final class PangleAppOpenLoader
    extends PangleBaseLoader
    implements PAGAppOpenAdLoadListener {

    public PangleAppOpenLoader(AdLoadListener callback) {
        super(callback);
    }
}
