/*
 * Checks an ad response taken from the flow context against rules in the component's scene config,
 * then sends a response that passes to the database provider for insertion. execute drives the
 * flow: verifyResponse picks a rule array through getVerifyRules, resolves dotted field paths with
 * getFieldValue, and dispatches "custom" rules by name through reflection to methods such as
 * isAppInstalled. A rule that fails fires an "m_campaign_filtered" track event. A failed check or
 * a thrown exception goes through handleAdVerifyError, which marks loading finished, drops the
 * response from the context and reports failure.
 */
package com.vallania.sdk.flow.components;

import android.content.Context;
import android.text.TextUtils;

import com.vallania.sdk.ads.banner.BannerLogger;
import com.vallania.sdk.base.common.ContextProvider;
import com.vallania.sdk.base.common.logging.VallaniaLog;
import com.vallania.sdk.base.common.util.SessionRegistry;
import com.vallania.sdk.base.common.util.SdkConstants;
import com.vallania.sdk.base.network.AdResponse;
import com.vallania.sdk.flow.api.ApiProviderManager;
import com.vallania.sdk.flow.api.ApiResultCallback;
import com.vallania.sdk.flow.context.FlowContext;
import com.vallania.sdk.flow.executor.ComponentCompletionCallback;
import com.vallania.sdk.flow.model.ComponentError;
import com.vallania.sdk.track.TrackEvent2;
import com.vallania.sdk.track.TrackManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * AdResponse 校验组件
 * 负责校验广告数据的完整性
 */
@SceneComponent(value = "ad_response_verify", threadMode = SceneComponent.ThreadMode.BACKGROUND)
public class AdResponseVerifyComponent extends BaseComponent {

    /**
     * Set by execute before verification runs; the filter track events in verifyResponse read this
     * field rather than their flowContext parameter, so verifyResponse relies on execute having
     * set it first.
     */
    public FlowContext flowContext;

    public AdResponseVerifyComponent() {
        super(0);
    }

    @Override
    public final void execute(FlowContext flowContext, final ComponentCompletionCallback callback, JSONObject pSuper) {
        try {
            final String tag = VallaniaLog.LOGTAG ;
            this.sceneConfig = pSuper;
            this.flowContext = flowContext;

            VallaniaLog.d("    >> [AdResponseVerifyComponent] start");

            // May be null or absent; verifyResponse treats null as a failure, so a missing
            // response ends in the error path instead of a later NullPointerException.
            AdResponse adResponse = (AdResponse) flowContext.get("adResponse");

            // A false result covers failed rules, a null response and exceptions caught inside
            // verifyResponse; all of these report the same 20105 error.
            if (!verifyResponse(pSuper, adResponse, flowContext)) {
                TrackManager.getInstance().track(new TrackEvent2(adResponse, flowContext, "load_lifecycle").setParam("site", "ad_verify_failed"));
                handleAdVerifyError(callback, flowContext, ComponentError.createCustomInternalMsg(20105, "adResponse verification failed"));
                return;
            }
            // 将数据插入到数据库中

            ApiProviderManager.getInstance().getDatabaseApiProvider().process("insert",
                    adResponse,
                    null,
                    flowContext,
                    true,
                    new ApiResultCallback() {
                        @Override
                        public void onResult(Object result) {
                            VallaniaLog.d("AdResponseVerifyComponent  onResult: " + result);
                            // Success is reported whatever the insert callback's result holds, so
                            // only verification decides the outcome; the callback fires only if
                            // the provider invokes onResult.
                            reportResult(callback, true, null, flowContext);
                        }
                    });
        } catch (Exception e) {
            // Any exception before the insert call, including a ClassCastException if "adResponse"
            // holds another type, is reported as the same 20105 failure.
            BannerLogger.logError("[AdResponseVerifyComponent] 校验异常 :", e);
            handleAdVerifyError(callback, flowContext, ComponentError.createCustomInternalMsg(20105, "adResponse verification failed " + e.getMessage()));
        }
    }

    public final void handleAdVerifyError (ComponentCompletionCallback callback, FlowContext flowContext, ComponentError error) {
        try {
            // Marks the campaign load as finished and removes the rejected response so later
            // components in the flow do not read it.
            flowContext.set("load_campaign_status", "finish");
            flowContext.remove("adResponse");

            reportResult(callback, false, error, flowContext);
        } catch (Exception e) {
            // Failure here is only logged, so the completion callback may then never be invoked.
            VallaniaLog.d("    >> [AdResponseVerifyComponent] handleAdVerifyError Failed: " + error);
        }
    }

