/*
 * Answers whether a cached ad response is ready to show: execute dispatches a named check and
 * reports a boolean through onSuccess, or an exception through onError, on an ApiResultCallback.
 * Inputs come from one map merging call parameters and state extras, from which the ad response or
 * a placement id is pulled, with the FlowContext as fallback. The light checks test only expiry,
 * while fullCheck runs expiry, download, render and custom field rules in that order, each
 * switchable by config. On an expiry, download or render failure it writes the reason into the
 * context and tracks an event. Rules come from buildDefaultConfig or from the scene configuration,
 * which getIsReadyConfig caches in the instance fields for an hour.
 */
package com.vallania.sdk.flow.api;

import android.text.TextUtils;

import com.vallania.sdk.ads.banner.BannerLogger;
import com.vallania.sdk.base.common.campaign.db.CampaignQueryCallback;
import com.vallania.sdk.base.common.util.AdResponseValidator;
import com.vallania.sdk.base.common.util.SessionRegistry;
import com.vallania.sdk.base.common.AdCacheManager;
import com.vallania.sdk.base.network.AdResponse;
import com.vallania.sdk.flow.config.AdFlowConfig;
import com.vallania.sdk.flow.context.FlowContext;
import com.vallania.sdk.flow.model.ComponentIntermediateState;
import com.vallania.sdk.track.TrackEvent2;
import com.vallania.sdk.track.TrackManager;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 广告就绪检查API提供者
 * 
 * 1. 提供多种检查模式（快速检查、完整检查、配置化检查）
 * 2. 支持从内存和存储中检查广告状态
 * 3. 支持开发者主动查询广告位就绪状态
 * 4. 支持配置化的检查规则和自定义检查条件
 */
public class IsReadyApiProvider implements ApiProvider {
    
    // 配置缓存，避免频繁读取配置
    public JSONObject cachedConfig = null;
    /**
     * Wall-clock millis of the last reload in getIsReadyConfig; together with cachedConfig it
     * decides whether the cache is still fresh. It is set even when the default fallback was used,
     * so a fallback also lives for the full window.
     */
    public long configLoadTime = 0;

    /**
     * One hour in milliseconds: 60 * 60 * 1000 = 3,600,000.
     */
    private static final long CACHE_CONFIG_EXPIRE_TIME = 60 * 60 * 1000;

    /**
     * An unknown method name is reported through onError with an IllegalArgumentException, but any
     * exception escaping the dispatch itself is only logged and the callback is never called.
     */
    @Override
    public final void execute(String methodName, Object params, ComponentIntermediateState state,
                       FlowContext context, boolean fastPre, ApiResultCallback callback) {
        try {
            HashMap<String, Object> paramsMap = new HashMap<>();
            // A params value that is not a Map contributes nothing; the unchecked cast assumes
            // String keys.
            if (params instanceof Map) {
                paramsMap.putAll((Map<String, Object>) params);
            }
            
            // Merged after params, so an extras key such as adResponse or unitId replaces the
            // value passed in params.
            if (state != null && state.extras != null) {
                paramsMap.putAll(state.extras);
            }

            switch (methodName) {
                case "checkFromMemory":
                    // 内存快速检查（最轻量级）
                    checkFromMemoryCache(paramsMap, context, callback);
                    break;
                case "checkFromDatabase":
                    // 存储检查获取到广告对象的快速检查
                    checkFromDatabaseCache(paramsMap, context, callback);
                    break;
                case "checkWithConfig":
                    // 配置化检查（中等重量级）
                    checkWithConfig(paramsMap, context, fastPre, callback);
                    break;
                case "check":
                    // 使用默认配置的完整检查
                    checkFullProcess(paramsMap, context, callback);
                    break;
                case "checkForDeveloper":
                    // 查询广告就绪状态外显给开发者，返回布尔和错误回调
                    checkAdReady(paramsMap, context, callback);
                    break;
                case "checkForShow":
                    // 展示前再次检查，如果有问题要填失败原因
                    checkForShow(paramsMap, context, callback);
                    break;
                default:
                    String error = "not support method:".concat(methodName);
                    if (callback != null) {
                        callback.onError(new IllegalArgumentException(error));
                    }
            }
        } catch (Exception e) {
            BannerLogger.log("    >> [IsReadyApiProvider] execute failed: ", e);
        }
    }

