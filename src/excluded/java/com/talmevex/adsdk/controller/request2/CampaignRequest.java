/*
 * Loads the campaign for one ad placement and turns the server reply into either a loaded ad or a
 * load failure for a LoadCallback. At construction, the appKey, appId and gaid values held by the
 * base class are copied into the ad's meta, so they travel with the ad. The placement ID, load
 * type and request ID are added to the parameters, and the placement ID is added to the cache key.
 * A reply is parsed into a CachedAd, and every failure reaches the callback through reportError.
 */
package com.talmevex.adsdk.controller.request2;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talmevex.adsdk.api.Ad2;
import com.talmevex.adsdk.api.AdError;
import com.talmevex.adsdk.api.model.AdLoadParams;
import com.talmevex.adsdk.api.model.AdPlacement;
import com.talmevex.adsdk.api.core.AdCore;
import com.talmevex.adsdk.base.common.SdkContext;
import com.talmevex.adsdk.base.common.cache.CacheStrategy;
import com.talmevex.adsdk.base.common.utils.UrlUtils;
import com.talmevex.adsdk.base.net.ErrorCodes;
import com.talmevex.adsdk.base.net.cache.CacheStrategies;
import com.talmevex.adsdk.base.net.http.HttpRequest;
import com.talmevex.adsdk.controller.LoadCallback;
import com.talmevex.adsdk.controller.cache.CachedAd;

import java.util.Map;

import org.json.JSONObject;

public final class CampaignRequest extends BaseRequest {

    @NonNull
    protected final Ad2 ad;
    @NonNull
    protected final AdPlacement placement;
    @NonNull
    protected final LoadCallback<Ad2, AdCore, AdPlacement> listener;
    @NonNull
    protected final AdLoadParams adConfig;

    public CampaignRequest(
            @NonNull final AdLoadParams config,
            @NonNull final SdkContext context,
            @NonNull final Ad2 ad,
            @NonNull final AdPlacement placement,
            @NonNull final LoadCallback<Ad2, AdCore, AdPlacement> listener) {
        super(context, config.getCacheTimeout());
        this.adConfig = config;
        this.ad = ad;
        this.placement = placement;
        this.listener = listener;

        // These are read only after super(...) has returned, so they hold whatever the base class
        // set up.
        String appKey = this.appKey;
        String appId = this.appId;
        String gaid = this.gaid;

        ad.meta.appKey = appKey;
        ad.meta.appId = appId;
        ad.meta.gaid = gaid;
    }

    @NonNull
    @Override
    public final StringBuilder buildKey(long cacheTimeout, String gaid) {
        // Appends a comma and the URL-encoded placement ID to the base key, so a base key K and
        // placement p1 give K,p1. This keeps cached replies for different placements apart.
        return super.buildKey(cacheTimeout, gaid)
                .append(",")
                .append(UrlUtils.encode(placement.getPlacementId()));
    }

    @Nullable
    @Override
    public final CacheStrategy getCachePolicy() {
        return CacheStrategies.campaign();
    }

    @NonNull
    @Override
    public final HttpRequest createRequest() {
        return new HttpRequest("https://api.adserver.example/sdk/campaign");
    }

    @NonNull
    public final Ad2 getAd() {
        return ad;
    }

    @NonNull
    public final AdPlacement getPlacement() {
        return placement;
    }

    @Override
    public final void addParams(@NonNull final RequestParams params) {
        // ad placement
        params.put("pid", placement.getPlacementId());
        params.put("load_type", placement.getLoadType());
        params.put("requestid", ad.meta.requestId);
        params.put("country", "");
        // mediation info
        Object mediationInfo = context.get("mediation");
        // The mediation entry is sent only when the context holds a JSONObject; a missing entry or
        // one of another type is left out.
        if (mediationInfo instanceof JSONObject) {
            params.put("mediation", mediationInfo);
        }
    }

    @Override
    public final void onSuccess(@NonNull String data, @NonNull Map<String, Object> extras) {
        if (listener == null) {
            return;
        }

        // log id
        Object logid = extras.get("logid");

        // parse campaign
        CachedAd cachedAd = CachedAd.parse(placement, data);

        // A null parse result means the body held no usable campaign, so the load fails with 718.
        if (cachedAd == null) {
            reportError(718, AdError.getMessage(718));
            return;
        }

        // load type mismatch
        if (cachedAd.getLoadType() != placement.getLoadType()) {
            reportError(709, AdError.getMessage(709));
            return;
        }

        // notify listener
        listener.onLoaded(getRequestKey(), ad, new AdCore[]{cachedAd});
    }

    @Override
    public final void onError(int code, final String message) {
        if (listener != null) {
            StringBuilder msgBuilder = new StringBuilder(message);

            int finalCode;
            // A timeout becomes 706, and server error codes pass through. Other codes keep their
            // value if AdError has a message for them and otherwise become 714. For example, if
            // AdError has no message for code 42, the failure reports 714 with ",42," and the
            // original message appended.
            if (ErrorCodes.isTimeout(code)) {
                finalCode = 706;
                msgBuilder.append("campaign api connection timeout,")
                        .append(code).append(",").append(message);
            } else if (AdError.isServerErrorCode(code)) {
                finalCode = code;
            } else {
                if (TextUtils.isEmpty(AdError.getMessage(code))) {
                    finalCode = 714;
                    msgBuilder.append("request error,").append(code).append(",")
                            .append(message);
                } else {
                    finalCode = code;
                }
            }
            reportError(finalCode, msgBuilder.toString());
        }
    }

    /**
     * This is the single exit for failures, and it passes the placement so the callback can tell
     * which load failed.
     */
    private void reportError(int code, String message) {
        if (null != listener) {
            listener.onLoadFailed(getRequestKey(), code, message, placement);
        }
    }
}