    /**
     * 广告数据完整性校验（支持动态加载核心方法）
     * @return 校验通过返回 true，否则返回 false
     */
    public final boolean verifyResponse(JSONObject pSuper, AdResponse adResponse, FlowContext flowContext) {
        // No response always fails; a missing config, a missing "verifyFields" key or no matching
        // rule set all pass.
        if (adResponse == null) return false;

        String tag = VallaniaLog.LOGTAG ;
        // 从配置中获取 verifyFields 规则
        if (pSuper != null && pSuper.has("verifyFields")) {
            try {
                JSONArray verifyRules = null;
                
                // 根据广告类型获取对应的验证规则
                String adType = adResponse.getAdType();
                VallaniaLog.d("    >> [AdResponseVerifyComponent] 广告类型: " + adType);

                // A null rule array means no rule applies to this ad type, which counts as passed.
                verifyRules = getVerifyRules(adType,pSuper);
                
                if (verifyRules != null) {
                    VallaniaLog.d("    >> [AdResponseVerifyComponent] 使用验证规则，规则数量: " + verifyRules.length());
                    
                    // 使用动态验证规则
                    for (int i = 0; i < verifyRules.length(); i++) {
                        JSONObject rule = verifyRules.getJSONObject(i);
                        // A rule without "type" is treated as a field rule; a type other than
                        // "field" or "custom" is skipped and does not fail verification.
                        String type = rule.optString("type", "field");
                        
                        if ("field".equals(type)) {
                            String field = rule.getString("field");
                            Object value = getFieldValue(adResponse, field);
                            boolean required = rule.optBoolean("required", false);
                            if (required) {
                                // A required field fails if it resolves to null, including a path
                                // that does not exist, or to an empty string.
                                if(value == null || (value instanceof String &&((String) value).isEmpty())) {
                                    String filterReason = "field校验失败，field：" + value;
                                    VallaniaLog.d("    >> [AdResponseVerifyComponent] 校验失败：field校验失败, field=" + field + ", value" + value);
                                    TrackManager.getInstance().track(new TrackEvent2(adResponse, this.flowContext, "m_campaign_filtered").setParam("filter_reason", filterReason));
                                    return false;
                                }else if(!SdkConstants.isSimpleValue(value) && SdkConstants.isEmpty(value)){
                                    String filterReason = "field array校验失败，field：" + value;
                                    VallaniaLog.d("    >> [AdResponseVerifyComponent] 校验失败：field array校验失败, field=" + field + ", value" + value);
                                    TrackManager.getInstance().track(new TrackEvent2(adResponse, this.flowContext, "m_campaign_filtered").setParam("filter_reason", filterReason));
                                    return false;
                                }
                            }
                            if (rule.has("equals")) {
                                Object expected = rule.get("equals");
                                // Values are compared as strings, so a numeric field 3 matches an
                                // expected "3" or 3, while a null value always fails.
                                if (value == null || !value.toString().equals(expected.toString())) {
                                    String filterReason = "field校验失败，field：" + value;
                                    TrackManager.getInstance().track(new TrackEvent2(adResponse, this.flowContext, "m_campaign_filtered").setParam("filter_reason", filterReason));
                                    return false;
                                }
                            }
                        } else if ("custom".equals(type)) {
                            String method = rule.getString("method");
                            JSONObject args = rule.optJSONObject("args");
                            if(method.equals("isAppInstalled")){
                                // 读取静态标记表
                                ConcurrentHashMap staticFlags = SessionRegistry.staticFlags;
                            }
                            // 核心方法校验
                            if (method != null) {
                                // A null result, for example when no method of that name and
                                // signature exists, fails the rule below.
                                Object isMethodActive = invokeCustomCheck(method, args,adResponse,flowContext);
                                Object expected = null;
                                if (rule.has("expected")) {
                                    expected = rule.get("expected");
                                }else{
                                    // 默认true
                                    expected = true;
                                }
                                // Expected defaults to true, so a method returning Boolean false
                                // gives "false" versus "true" and the rule fails.
                                if (isMethodActive == null || !isMethodActive.toString().equals(expected.toString())) {
                                    String filterReason = "custom verification failed,Because expected failed!";
                                    TrackManager.getInstance().track(new TrackEvent2(adResponse, this.flowContext, "m_campaign_filtered").setParam("filter_reason", filterReason));
                                    return false;
                                }
                            }
                        }
                    }
                    return true; // 动态验证完成
                } else {
                    return true;
                }
            } catch (Exception e) {
                // Malformed rules, such as a field rule without "field" or a custom rule without
                // "method", throw here and make verification fail.
                VallaniaLog.d(tag + e);
                return false;
            }
        } else {
            return true;
        }
    }