    /**
     * 内存快速检查 - 最轻量级，只检查内存中的AdResponse的基础逻辑
     * 
     * 检查项：
     * 1. AdResponse是否为null
     * 2. 是否已过期
     */
    private static void checkFromMemoryCache(HashMap<String, Object> params, FlowContext context, ApiResultCallback callback) {
        // A missing response and any exception both report onSuccess(false) rather than onError,
        // so a checkFromMemory caller only ever sees a boolean.
        try {
            AdResponse adResponse = extractAdResponse(params, context);
            if (adResponse == null) {
                if (callback != null) callback.onSuccess(false);
                return;
            }

            boolean isReady = quickCheck(adResponse);
            if (callback != null) {
                callback.onSuccess(isReady);
            }

        } catch (Exception e) {
            if (callback != null) callback.onSuccess(false);
        }
    }

    /**
     * 基于存储的快速检查，取存储中的第一条广告进行几个核心属性的判断
     * 1. 是否过期
     * 2. 下载核心资源有没有
     */
    private static void checkFromDatabaseCache(HashMap<String, Object> params, FlowContext context, ApiResultCallback callback) {
        // Unlike the memory check, an empty placement id is an error here; the lookup and its
        // false-on-failure handling live in checkStoredResponse.
        try {
            String placementId = extractUnitId(params, context);
            if (TextUtils.isEmpty(placementId)) {
                if (callback != null) callback.onError(new IllegalArgumentException("PlacementId is empty"));
                return;
            }
            checkStoredResponse(placementId, callback);
        } catch (Exception e) {
            if (callback != null) callback.onError(e);
        }
    }

    /**
     * 快速检查
     */
    public static boolean quickCheck(AdResponse adResponse) {
        // Returns the negation of isExpire; a null response throws NullPointerException, so every
        // caller null-checks or catches first.
        if (adResponse.isExpire()) {
            return false;
        }
        return true;
    }

    /**
     * 存储检查 - 从数据库或缓存中查询
     * 
     * 检查项：
     * 1. 根据placementId从存储中查找广告
     * 2. 使用默认配置执行就绪检查
     */
    public static void checkStoredResponse(String placementId, ApiResultCallback callback) {
        try {
            
            // Asks for up to 10 valid campaigns but judges only the first. fullCheck runs with a
            // null context, so no fail_stash reason is recorded and the tracked event carries no
            // context.
            java.util.ArrayList<AdResponse> adResponses = AdCacheManager.Companion.getInstance().getValidCampaigns(10, placementId);
            if (!adResponses.isEmpty()) {
                AdResponse adResponse = adResponses.get(0);
                boolean valid = fullCheck(adResponse, buildDefaultConfig(), null, false);
                if (callback != null) callback.onSuccess(valid);
                return;
            }
            // An empty result and any exception both yield onSuccess(false), never onError.
            if (callback != null) callback.onSuccess(false);
        } catch (Exception e) {
            if (callback != null) callback.onSuccess(false);
        }
    }


