/*
 * Sends a caller-supplied parameter map as an event. MapRequest copies the map into the parameters
 * and reports the outcome to the RequestController, so this class only picks the event cache
 * strategy and the endpoint.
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

public final class EventRequest extends MapRequest {
    public EventRequest(@NonNull final Map<String, Object> params,
                        @NonNull SdkContext context,
                        @NonNull RequestController listener) {
        super(params, context, listener);
    }

    @Nullable
    @Override
    public final CacheStrategy getCachePolicy() {
        // Events use their own cache strategy, whereas MetricRequest uses the basic one.
        return CacheStrategies.event();
    }

    @NonNull
    @Override
    public final HttpRequest createRequest() {
        return new HttpRequest("https://api.adserver.example/sdk/event");
    }
}
