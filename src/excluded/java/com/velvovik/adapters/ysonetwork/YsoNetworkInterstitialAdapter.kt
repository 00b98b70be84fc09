/*
 * Loads and shows a full-screen ad through YsoNetwork static calls. The load result goes once to
 * the callback passed in, and display events go to the mediation listener. The constructor copies
 * the unit id and cost per mille from the request, so the request must also be a NativeAdRequest
 * and AdRequestExtras, or the casts throw. Showing needs an activity from the listener and uses
 * the same auction id as the load. Subclasses may change showScreen, but not the callbacks.
 */
package com.velvovik.adapters.ysonetwork

import android.view.View
import error.AdError2
import mapping.ErrorMapper
import com.velvovik.internal.content.AdRequestExtras
import com.velvovik.internal.content.nativead.NativeAdRequest
import com.velvovik.mediation.api.AdListener2
import com.velvovik.mediation.core.AdContent2
import com.velvovik.mediation.core.AdEventTracker
import com.velvovik.mediation.core.AdLoadCallback2
import com.velvovik.mediation.core.MediationAdapter
import com.ysocorp.ysonetwork.YsoNetwork
import com.ysocorp.ysonetwork.enums.YNEnumActionError

open class YsoNetworkInterstitialAdapter(
    request: AdLoadCallback2
) : MediationAdapter(), AdContent2, AdEventTracker, YsoNetwork.ActionLoad, YsoNetwork.ActionDisplay {

    @JvmField
    var request: AdLoadCallback2? = request

    // The bid auction id when one was passed, otherwise the unit id
    @JvmField
    val auctionID: String = (request as AdRequestExtras)
        .getExtra("cas_bid_auction_id") ?: (request as NativeAdRequest).unitId

    init {
        val nativeRequest = request as NativeAdRequest
        unitId = nativeRequest.unitId
        setCostPerMille(nativeRequest.costPerMille)
        setRevenuePrecision(1)
    }

    final override fun onLoad(e: YNEnumActionError) {
        val request = request ?: return
        // The request is released before reporting, so a repeated load callback does nothing.
        this.request = null
        if (e === YNEnumActionError.None) {
            request.onAdLoaded(this)
        } else {
            val error = ErrorMapper.toAdError(e)
            (request as NativeAdRequest).onError(error)
        }
    }

    override fun showScreen(listener: AdListener2) {
        val activity = listener.getActivity(this) ?: return
        YsoNetwork.interstitialShow(auctionID, this, activity)
    }

    final override fun onDisplay(view: View?) {
        getListener()?.onAdDisplayed(this)
    }

    final override fun onClose(completed: Boolean, skipped: Boolean) {
        // Close events are dropped when no listener is attached.
        val listener = getListener() ?: return
        if (completed) {
            // A completed close that is not skipped grants the reward before the dismissal.
            if (!skipped) listener.onRewarded(this)
            listener.onAdDismissed(this)
        } else listener.onAdFailedToShow(this, AdError2.UNKNOWN)
    }

    final override fun onClick() {
        getListener()?.onAdClicked(this)
    }
}
