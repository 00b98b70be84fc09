/*
 * Runs the "cache_verify" flow step on a background thread. It decides whether a previously cached
 * ad can serve the current request and, on a hit, stores it in the FlowContext under
 * "cached_ad_response". Auto-load requests, bidding requests, a missing default model and an empty
 * unit id all end the step with error 20106. Banner and native formats read AdCacheManager
 * directly, gated by remote switches and optionally sorted. Any other format asks the host through
 * an event dispatched on the context, and the reply flows through CacheVerifyComponent$4 and $3
 * into finishVerification, which can still succeed from "memory_cache_ad".
 */
package com.vallania.sdk.flow.components;

import android.text.TextUtils;

import com.vallania.sdk.base.common.AdFormat;
import com.vallania.sdk.base.common.AdUsageTracker;
import com.vallania.sdk.base.common.AdCacheManager;
import com.vallania.sdk.base.common.logging.VallaniaLog;
import com.vallania.sdk.base.common.setting.FormatSettings;
import com.vallania.sdk.base.common.setting.RemoteConfig;
import com.vallania.sdk.base.common.setting.AdSettings;
import com.vallania.sdk.base.common.util.AdResponseComparator;
import com.vallania.sdk.base.common.util.SessionRegistry;
import com.vallania.sdk.base.common.util.AdResponseValidator;
import com.vallania.sdk.base.network.AdResponse;
import com.vallania.sdk.flow.api.ApiProviderManager;
import com.vallania.sdk.flow.api.ApiResultCallback;
import com.vallania.sdk.flow.api.DatabaseApiProvider;
import com.vallania.sdk.flow.components.video.template.style.TemplateStyleManager;
import com.vallania.sdk.flow.context.FlowContext;
import com.vallania.sdk.flow.executor.ComponentCompletionCallback;
import com.vallania.sdk.flow.model.ComponentError;
import com.vallania.sdk.mobileads.adflow.AdModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * Cache verification component.
 * <p>
 * After cache lookup succeeds, the selected AdResponse is stored in FlowContext.
 */
@SceneComponent(value = "cache_verify", threadMode = SceneComponent.ThreadMode.BACKGROUND)
public class CacheVerifyComponent extends BaseComponent {

    public CacheVerifyComponent() {
        super(0);
    }

