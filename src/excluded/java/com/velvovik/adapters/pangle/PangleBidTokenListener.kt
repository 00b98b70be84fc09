/*
 * Receives bidding tokens from Pangle or Unity Ads and passes each token, or a Pangle token
 * failure, to the wrapped AdTokenCallback, which every method casts to NativeAdRequest.
 */
package com.velvovik.adapters.pangle

import com.bumptech.glide.d_2
import com.bytedance.sdk.openadsdk.api.init.PAGBidCallback
import com.bytedance.sdk.openadsdk.api.init.PAGBidError
import com.velvovik.mediation.core.AdTokenCallback
import com.velvovik.internal.content.nativead.NativeAdRequest
import com.unity3d.ads.IUnityAdsTokenListener

class PangleBidTokenListener(val tokenReceiver: AdTokenCallback) : PAGBidCallback,
    IUnityAdsTokenListener {

    override fun onBiddingTokenCollected(data: String) {
        (tokenReceiver as NativeAdRequest).onSignalsCollected(data)
    }

    override fun onBiddingTokenFailed(error: PAGBidError) {
        (tokenReceiver as NativeAdRequest).onError(d_2.B0(error.code, error.message))
    }

    /**
     * A null Unity token is passed on as an empty string, so this path never reports an error.
     */
    override fun onUnityAdsTokenReady(token: String?) {
        (tokenReceiver as NativeAdRequest).onSignalsCollected(token ?: "")
    }

}