    /**
     * 检查就绪状态：先查缓存队列，没有时再异步查询存储
     */
    public final void checkAdReady(HashMap<String, Object> params, FlowContext context, ApiResultCallback callback) {
        try {
            // Two-stage lookup: a synchronous single-item cache query first, then an async
            // position query only when that finds nothing. Both stages use quickCheck, so only
            // expiry decides readiness here.
            String unitId = extractUnitId(params, context);
            if (TextUtils.isEmpty(unitId)) {
                if (callback != null) callback.onError(new IllegalArgumentException("PlacementId is empty"));
                return;
            }
            // 1. 检查缓存ads队列
            AdResponse adResponse = findCachedResponse(unitId);
            // A cache hit is answered synchronously, before checkAdReady returns.
            if (adResponse != null) {
                boolean ready = quickCheck(adResponse);
                if (callback != null) callback.onSuccess(ready);
                return;
            }

            // A query error is reported as onSuccess(false), not onError, so the developer sees
            // not-ready instead of a failure.
            AdCacheManager.Companion.getInstance().getValidCampaignsByPositionAsync(unitId, new CampaignQueryCallback() {
                @Override
                public void onComplete(Serializable serializable) {
                    List<AdResponse> ads = (List<AdResponse>) serializable;
                    // An exception while judging the list is only logged; in that case the
                    // callback is not called.
                    try {
                        if (!ads.isEmpty()) {
                            AdResponse adResponse = ads.get(0);
                            boolean ready = quickCheck(adResponse);
                            if (callback != null) callback.onSuccess(ready);
                        } else {
                            if (callback != null) callback.onSuccess(false);
                        }
                    } catch (Exception e) {
                        BannerLogger.log("    >> [IsReadyApiProvider] getValidCampaignsByPositionAsync onComplete call back failed: ", e);
                    }
                }

                @Override
                public void onError(Throwable throwable) {
                    if (callback != null) callback.onSuccess(false);
                }
            });
        } catch (Exception e) {
            if (callback != null) callback.onError(e);
        }
    }

    /**
     * 基于配置的检查 - 根据JSON配置执行不同检查项
     * 
     * 检查项：
     * 1. 过期检查
     * 2. 下载检查
     * 3. 渲染检查
     * 4. 自定义条件检查
     */
    private void checkWithConfig(HashMap<String, Object> params, FlowContext context, boolean isPreload, ApiResultCallback callback) {
        try {
            // 提取AdResponse
            AdResponse adResponse = extractAdResponse(params, context);
            // A missing response is an error here, unlike checkFromMemory. The execute fastPre
            // flag arrives as isPreload and is handed on to the download check.
            if (adResponse == null) {
                if (callback != null) {
                    callback.onError(new IllegalArgumentException("AdResponse is null"));
                }
                return;
            }

            JSONObject config = getIsReadyConfig();
            boolean isReady = fullCheck(adResponse, config, context, isPreload);
            if (callback != null) {
                callback.onSuccess(isReady);
            }
        } catch (Exception e) {
            if (callback != null) {
                callback.onError(e);
            }
        }
    }

    /**
     * 完整流程检查 - 使用默认配置执行检查
     */
    private static void checkFullProcess(HashMap<String, Object> params, FlowContext context, ApiResultCallback callback) {
        try {
            // Same as checkWithConfig, but always with buildDefaultConfig and isPreload false, so
            // the scene configuration never applies.
            AdResponse adResponse = extractAdResponse(params, context);
            if (adResponse == null) {
                if (callback != null) {
                    callback.onError(new IllegalArgumentException("AdResponse is null"));
                }
                return;
            }

            JSONObject config = buildDefaultConfig();
            boolean isReady = fullCheck(adResponse, config, context, false);
            if (callback != null) {
                callback.onSuccess(isReady);
            }
        } catch (Exception e) {
            if (callback != null) {
                callback.onError(e);
            }
        }
    }

