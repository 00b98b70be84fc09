/*
 * Holds the common load and client-side bidding logic for Pangle ads of any format. onAdLoaded
 * consumes the single pending callback. If the request carries ad markup, the ad is delivered at
 * once and priced from the request. Otherwise the ad's "price" extra becomes the bid, the ad is
 * kept in pangleAd, and it is offered through onBidResult. Afterwards notifyBidWin reports the win
 * and delivers the stored ad through dispatchAd, while notifyBidLoss reports the winner name and a
 * reason code to the ad. isExpired returns true whenever no ad is held.
 */
package com.velvovik.adapters.pangle;

import android.util.Log;

import com.bytedance.sdk.openadsdk.api.PAGClientBidding;
import com.bytedance.sdk.openadsdk.api.PAGLoadListener;
import com.bytedance.sdk.openadsdk.api.PangleAd;
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAd;
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAd;
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAd;
import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenAd;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAd;
import com.velvovik.adapters.inmobi.AdWrapper;
import com.velvovik.internal.bidding.BidRequest;
import com.velvovik.internal.content.banner.BannerAdRequest;
import com.velvovik.internal.content.nativead.NativeAdRequest;
import com.velvovik.mediation.core.AdLoadCallback2;
import com.velvovik.mediation.core.AdLoadListener;
import com.velvovik.mediation.core.AdRequest3;
import com.velvovik.mediation.core.BidContent;
import com.velvovik.mediation.core.MediationAdapter;
import com.velvovik.mediation.core.MediationRequest;

import java.util.Locale;

import errors.AdError2;
import utils.MediationUtils;

