/*
 * Loads and shows a banner through YsoNetwork static calls, with this object serving as both the
 * load and the display callback. The request is held until the banner is displayed or fails. A
 * successful load at once asks for the banner to be shown in the request's activity. onDisplay
 * then stores the returned view, releases the request and registers this object as display
 * listener. createView later hands out that stored view with the request's layout params. Once the
 * request is released, failures on close go to the listener instead of the request.
 */
package com.velvovik.adapters.ysonetwork

import android.view.View
import error.AdError2
import mapping.ErrorMapper
import com.velvovik.internal.content.AdRequestBase
import com.velvovik.internal.content.AdRequestExtras
import com.velvovik.internal.content.banner.BannerAd2
import com.velvovik.internal.content.nativead.NativeAdRequest
import com.velvovik.mediation.api.AdListener2
import com.velvovik.mediation.core.AdEventTracker
import com.velvovik.mediation.core.AdRequest3
import com.velvovik.mediation.core.BannerViewProvider
import com.velvovik.mediation.core.MediationAdapter
import com.ysocorp.ysonetwork.YsoNetwork
import com.ysocorp.ysonetwork.enums.YNEnumActionError

class YsoNetworkBannerAdapter(
    request: AdRequest3
) : MediationAdapter(), BannerViewProvider, AdEventTracker, YsoNetwork.ActionLoad, YsoNetwork.ActionDisplay {

    @JvmField
    var request: AdRequest3? = request

    // The bid auction id when one was passed, otherwise the unit id
    @JvmField
    val auctionID: String = (request as AdRequestExtras)
        .getExtra("cas_bid_auction_id") ?: (request as NativeAdRequest).unitId
    @JvmField
    var bannerView: View? = null

    init {
        unitId = (request as NativeAdRequest).unitId
    }

    override fun onLoad(e: YNEnumActionError) {
        // Callbacks that arrive after the request is released are ignored.
        val request = request ?: return
        if (e === YNEnumActionError.None) {
            val activity = (request as AdRequestBase).getActivity()
            if (activity != null) {
                // The same auction id used for the load identifies the banner to show.
                YsoNetwork.bannerShow(auctionID, this, activity)
            }
        } else {
            this.request = null
            val error = ErrorMapper.toAdError(e)
            (request as NativeAdRequest).onError(error)
        }
    }

    override fun createView(request: AdRequest3, listener: AdListener2?): View? {
        // This relies on onDisplay having stored the view first, otherwise it throws.
        val banner = bannerView!!
        val layoutParams = (request as BannerAd2).getLayoutParams()
        banner.layoutParams = layoutParams
        overrideImpressionHandling(banner)
        return banner
    }

    override fun onDisplay(view: View?) {
        val request = request ?: return
        this.request = null
        bannerView = view
        (request as BannerAd2).setDisplayListener(this)
    }

    override fun onClose(completed: Boolean, skipped: Boolean) {
        // For example, an incomplete close before display reports UNKNOWN to the request. After
        // display, the same close reports a show failure to the listener.
        if (!completed) {
            val request = request
            if (request != null) {
                (request as NativeAdRequest).onError(AdError2.UNKNOWN)
                this.request = null
            } else getListener()?.onAdFailedToShow(this, AdError2.UNKNOWN)
        }
    }

    override fun onClick() {
        getListener()?.onAdClicked(this)
    }
}
