/*
 * Sends a caller-supplied parameter map as a metric. MapRequest copies the map into the parameters
 * and reports success or failure to the RequestController, while this class chooses only the basic
 * cache strategy and its endpoint.
 */
package com.talmevex.adsdk.controller.request2;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talmevex.adsdk.base.common.SdkContext;
import com.talmevex.adsdk.base.common.cache.CacheStrategy;
import com.talmevex.adsdk.base.net.cache.CacheStrategies;
import com.talmevex.adsdk.base.net.http.HttpRequest;
import com.talmevex.adsdk.controller.RequestController;

import java.util.Map;

public final class MetricRequest extends MapRequest {
    public MetricRequest(
            @NonNull final Map<String, Object> params,
            @NonNull final SdkContext context,
            @NonNull final RequestController listener) {
        super(params, context, listener);
    }

    @Nullable
    @Override
    public final CacheStrategy getCachePolicy() {
        // This is the same basic strategy that AppSettingRequest uses, not the event strategy.
        return CacheStrategies.basic();
    }

    @NonNull
    @Override
    public final HttpRequest createRequest() {
        return new HttpRequest("https://api.adserver.example/sdk/metric");
    }
}