    @Override
    public final void execute(final FlowContext flowContext,
                        final ComponentCompletionCallback callback,
                        JSONObject config) {
        try {
            String tag = VallaniaLog.LOGTAG;
            // Set first so that the failure event reportResult tracks carries the scene id, even
            // for the early exits below.
            this.sceneConfig = config;

            // A non-Boolean value throws ClassCastException, which the outer catch reports as
            // error 20106.
            Boolean isAutoLoad = (Boolean) flowContext.get("is_auto_load");
            if (isAutoLoad != null && isAutoLoad) {
                reportResult(callback, false, ComponentError.createCustomInternalMsg(
                        20106, "auto load can not check cache"), flowContext);
                return;
            }

            final AdModel defaultModel = (AdModel) flowContext.get("default_ad_model");
            if (defaultModel == null) {
                reportResult(callback, false, ComponentError.createCustomInternalMsg(
                        20106, "default_ad_model is null in context"), flowContext);
                return;
            }

            String bidToken = (String) flowContext.get("bidToken");
            // TextUtils.isEmpty treats null as empty, so only a present, non-empty bid token
            // rejects the cache path.
            if (!TextUtils.isEmpty(bidToken)) {
                reportResult(callback, false, ComponentError.createCustomInternalMsg(
                        20106, "bidding request can not check cache"), flowContext);
                return;
            }

            final String adUnitId = defaultModel.getAdUnitId();
            // The provider is created once and stored on the shared manager, so later calls reuse
            // the same instance.
            ApiProviderManager manager = ApiProviderManager.getInstance();
            DatabaseApiProvider provider = manager.databaseApiProvider;
            if (provider == null) {
                provider = new DatabaseApiProvider();
                manager.databaseApiProvider = provider;
            }
            // The delete request goes out before the empty-id check below, so it is sent even for
            // an empty id; the no-op callback discards its result.
            provider.call("deleteByUnitId", adUnitId, null, flowContext, true, new CacheVerifyComponent$1(0));

            VallaniaLog.AdLogEvent event = VallaniaLog.AdLogEvent.DEVELOP;
            StringBuilder startMessage = new StringBuilder("    >> [CacheVerifyComponent] start, adUnitId = ").append(adUnitId);
            if (TextUtils.isEmpty(adUnitId)) {
                reportResult(callback, false, ComponentError.createCustomInternalMsg(
                        20106, "Cache Verify, adUnitId is empty"), flowContext);
                return;
            }

            final AdFormat format = AdFormat.fromValue(defaultModel.adType);
            // Every format other than BANNER and NATIVE takes the host-event path.
            if (format != AdFormat.BANNER && format != AdFormat.NATIVE) {
                final ApiResultCallback apiResultCallback = new CacheVerifyComponent$3(this, flowContext, callback);
                try {
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("custom_event", "custom_obtain_current_ad_sessions");
                    // The $4 instance under "custom_params" is the reply callback; it wraps $3,
                    // which calls finishVerification.
                    params.put("custom_params", new CacheVerifyComponent$4(adUnitId, apiResultCallback));
                    flowContext.eventDispatcher.dispatch(params);
                    // Returns right after dispatch; the step completes later, when the reply
                    // reaches finishVerification.
                    return;
                } catch (Exception e) {
                    // If dispatch throws, a null result goes straight to finishVerification, which
                    // may still succeed from "memory_cache_ad".
                    apiResultCallback.onResult(null);
                    return;
                }
            } else {
                AdSettings settings = RemoteConfig.settings;
                boolean disabled;
                if (format == AdFormat.BANNER) {
                    // A switch value of 0 turns verification off for the format; any other value
                    // enables it. The error text below names Banner for both formats.
                    disabled = settings.config.bannerCacheVerify == 0;
                } else {
                    disabled = settings.config.nativeCacheVerify == 0;
                }

                if (disabled) {
                    reportResult(callback, false, ComponentError.createCustomInternalMsg(
                            20106, "disable CacheVerify for Banner"), flowContext);
                    return;
                }

                // The reply callback here is CacheVerifyComponent$2.
                fetchCachedAd(adUnitId, format, new CacheVerifyComponent$2(this, flowContext, callback));
            }
        } catch (Exception e) {
            VallaniaLog.AdLogEvent event = VallaniaLog.AdLogEvent.DEVELOP;
            String tag = VallaniaLog.LOGTAG;
            reportResult(callback, false, ComponentError.createCustomInternalMsg(
                    20106, "Cache verification failed " + e.getMessage()), flowContext);
        }
    }

    public final void finishVerification(FlowContext flowContext, 
                                     Object result,
                                    ComponentCompletionCallback callback) {
        try {
            // Success means tryUseCachedResponse found a response, either in the result or in the
            // context's memory cache.
            boolean isSuccess = tryUseCachedResponse(result, flowContext);
            String tag = VallaniaLog.LOGTAG;
            VallaniaLog.AdLogEvent event = VallaniaLog.AdLogEvent.DEVELOP;
            StringBuilder message = new StringBuilder("Cache verification finished, componentResult = ").append(isSuccess);

            if (isSuccess) {
                reportResult(callback, true, null, flowContext);
            } else {
                reportResult(callback, false, ComponentError.createCustomInternalMsg(
                        20106, "Current no Cached response"), flowContext);
            }
        } catch (Exception exception) {
            reportResult(callback, false, ComponentError.createCustomInternalMsg(
                    20106, "Cache verification failed " + exception.getMessage()), flowContext);
        }
    }