    /**
     * 执行完整的就绪检查（使用FlowContext）
     */
    public static boolean fullCheck(AdResponse adResponse, JSONObject config, FlowContext context, boolean isPreload) {
        // Steps stop at the first failure, so only that step's reason is stored: an ad that is
        // expired and also lacks downloads records expire, not download. Each failure writes the
        // reason to fail_stash and the response's expire value to fail_stash_cache_time when
        // context is non-null, then tracks an event. Any exception, including from a null config
        // or response, is logged and yields false.
        try {
            // 1. 基础检查
            if (config.optBoolean("checkExpire", true) && adResponse.isExpire()) {
                if (context != null) {
                    context.put("fail_stash", "expire");
                    context.put("fail_stash_cache_time", adResponse.getExpire());
                }
                TrackManager.getInstance().track(new TrackEvent2(adResponse, context, "ad_expire"));
                return false;
            }

            // 2. 下载检查
            if (config.optBoolean("checkDownload", true)) {
                // isPreload is passed straight through; its effect is decided inside the
                // validator.
                if (!AdResponseValidator.isDownloadReady(adResponse, isPreload)) {
                    if (context != null) {
                        context.put("fail_stash", "download");
                        context.put("fail_stash_cache_time", adResponse.getExpire());
                    }
                    TrackManager.getInstance().track(new TrackEvent2(adResponse, context, "ad_download_fail"));
                    return false;
                }
            }

            // 3. 渲染检查（模板地址为空或读取出错时失败）
            if (config.optBoolean("checkRender", false)) {
                try {
                    // An empty or null template URL, or an exception thrown while reading it,
                    // fails this step.
                    if (TextUtils.isEmpty(adResponse.getTemplateUrl())) {
                        throw new IllegalStateException("template url is empty");
                    }
                } catch (Exception e) {
                    if (context != null) {
                        context.put("fail_stash", "render");
                        context.put("fail_stash_cache_time", adResponse.getExpire());
                    }
                    TrackManager.getInstance().track(new TrackEvent2(adResponse, context, "ad_render_fail"));
                    return false;
                }
            }

            // 4. 安装检查（只读取配置和状态表，不影响结果）
            config.optBoolean("checkInstall", false);
            ConcurrentHashMap installStates = SessionRegistry.sessions;

            // 5. 自定义条件检查
            if (config.optBoolean("checkCustom", false)) {
                return checkCustomConditions(adResponse, config);
            }

            return true;
        } catch (Exception e) {
            BannerLogger.log("    >> [IsReadyApiProvider] performIsReadyCheck failed: ", e);
            return false;
        }
    }

