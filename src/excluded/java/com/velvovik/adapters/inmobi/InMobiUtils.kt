/*
 * Helpers shared by the InMobi adapter and its listener. They build the extras sent with each
 * request and copy a prefetched bid's or a load's creative and price onto an adapter. They also
 * translate InMobi failure statuses into AdError2 values.
 */
package com.velvovik.adapters.inmobi

import com.velvovik.internal.bidding.RtbBannerAd
import com.velvovik.internal.content.AdRequestExtras
import com.velvovik.internal.content.nativead.NativeAdRequest
import com.velvovik.internal.services.ServiceLocator
import com.velvovik.mediation.core.AdLoadListener
import com.velvovik.mediation.core.AdRequest2
import com.velvovik.mediation.core.BidContent
import com.velvovik.mediation.core.MediationAdapter
import com.inmobi.ads.AdMetaInfo
import com.inmobi.ads.InMobiAdRequestStatus
import errors.AdError2
import java.util.HashMap

internal object InMobiUtils {

    /**
     * coppa is "1" only when isChildDirected() returns true, so a null counts as "0". The request
     * must be an AdRequestExtras, and missing tp and tp-ver extras fall back to fixed defaults.
     */
    fun buildRequestParams(request: AdRequest2): HashMap<String, String> {
        val map = HashMap<String, String>()
        map["coppa"] = if (ServiceLocator.privacy.isChildDirected() == true) "1" else "0"
        val extras = request as AdRequestExtras
        map["tp"] = extras.getExtra("cas_mediation") ?: "c_casai"
        map["tp-ver"] = extras.getExtra("cas_mediation_sdk_ver") ?: "4.7.1"

        return map
    }

    /**
     * Acts only when request is an AdLoadListener and adapter is a BidContent; the listener is
     * then cast to RtbBannerAd. Returns true only when the content was delivered, which tells the
     * caller to clear its state.
     */
    fun applyBid(info: AdMetaInfo, adapter: MediationAdapter?, request: AdRequest2?): Boolean {
        (request as? AdLoadListener)?.let { listener ->
            (adapter as? BidContent)?.let { ad ->
                ad.setCreativeId(info.creativeID)
                ad.setCostPerMille(info.getBid())
                ad.setRevenuePrecision(1)
                (listener as RtbBannerAd).onContentLoaded(ad, null)
                return true
            }
        }
        return false
    }

    /**
     * The creative id is always set, but the price only for a positive bid. For example, bid 0
     * leaves the price untouched. Bid 1.5 without markup sets cost per mille 1.5 with precision 2;
     * with markup the precision is 1.
     */
    fun applyCreativeInfo(info: AdMetaInfo, ad: MediationAdapter, request: AdRequest2) {
        ad.setCreativeId(info.creativeID)
        val bid = info.getBid()
        if (bid > 0) {
            ad.setCostPerMille(bid)
            ad.setRevenuePrecision(
                if ((request as NativeAdRequest).adMarkup == null) {
                    2
                } else 1
            )
        }
    }

    /**
     * Three statuses map to named errors. Five request or configuration problems map to code 10
     * with the SDK message. Any other status maps to code 0 with its message.
     */
    fun mapRequestStatus(status: InMobiAdRequestStatus): AdError2 {
        return when (status.statusCode) {
            InMobiAdRequestStatus.StatusCode.NO_FILL -> AdError2.NO_FILL
            InMobiAdRequestStatus.StatusCode.AD_NO_LONGER_AVAILABLE -> AdError2.EXPIRED
            InMobiAdRequestStatus.StatusCode.NETWORK_UNREACHABLE -> AdError2.NO_CONNECTION
            InMobiAdRequestStatus.StatusCode.REQUEST_INVALID,
            InMobiAdRequestStatus.StatusCode.MISSING_REQUIRED_DEPENDENCIES,
            InMobiAdRequestStatus.StatusCode.MONETIZATION_DISABLED,
            InMobiAdRequestStatus.StatusCode.CALLED_FROM_WRONG_THREAD,
            InMobiAdRequestStatus.StatusCode.CONFIGURATION_ERROR -> {
                AdError2(10, status.message)
            }
            else -> AdError2(0, status.message)
        }
    }
}