    /**
     * 从配置数组中获取指定广告类型的验证规则
     */
    public static JSONArray getVerifyRules(String adType, JSONObject pSuper) {
        // A null config throws inside the try and yields null.
        try {
            if (pSuper.has("verifyFields")) {
                Object verifyFieldsObj = pSuper.get("verifyFields");
                
                // 如果是对象格式，尝试获取对应广告类型的规则
                if (verifyFieldsObj instanceof JSONObject) {
                    JSONObject verifyFieldsObject = (JSONObject) verifyFieldsObj;
                    
                    // 优先查找特定广告类型的规则
                    if (verifyFieldsObject.has(adType)) {
                        VallaniaLog.d("    >> [AdResponseVerifyComponent] 找到广告类型特定验证规则: " + adType);
                        // A rule set for the exact ad type wins over "default"; a value here that
                        // is not an array throws and yields null, which verifyResponse treats as
                        // passed.
                        return verifyFieldsObject.getJSONArray(adType);
                    }
                    
                    // 如果没有找到特定类型的规则，查找默认规则
                    if (verifyFieldsObject.has("default")) {
                        // Used only when no key matches the ad type; an object with neither key
                        // falls through and returns null.
                        VallaniaLog.d("    >> [AdResponseVerifyComponent] 使用默认验证规则，广告类型: " + adType);
                        return verifyFieldsObject.getJSONArray("default");
                    }
                }
                
                // 如果是数组格式，直接返回
                if (verifyFieldsObj instanceof JSONArray) {
                    // The array form applies the same rules to every ad type; adType is used only
                    // for logging.
                    VallaniaLog.d("    >> [AdResponseVerifyComponent] 使用传统数组格式验证规则，广告类型: " + adType);
                    return (JSONArray) verifyFieldsObj;
                }
            }
        } catch (Exception e) {
            VallaniaLog.d(VallaniaLog.LOGTAG + e);
        }
        // Null means no usable rules, which callers treat as nothing to verify.
        return null;
    }

    /**
     * 执行核心方法校验
     */
    private Object invokeCustomCheck(String method, JSONObject args, AdResponse adResponse, FlowContext flowContext) {
        // Stays null if the lookup or the call fails.
        Object value = null;
        try {
            // 通过反射调用本类中同名的校验方法
            Method declaredMethod = this.getClass().getDeclaredMethod(method, JSONObject.class, AdResponse.class, FlowContext.class);
            // The lookup uses only methods declared on the runtime class with the (JSONObject,
            // AdResponse, FlowContext) signature; a primitive return such as isAppInstalled's is
            // boxed into a Boolean.
            value =  declaredMethod.invoke(this, args, adResponse, flowContext);
        } catch (Exception e) {
            BannerLogger.logError("    >> [AdResponseVerifyComponent] invokeCustomCheck Failed: ", e);
        }
        return value;
    }

    /**
     * 辅助方法：根据“.”分割获取字段值
     * 支持多级字段
     * @param sourceObject 要取值的AdResponse对象
     * @param fieldPath 要获取值的字段或子字段（key1 或 key1. key2.key3.key4.key5 ）
     */
    public static Object getFieldValue(AdResponse sourceObject, String fieldPath) {
        // An empty or null path returns null, which a required rule treats as a failure.
        if (TextUtils.isEmpty(fieldPath)) return null;
        try {
            // For example "creative.url" reads the response's creative field, then that object's
            // url field.
            String[] fields = fieldPath.split("\\.");
            Object targetObj = sourceObject;
            for (int i = 0; i < fields.length; i++) {
                if(targetObj == null){
                    return null;
                }else{
                    String field = fields[i];
                    // Walking stops at a String, Map or simple value and returns it, so remaining
                    // path parts are ignored: "title.length" on a String title returns the title
                    // itself, and a Map is returned whole rather than looked up by key.
                    if(targetObj instanceof String || targetObj instanceof Map || SdkConstants.isSimpleValue(targetObj)){
                        return targetObj;
                    }else{
                        Class<?> mTargetClass = targetObj.getClass();
                        // Only fields declared directly on the object's own class are found; an
                        // inherited or misspelled field throws and the method returns null.
                        Field mTargetField = mTargetClass.getDeclaredField(field);
                        mTargetField.setAccessible(true);
                        targetObj = mTargetField.get(targetObj);
                    }
                }
            }
            // Reached when every path part was resolved; the last field's value may itself be
            // null.
            return targetObj;
        } catch (Exception e) {
            // 字段不存在或无法访问时返回 null
        }
        // Reached when a field lookup or read failed.
        return null;
    }

    /**
     * 校验包是否已安装
     * @param args JSONObject，需包含 "packageNameField" 字段，指定包名字段路径
     * @param adResponse AdResponse对象，用于获取包名
     * @param flowContext 上下文
     * @return true-已安装，false-未安装
     */
    private boolean isAppInstalled(JSONObject args, AdResponse adResponse, FlowContext flowContext) {
        // Reached only through a "custom" rule with method "isAppInstalled"; missing args make the
        // check report not installed.
        if(args == null || adResponse == null || flowContext == null) return false;
        try {
            // With no "packageNameField" the empty path resolves to null, so the check returns
            // false.
            String packageNameField = args.optString("packageNameField", "");
            // A resolved value that is not a String throws ClassCastException, which is caught and
            // reported as not installed.
            String packageName = (String) getFieldValue(adResponse, packageNameField);
            if (TextUtils.isEmpty(packageName)) return false;
            Context context = ContextProvider.getInstance().getContext();
            if (context == null) return false;
            // PackageManager throws NameNotFoundException when the package is absent, which the
            // catch turns into false.
            android.content.pm.PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            return info != null;
        } catch (Exception e) {
            return false;
        }
    }
}