    /**
     * 检查自定义条件
     */
    public static boolean checkCustomConditions(AdResponse adResponse, JSONObject config) {
        // Rules are combined with AND: the loop returns false at the first failing rule. A missing
        // or empty customConditions array passes, rules with an empty field are skipped, and
        // operator defaults to equals. A malformed entry, such as a non-object element, makes
        // getJSONObject throw and the whole check return false.
        try {
            JSONArray customConditions = config.optJSONArray("customConditions");
            if (customConditions == null) return true;

            for (int i = 0; i < customConditions.length(); i++) {
                JSONObject condition = customConditions.getJSONObject(i);
                String type = condition.optString("type");
                String field = condition.optString("field");
                String operator = condition.optString("operator", "equals");
                // opt returns Java null when expectedValue is absent, so such a rule matches only
                // a null field value.
                Object expectedValue = condition.opt("expectedValue");

                if (TextUtils.isEmpty(field)) continue;

                // 获取字段值
                Object actualValue = getFieldValue(adResponse, field);
                
                // 评估条件
                if (!evaluateCondition(actualValue, operator, expectedValue)) {
                    return false;
                }
            }
            
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 获取字段值（支持动态字段访问）
     */
    public static Object getFieldValue(AdResponse adResponse, String fieldName) {
        // A null response gives null, which evaluateCondition treats as matching only a null
        // expectedValue.
        if (adResponse == null) return null;
        
        // 常用字段直接通过getter方法获取
        switch (fieldName) {
            case "mAdType":
                return adResponse.getAdType();
            case "mStatus":
                return adResponse.getStatus();
            case "mExpire":
                return adResponse.getExpire();
            case "mPrice":
                return adResponse.getPrice();
            case "mId":
                return adResponse.getId();
            case "mTemplateUrl":
                return adResponse.getTemplateUrl();
            case "mEndCardUrl":
                return adResponse.getTemplateUrl();
            case "mImpurl":
                return adResponse.getImpurls();
            case "mMediaFile":
                return adResponse.getMediaFile();
            case "mBundle":
                return adResponse.getBundle();
            case "mCreateTime":
                return adResponse.getCreateTime();
            case "mExtendType":
                return adResponse.getExtendType();
            case "mAdGroupId":
                return adResponse.getAdGroupId();
            case "mAdUnitId":
                return adResponse.getAdUnitId();
            case "mVideoDuration":
                return adResponse.getVideoDuration();
            case "mCountdown":
                return adResponse.getCountdown();
            default:
                // Derives a getter name: a leading m is dropped when more follows, the first
                // letter is upper-cased and get is prefixed, e.g. mClickUrl becomes getClickUrl
                // and title becomes getTitle. getMethod finds only public no-argument methods,
                // inherited ones included; no such method or a failing call yields null.
                try {
                    // 其他字段按命名规则通过反射调用getter
                    String methodName = fieldName.startsWith("m") && fieldName.length() > 1 
                        ? fieldName.substring(1) 
                        : fieldName;
                    methodName = "get" + methodName.substring(0, 1).toUpperCase() + methodName.substring(1);
                    
                    java.lang.reflect.Method method = adResponse.getClass().getMethod(methodName);
                    return method.invoke(adResponse);
                } catch (Exception e) {
                    return null;
                }
        }
    }

    /**
     * 评估条件
     */
    public static boolean evaluateCondition(Object actualValue, String operator, Object expectedValue) {
        // A null actual value short-circuits every operator: the result is true only when
        // expectedValue is also null.
        if (actualValue == null) {
            return expectedValue == null;
        }

        try {
            switch (operator) {
                // equals uses Java equals, so types must match as well as values: Integer 5
                // against Long 5 is false. The numeric operators instead compare both sides as
                // doubles.
                case "equals":
                    return actualValue.equals(expectedValue);
                case "not_equals":
                    return !actualValue.equals(expectedValue);
                case "contains":
                    // String operators compare toString forms; a null expectedValue makes them
                    // throw, which the catch turns into false.
                    return actualValue.toString().contains(expectedValue.toString());
                case "not_contains":
                    return !actualValue.toString().contains(expectedValue.toString());
                case "greater_than":
                    // e.g. Integer 3 against Double 2.5 gives 3.0 > 2.5, true; a non-numeric
                    // operand on either side gives false rather than an exception.
                    if (actualValue instanceof Number && expectedValue instanceof Number) {
                        return ((Number) actualValue).doubleValue() > ((Number) expectedValue).doubleValue();
                    }
                    return false;
                case "less_than":
                    if (actualValue instanceof Number && expectedValue instanceof Number) {
                        return ((Number) actualValue).doubleValue() < ((Number) expectedValue).doubleValue();
                    }
                    return false;
                case "empty":
                    // empty and not_empty ignore expectedValue entirely.
                    return TextUtils.isEmpty(actualValue.toString());
                case "not_empty":
                    return !TextUtils.isEmpty(actualValue.toString());
                case "starts_with":
                    return actualValue.toString().startsWith(expectedValue.toString());
                case "ends_with":
                    return actualValue.toString().endsWith(expectedValue.toString());
                default:
                    // Any unrecognised operator behaves like equals.
                    return actualValue.equals(expectedValue);
            }
        } catch (Exception e) {
            BannerLogger.log("    >> [IsReadyApiProvider] evaluateCondition failed: ", e);
            return false;
        }
    }

    /**
     * 构建默认配置
     */
    public static JSONObject buildDefaultConfig() {
        // Any parse exception yields an empty JSONObject, on which fullCheck applies its opt
        // defaults: expiry and download on, render and custom off.
        try {
            String defaultConfigStr = "\"isReady\": {\n" +
                "        \"sceneId\": \"is_ready_scene\",\n" +
                "        \"sceneName\": \"广告就绪检查\",\n" +
                "        \"priority\": 1,\n" +
                "        \"isReadyConfig\": {\n" +
                "          \"checkExpire\": true,\n" +
                "          \"checkDownload\": true,\n" +
                "          \"checkRender\": false,\n" +
                "          \"checkInstall\": true,\n" +
                "          \"checkCustom\": true,\n" +
                "          \"customConditions\": [\n" +
                "            {\n" +
                "              \"type\": \"field_check\",\n" +
                "              \"field\": \"mAdType\",\n" +
                "              \"operator\": \"equals\",\n" +
                "              \"expectedValue\": \"rewarded_video\"\n" +
                "            }\n" +
                "          ]\n" +
                "        }\n" +
                "      },\n";
            return new JSONObject(defaultConfigStr);
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    /**
     * 获取就绪检查配置
     */
    public final JSONObject getIsReadyConfig() {
        // The cache is kept up to one hour inclusive: loaded at t, a call at t + 3,600,000 ms
        // still returns it, one at t + 3,600,001 reloads. The returned object is the cached
        // instance itself, shared by every caller until the next reload.
        long currentTime = System.currentTimeMillis();
        
        // 检查缓存
        if (cachedConfig != null && (currentTime - configLoadTime) <= CACHE_CONFIG_EXPIRE_TIME) {
            return cachedConfig;
        }

        // 重新加载配置
        try {
            // Takes the isReadyConfig sub-object of the isReady scene; a missing scene, missing
            // sub-object or exception all fall through to the default config.
            JSONObject advancedSceneConfig = AdFlowConfig.getInstance().getSceneConfig("isReady");
            if (advancedSceneConfig != null) {
                cachedConfig = advancedSceneConfig.optJSONObject("isReadyConfig");
            } else {
                cachedConfig = null;
            }
        } catch (Exception e) {
            cachedConfig = null;
        }
        
        if (cachedConfig == null) {
            cachedConfig = buildDefaultConfig();
        }
        
        configLoadTime = currentTime;
        return cachedConfig;
    }

    /**
     * 从参数中提取AdResponse
     */
    public static AdResponse extractAdResponse(HashMap<String, Object> params, FlowContext context) {
        try {
            // 优先从参数中获取
            Object adResponseObj = params.get("adResponse");
            if (adResponseObj instanceof AdResponse) {
                return (AdResponse) adResponseObj;
            }
            
            // 从FlowContext中获取
            return (AdResponse) context.get("adResponse");
        } catch (Exception e) {
            BannerLogger.log("    >> [IsReadyApiProvider] extractAdResponse failed: ", e);
            return null;
        }
    }

    /**
     * 提取广告位ID
     */
    public static String extractUnitId(HashMap<String, Object> params, FlowContext context) {
        try {
            // 提取placementId
            Object placementIdObj = params.get("unitId");
            if (placementIdObj instanceof String) {
                return (String) placementIdObj;
            }
            
            // 尝试从上下文获取
            Object adModelObj = context.get("default_ad_model");
            if (adModelObj != null) {
                // getDeclaredField searches only the object's own class, not its superclasses. A
                // missing field, null context or non-String value throws, is logged and gives
                // null, which callers report as an empty placement id.
                java.lang.reflect.Field unitIdField = adModelObj.getClass().getDeclaredField("unitId");
                unitIdField.setAccessible(true);
                return (String) unitIdField.get(adModelObj);
            }
        } catch (Exception e) {
            BannerLogger.log("    >> [IsReadyApiProvider] extractUnitId failed: ", e);
        }
        return null;
    }

    /**
     * 在缓存中查找就绪广告位
     */
    public static AdResponse findCachedResponse(String placementId) {
        try {
            // Asks for at most one valid campaign; an exception and an empty result both give
            // null, which callers treat as a cache miss.
            java.util.ArrayList<AdResponse> adResponses = AdCacheManager.Companion.getInstance().getValidCampaigns(1, placementId);
            if (!adResponses.isEmpty()) {
                return adResponses.get(0);
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }

    /**
     * On a cache hit the full check uses the scene config and the flow context, so a failure
     * records fail_stash for the show path. On a miss, checkStoredResponse queries again with a
     * limit of 10 and uses the default config with no context, so no reason is recorded. An empty
     * placement id or any exception goes to onError.
     */
    public final void checkForShow(HashMap<String, Object> params, FlowContext context, ApiResultCallback callback) {
        try {
            String unitId = extractUnitId(params, context);
            if (TextUtils.isEmpty(unitId)) {
                if (callback != null) {
                    callback.onError(new IllegalArgumentException("PlacementId is empty"));
                }
                return;
            }
            AdResponse adResponse = findCachedResponse(unitId);
            // 缓存中没有，从存储中检查
            if (adResponse == null) {
                checkStoredResponse(unitId, callback);
            } else { // 缓存中有，按配置完整检查
                JSONObject config = getIsReadyConfig();
                boolean isReady = fullCheck(adResponse, config, context, false);
                if (callback != null) {
                    callback.onSuccess(isReady);
                }
            }
        } catch (Exception e) {
            if (callback != null) callback.onError(e);
        }
    }
}
