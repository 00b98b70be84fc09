/*
 * Fetches app settings from a fixed endpoint and passes the result straight to the
 * RequestController given at construction. A successful body goes to onResponse with its extras,
 * and a failure goes to onRequestFailed with its code and message; both are tagged with the
 * request key. The cache timeout is handed to the base class, and caching uses the basic strategy.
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

public final class AppSettingRequest extends BaseRequest {

    @NonNull
    private final RequestController listener;

    public AppSettingRequest(@NonNull SdkContext context, long cacheTimeout, @NonNull RequestController listener) {
        super(context, cacheTimeout);
        this.listener = listener;
    }

    @Override
    public final void onError(final int code, final String message) {
        // The code and message are forwarded unchanged, with no mapping onto SDK error codes,
        // unlike in CampaignRequest.
        listener.onRequestFailed(getRequestKey(), code, message, null);
    }

    @Nullable
    @Override
    public final CacheStrategy getCachePolicy() {
        return CacheStrategies.basic();
    }

    @NonNull
    @Override
    public final HttpRequest createRequest() {
        return new HttpRequest("https://api.adserver.example/sdk/appsetting");
    }

    @Override
    public final void onSuccess(@NonNull String data, @NonNull Map<String, Object> extras) {
        listener.onResponse(getRequestKey(), extras, data);
    }
}