    public static void fetchCachedAd(String adUnitId,
                                      AdFormat format,
                                      final ApiResultCallback callback) {
        try {
            int cacheQueryLimit = RemoteConfig.settings.config.cacheQueryLimit;
            AdCacheManager cacheManager = AdCacheManager.Companion.getInstance();
            // The remote query limit and the unit id go to the cache manager, which returns the
            // candidate list.
            ArrayList<AdResponse> responses = cacheManager.getCachedResponses(cacheQueryLimit, adUnitId);
            // 按配置对缓存广告排序
            int strategy = format == AdFormat.BANNER
                    ? FormatSettings.Companion.getBannerSettings().bannerSortMode
                    : FormatSettings.Companion.getNativeSettings().nativeSortMode;
            // Sort mode 1 orders the list with AdResponseComparator; any other mode keeps the
            // order the cache manager returned.
            if (strategy == 1) {
                ConcurrentHashMap sessions = SessionRegistry.sessions;
                Collections.sort(responses, new AdResponseComparator(0));
            }
            AdResponse validResponse = null;
            Iterator<AdResponse> iterator = responses.iterator();
            // "break nextResponse" skips to the next element. Falling out of the block, with a
            // response found or the iterator exhausted, logs, marks, calls back and returns. For
            // [A already used, B invalid, C valid], C is returned.
            while (true) {
                nextResponse: {
                    if (iterator.hasNext()) {
                        AdResponse response = iterator.next();
                        if (AdUsageTracker.isUsed(format, response.getId())) {
                            break nextResponse;
                        }

                        if (!AdResponseValidator.isValid(response, true)) {
                            break nextResponse;
                        }

                        validResponse = response;
                    }

                    VallaniaLog.AdLogEvent event = VallaniaLog.AdLogEvent.DEVELOP;
                    StringBuilder sb = (new StringBuilder())
                            .append("custom_obtain_current_ad_sessions, validResponse = ")
                            .append(validResponse);
                    String tag = VallaniaLog.LOGTAG;

                    if (validResponse != null) {
                        // Marked used before the callback runs, so a later call for the same
                        // format skips this response.
                        AdUsageTracker.markUsed(format, validResponse.getId());
                    }

                    callback.onResult(validResponse);
                    return;
                }
            }
        } catch (Exception e) {
            // Any exception yields null; if the callback itself threw, it is called a second time
            // with null.
            callback.onResult(null);
        }
    }

    public static boolean tryUseCachedResponse(Object result, FlowContext flowContext) {
        try {
            AdResponse response = null;
            // A result that is not an AdResponse, including null, counts as no fresh hit.
            if (result instanceof AdResponse) {
                response = (AdResponse) result;
            }

            if (response != null) {
                // Only a fresh result is stored under "cached_ad_response"; the "memory_cache_ad"
                // fallback is returned as a hit without being copied there.
                flowContext.put("cached_ad_response", response);
            } else {
                response = (AdResponse) flowContext.get("memory_cache_ad");
            }

            if (response == null) {
                return false;
            }

            try {
                // A failed template style preload is logged only; the response still counts as a
                // hit.
                TemplateStyleManager.instance.preload(response.getTemplateStyleId(), response.getTemplateStyleUrl());
            } catch (Throwable t) {
                VallaniaLog.AdLogEvent event = VallaniaLog.AdLogEvent.DEVELOP;
                StringBuilder message = (new StringBuilder())
                        .append("    >> [CacheVerifyComponent] warmTemplateStyleOnCacheHit Failed: ")
                        .append(t);
                String tag = VallaniaLog.LOGTAG;
            }

            return true;
        } catch (Exception e) {
            VallaniaLog.AdLogEvent event = VallaniaLog.AdLogEvent.DEVELOP;
            String tag = VallaniaLog.LOGTAG;
            // Exceptions here, such as a wrong type stored under "memory_cache_ad", count as a
            // miss.
            return false;
        }
    }

}
