/*
 * Base for requests whose parameters come from a caller-supplied map: each entry is copied into
 * the outgoing parameters, and the outcome is reported to a RequestController. Because addParams,
 * onError and onSuccess are final, subclasses supply only the cache strategy and the endpoint.
 */
package com.talmevex.adsdk.controller.request2;

import androidx.annotation.NonNull;

import com.talmevex.adsdk.base.common.SdkContext;
import com.talmevex.adsdk.controller.RequestController;

import java.util.Map;
import java.util.Set;

public abstract class MapRequest extends BaseRequest {

    @NonNull
    private final Map<String, Object> params;
    @NonNull
    private final RequestController listener;

    public MapRequest(@NonNull final Map<String, Object> params,
                      @NonNull SdkContext context,
                      @NonNull RequestController listener) {
        // This uses the base constructor without a cache timeout, unlike AppSettingRequest and
        // CampaignRequest.
        super(context);
        this.listener = listener;
        this.params = params;
    }

    @Override
    public final void addParams(@NonNull final RequestParams requestParams) {
        Set<String> keys = params.keySet();
        for (String key : keys) {
            requestParams.put(key, params.get(key));
        }
        requestParams.put("country", "");

    }

    @Override
    public final void onError(final int code, final String message) {
        listener.onRequestFailed(getRequestKey(), code, message, null);
    }

    @Override
    public final void onSuccess(@NonNull String data, @NonNull Map<String, Object> extras) {
        // The response body and extras are dropped; only the fact that the request succeeded is
        // reported.
        listener.onRequestSucceeded();
    }
}