public abstract class PangleBaseLoader
        extends MediationAdapter
        implements PAGLoadListener,
            BidContent {

    /**
     * The pending load listener, consumed once by onAdLoaded or onError.
     */
    public AdLoadListener callback;

    /**
     * Set only on the bidding path, and read by notifyBidWin, notifyBidLoss and isExpired.
     */
    public PangleAd pangleAd;

    public PangleBaseLoader(AdLoadListener callback) {
        super();
        this.callback = callback;
    }

    @Override
    public void onAdLoaded(Object ad) {
        AdLoadListener listener = callback;
        if (listener == null) return;
        // Cleared before any branch runs, so a second onAdLoaded returns early.
        callback = null;

        PangleAd pangleAd = (PangleAd) ad;
        if (pangleAd == null) {
            ((NativeAdRequest) listener).onError(AdError2.NO_AD);
            return;
        }
        com.bumptech.glide.d_2.D0(listener, pangleAd);

        NativeAdRequest adRequest = (NativeAdRequest) listener;
        // With a markup present the price is taken from the request itself
        if (adRequest.adMarkup != null) {
            // On the markup path the price comes from the request's costPerMille with precision 1.
            // The ad is delivered immediately and is not stored in pangleAd.
            setCostPerMille(adRequest.costPerMille);
            setRevenuePrecision(1);
            dispatchAd(listener, pangleAd);
            return;
        }
        Object priceInfo = pangleAd.getExtraInfo("price");
        // Only a Number counts as a price: an Integer 2 becomes 2.0, while a String "2.0" or a
        // missing key gives null.
        Double priceValue = priceInfo instanceof Number
                ? ((Number) priceInfo).doubleValue()
                : null;
        if (priceValue == null) {
            // With no numeric price, b_2.n is called with 10 and the message and the method
            // returns, so neither pangleAd nor the price is set.
            com.bytedance.sdk.openadsdk.activity.single.b_2.n(10, "Not bidding placement", adRequest);
            return;
        }
        setCostPerMille(priceValue);
        setRevenuePrecision(1);
        // Kept so that the later win or loss notification can reach the ad.
        this.pangleAd = pangleAd;

        Object tagId = pangleAd.getExtraInfo("tag_id");
        // The creative id is the tag_id extra converted with toString, or null when that extra is
        // absent. This loader is then offered as the bid result.
        setCreativeId(tagId != null ? tagId.toString() : null);

        ((BidRequest) listener).onBidResult(this, null);
    }

    @Override
    public boolean isExpired() {
        if (super.isExpired()) return true;
        // An ad counts as expired when the base class says so, or when no ad is held: before a bid
        // load, after destroy, or after a markup delivery.
        return pangleAd == null;
    }

    /**
     * Chooses the wrapper by the ad's runtime type and copies this loader's creative id, revenue
     * precision and CPM onto it, so the delivered ad carries the bid price. An ad of any other
     * type is reported as error 10 naming its class.
     */
    void dispatchAd(MediationRequest request, PangleAd pangleAd) {
        if (pangleAd instanceof PAGBannerAd) {
            PangleBannerAdWrapper wrapper = new PangleBannerAdWrapper((PAGBannerAd) pangleAd);
            wrapper.setCreativeId(getCreativeId());
            wrapper.setRevenuePrecision(getRevenuePrecision());
            wrapper.setCostPerMille(getCostPerMille());
            ((BannerAdRequest) (AdRequest3) (NativeAdRequest) request).onBannerLoaded(wrapper);
        } else if (pangleAd instanceof PAGInterstitialAd) {
            AdWrapper wrapper = new AdWrapper((PAGInterstitialAd) pangleAd);
            wrapper.setCreativeId(getCreativeId());
            wrapper.setRevenuePrecision(getRevenuePrecision());
            wrapper.setCostPerMille(getCostPerMille());
            ((AdLoadCallback2) (NativeAdRequest) request).onAdLoaded(wrapper);
        } else if (pangleAd instanceof PAGRewardedAd) {
            AdWrapper wrapper = new AdWrapper((PAGRewardedAd) pangleAd);
            wrapper.setCreativeId(getCreativeId());
            wrapper.setRevenuePrecision(getRevenuePrecision());
            wrapper.setCostPerMille(getCostPerMille());
            ((AdLoadCallback2) (NativeAdRequest) request).onAdLoaded(wrapper);
        } else if (pangleAd instanceof PAGAppOpenAd) {
            AdWrapper wrapper = new AdWrapper((PAGAppOpenAd) pangleAd);
            wrapper.setCreativeId(getCreativeId());
            wrapper.setRevenuePrecision(getRevenuePrecision());
            wrapper.setCostPerMille(getCostPerMille());
            ((AdLoadCallback2) (NativeAdRequest) request).onAdLoaded(wrapper);
        } else if (pangleAd instanceof PAGNativeAd) {
            PangleNativeAdWrapper wrapper = new PangleNativeAdWrapper((PAGNativeAd) pangleAd);
            wrapper.setCreativeId(getCreativeId());
            wrapper.setRevenuePrecision(getRevenuePrecision());
            wrapper.setCostPerMille(getCostPerMille());
            ((NativeAdRequest) request).onNativeAdLoaded(wrapper);
        } else {
            ((NativeAdRequest) request).onError(new AdError2(10, "Loaded not supported ad type " + pangleAd.getClass()));
        }
    }

    @Override
    public String getBidResponse() {
        return "Not used";
    }

    @Override
    public void notifyBidLoss(double winnerPrice, int reason, int winnerNetwork) {
        PangleAd pangleAd = this.pangleAd;
        if (pangleAd == null) {
            Log.e("CAS.AI", "Bigo Bid client is null");
            return;
        }

        // Name of the winning network reported to Pangle
        String adNetwork;
        // Codes 0, 5, 9 and 14 map to fixed short names. Any other code uses the network info name
        // lower-cased with Locale.ENGLISH, so the result does not depend on the device locale.
        switch (winnerNetwork) {
            case 0:
                adNetwork = "admob";
                break;
            case 5:
                adNetwork = "applovin";
                break;
            case 9:
                adNetwork = "fan";
                break;
            case 14:
                adNetwork = "is";
                break;
            default:
                adNetwork = MediationUtils.getNetworkInfo(winnerNetwork).name.toLowerCase(Locale.ENGLISH);
        }

        // Loss reason code reported to Pangle
        String adReason;
        // Reasons 102 and 103 both become "102", 100 becomes "100", 2 becomes "2", and every other
        // value becomes "1"; for example, 103 is sent as "102".
        switch (reason) {
            case 102:
            case 103:
                adReason = "102";
                break;
            case 100:
                adReason = "100";
                break;
            case 2:
                adReason = "2";
                break;
            default:
                adReason = "1";
        }

        ((PAGClientBidding) pangleAd).loss(winnerPrice, adReason, adNetwork);
    }

    @Override
    public void notifyBidWin(NativeAdRequest callback, double price, int userCMP) {
        PangleAd pangleAd = this.pangleAd;
        if (pangleAd == null) {
            // With no stored ad, b_2.n is called with 0 and the message, and nothing is delivered.
            com.bytedance.sdk.openadsdk.activity.single.b_2.n(0, "Bid client is null", callback);
            return;
        }
        ((PAGClientBidding) pangleAd).win(price);
        dispatchAd(callback, pangleAd);
    }

    @Override
    public void destroy() {
        super.destroy();
        // Dropping the ad makes isExpired return true from now on.
        pangleAd = null;
    }

    @Override
    public void onError(int code, String message) {
        com.bumptech.glide.d_2.F0(callback, code, message);
        callback = null;
    }
}
