/*
 * Binds the shared PangleBaseLoader load and bidding flow to the rewarded listener type; the
 * constructor only stores the callback.
 */
package com.velvovik.adapters.pangle;

import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAdLoadListener;
import com.velvovik.mediation.core.AdLoadListener;

public final class PangleRewardedLoader
    extends PangleBaseLoader
    implements PAGRewardedAdLoadListener {

    public PangleRewardedLoader(AdLoadListener callback) {
        super(callback);
    }
}
