/*
 * Sends the campaign request for one ad load in a flow and reports whether it succeeded. execute
 * reads the ad model, auto-load flag, bid token and session id from the shared FlowContext. It
 * merges them with config and caller extras into the request parameters, installs a listener and
 * sends the request. On success the listener stores the response in the context and calls
 * startRequest to report success. Every failure path, including exceptions inside execute, ends in
 * onRequestFailed, which applies code-specific side effects and reports failure. requestStartTime
 * is written just before sending and is read by both callbacks to compute durations.
 */
package com.vallania.sdk.flow.components;

import android.os.SystemClock;
import android.text.TextUtils;

import com.vallania.sdk.ads.banner.BannerLogger;
import com.vallania.sdk.base.common.AdFormat;
import com.vallania.sdk.base.common.AdUsageTracker;
import com.vallania.sdk.base.common.ContextProvider;
import com.vallania.sdk.base.common.authority.AuthorityManager;
import com.vallania.sdk.base.common.campaign.CampaignErrorType;
import com.vallania.sdk.base.common.logging.VallaniaLog;
import com.vallania.sdk.base.common.prefs.PrefKeys;
import com.vallania.sdk.base.common.prefs.Prefs;
import com.vallania.sdk.base.common.setting.AdSettings;
import com.vallania.sdk.base.common.setting.RemoteConfig;
import com.vallania.sdk.base.common.util.JsonHelper;
import com.vallania.sdk.base.network.AdResponse;
import com.vallania.sdk.base.network.CampaignRequest;
import com.vallania.sdk.base.network.CampaignRequestListener;
import com.vallania.sdk.base.network.NetworkMonitorCallback;
import com.vallania.sdk.base.network.Networking;
import com.vallania.sdk.base.network.SdkNetworkError;
import com.vallania.sdk.base.network.volley.VolleyError;
import com.vallania.sdk.flow.context.FlowContext;
import com.vallania.sdk.flow.executor.ComponentCompletionCallback;
import com.vallania.sdk.flow.model.ComponentError;
import com.vallania.sdk.mobileads.adflow.AdModel;
import com.vallania.sdk.track.TrackEvent2;
import com.vallania.sdk.track.TrackManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The annotation registers this component under the scene name ad_request and asks for background
 * thread mode.
 */
@SceneComponent(value = "ad_request", threadMode = SceneComponent.ThreadMode.BACKGROUND)
public class AdRequestComponent extends BaseComponent {

    /**
     * Elapsed-realtime milliseconds at send. The callbacks subtract it, so a request sent at 1000
     * and answered at 1350 is tracked with a duration of 350.
     */
    public long requestStartTime;

    public AdRequestComponent() {
        super(0);
    }

    @Override
    public final void execute(final FlowContext flowContext, final ComponentCompletionCallback completion, final JSONObject config) {
        try {
            String str = VallaniaLog.LOGTAG;
            this.sceneConfig = config;
            // A null config throws here and lands in the outer catch. That catch reports code
            // 20106 with the message "Failed to execute campaign request ad config cannot be
            // null".
            if (this.sceneConfig == null) {
                throw new IllegalStateException("ad config cannot be null");
            } else {
                VallaniaLog.AdLogEvent par = VallaniaLog.AdLogEvent.DEVELOP;
                new StringBuilder("    >> [AdRequestComponent] thread name-->").append(Thread.currentThread().getName());
                AuthorityManager.getInstance();
                // The model must already be in the context. If it is missing, getAdUnitId throws
                // and the outer catch reports 20106.
                final AdModel model = (AdModel) flowContext.get("default_ad_model");
                String adUnitId = model.getAdUnitId();
                AdFormat format = AdFormat.fromString(model.format);
                Map<String, Object> pri = new HashMap<>();
                int polling = 0;
                // polling is 1 only when the context holds is_auto_load set to true, otherwise 0;
                // the success path recomputes it the same way.
                if (flowContext.has("is_auto_load")) {
                    polling = ((Boolean) flowContext.get("is_auto_load")) ? 1 : 0;
                }
                pri.put("polling", polling);
                JSONObject request = config.optJSONObject("requestParameters");
                if (request != null) {
                    // Custom data is merged after polling, so a customData key named polling
                    // replaces that value.
                    pri.putAll(JsonHelper.toMap(request.optJSONObject("customData")));
                }
                // sdk_request_id is put after the custom data and wins over a custom key of the
                // same name. extraMap below is merged last and can override both.
                pri.put("sdk_request_id", flowContext.get("adSessionId"));
                Map extraM = (Map) flowContext.get("extraMap");
                // extraMap is removed from the context as soon as it is read, so it applies to
                // this one request only.
                flowContext.remove("extraMap");
                if (extraM != null) {
                    pri.putAll(extraM);
                }
                // The bid token may be null. On success, whether it is empty decides the isHB
                // value.
                CampaignRequest par2 = new CampaignRequest(format, adUnitId, ContextProvider.getInstance().getContext(), (String) flowContext.get("bidToken"), pri);
                par2.listener = new CampaignRequestListener() {
                    @Override
                    public final void onErrorResponse(VolleyError par2) {
                        String str = VallaniaLog.LOGTAG;
                        String par;
                        TrackManager trackManager = TrackManager.getInstance();
                        TrackEvent2 trackEv = new TrackEvent2(flowContext, "request_failed");
                        try {
                            // This first pass only builds the error_msg text for tracking. Types
                            // 1, 2 and 3 use the default messages of codes 20105, 20107 and 20110,
                            // and type 8 keeps the server message. Other types keep the error's
                            // own message or a fixed placeholder.
                            if (par2 instanceof SdkNetworkError) {
                                SdkNetworkError networkError = (SdkNetworkError) par2;
                                int errorType = CampaignErrorType.indexOf(networkError.errorType);
                                if (errorType == 1) {
                                    par = ComponentError.getDefaultMessage(20105);
                                } else if (errorType == 2) {
                                    par = ComponentError.getDefaultMessage(20107);
                                } else if (errorType == 3) {
                                    par = ComponentError.getDefaultMessage(20110);
                                } else if (errorType == 8) {
                                    par = networkError.getMessage();
                                } else {
                                    par = TextUtils.isEmpty(par2.getMessage()) ? "SDKNetworkError msg is null" : par2.getMessage();
                                }
                            } else {
                                par = par2 == null || TextUtils.isEmpty(par2.getMessage()) ? "network error msg is null" : par2.getMessage();
                            }
                        } catch (Exception E) {
                            // If building the text throws, the exception's message is tracked
                            // instead.
                            par = E.getMessage();
                        }
                        trackEv.put("error_msg", par);
                        trackEv.put("duration", SystemClock.elapsedRealtime() - requestStartTime);
                        trackManager.track(trackEv);

                        TrackManager track2 = TrackManager.getInstance();
                        TrackEvent2 trackEvent3 = new TrackEvent2(flowContext, "load_lifecycle");
                        // A second event records the failure in the load lifecycle with site
                        // request_failed.
                        trackEvent3.put("site", "request_failed");
                        track2.track(trackEvent3);

                        try {
                            // The second pass maps the same error type to the reported
                            // ComponentError: 1 gives 20105 with "load failed no ad fill", 2 gives
                            // 20107, 3 gives 20110, 8 gives 20104 with the server message, and any
                            // other type gives 20108. A non-SdkNetworkError or null error gives
                            // 20106. For example, a type 1 error is tracked with the default 20105
                            // message, reported as 20105, and resets AdSettings in
                            // onRequestFailed.
                            if (par2 instanceof SdkNetworkError) {
                                SdkNetworkError networkError = (SdkNetworkError) par2;
                                VallaniaLog.AdLogEvent adLogEvent = VallaniaLog.AdLogEvent.DEVELOP;
                                new StringBuilder("[AdRequestComponent]  error :").append(networkError.getMessage());
                                String str2 = VallaniaLog.LOGTAG;
                                int errorType = CampaignErrorType.indexOf(networkError.errorType);
                                if (errorType == 1) {
                                    onRequestFailed(flowContext, ComponentError.createCustomMsg(20105, "load failed no ad fill"), completion);
                                } else if (errorType == 2) {
                                    onRequestFailed(flowContext, ComponentError.create(20107), completion);
                                } else if (errorType == 3) {
                                    onRequestFailed(flowContext, ComponentError.create(20110), completion);
                                } else if (errorType == 8) {
                                    onRequestFailed(flowContext, ComponentError.createCustomMsg(20104, networkError.getMessage()), completion);
                                } else {
                                    onRequestFailed(flowContext, ComponentError.createCustomInternalMsg(20108,
                                            !TextUtils.isEmpty(par2.getMessage()) ? par2.getMessage() : "SDKNetworkError msg is null"), completion);
                                }
                            } else {
                                onRequestFailed(flowContext, ComponentError.createCustomInternalMsg(20106,
                                        par2 != null && !TextUtils.isEmpty(par2.getMessage()) ? par2.getMessage() : "network error msg is null"), completion);
                            }
                            String str3 = VallaniaLog.LOGTAG;
                        } catch (Exception e) {
                            // Any exception during the mapping still ends the load, as 20106
                            // carrying that exception's message.
                            onRequestFailed(flowContext, ComponentError.createCustomInternalMsg(20106, e.getMessage()), completion);
                        }
                    }

                    @Override
                    public final void onSuccess(AdResponse response) {
                        String str = VallaniaLog.LOGTAG;

                        TrackManager trackManager = TrackManager.getInstance();
                        // The success event is tracked before the response is processed, so it is
                        // recorded even if processing below fails.
                        TrackEvent2 eventRecord = new TrackEvent2(response, flowContext, "request_success");
                        eventRecord.put("response_status", "success");
                        eventRecord.put("duration", SystemClock.elapsedRealtime() - requestStartTime);
                        trackManager.track(eventRecord);

                        try {
                            // isHB is 1 when the context holds a non-empty bidToken, else 0.
                            response.setIsHB(!TextUtils.isEmpty((CharSequence) flowContext.get("bidToken")) ? 1 : 0);
                            int polling = 0;
                            if (flowContext.has("is_auto_load")) {
                                polling = ((Boolean) flowContext.get("is_auto_load")) ? 1 : 0;
                            }
                            response.setPolling(polling);
                            // adResponse and adType go into the context for components that read
                            // it after this one.
                            flowContext.put("adResponse", response);
                            flowContext.put("adType", response.getAdType());
                            // Usage is recorded only for loads not started by auto-load (polling
                            // 0).
                            if (polling == 0) {
                                AdUsageTracker.record(flowContext, response.getId());
                            }

                            try {
                                // startRequest reports success; if it throws, the load is reported
                                // as failed with 20106 instead.
                                startRequest(flowContext, completion);
                            } catch (Exception e) {
                                onRequestFailed(flowContext, ComponentError.createCustomInternalMsg(20106, "handleAdSuccess error " + e.getMessage()), completion);
                            }
                        } catch (Exception e) {
                            VallaniaLog.AdLogEvent par2 = VallaniaLog.AdLogEvent.DEVELOP;
                            BannerLogger.e("[AdRequestComponent] adlistener onSuccess callback failed :", e);
                            String str2 = VallaniaLog.LOGTAG;
                        }
                    }
                };

                // Any format other than the four named ones, including a null format, is tracked
                // as INTERSTITIAL.
                String formatName = format == AdFormat.BANNER ? "BANNER"
                        : format == AdFormat.NATIVE ? "NATIVE"
                        : format == AdFormat.REWARDED_VIDEO ? "REWARDED_VIDEO"
                        : format == AdFormat.SPLASH ? "SPLASH" : "INTERSTITIAL";

                TrackManager trackManager = TrackManager.getInstance();
                TrackEvent2 loadEvent = new TrackEvent2(flowContext, "load_request");
                // A request without a built request object is tracked with an empty URL.
                loadEvent.put("request_url", par2.request == null ? "" : par2.request.getUrl());
                loadEvent.put("ad_format", formatName);
                trackManager.track(loadEvent);
                // Taken after load_request is tracked and right before send, so durations measure
                // from the send to the callback.
                requestStartTime = SystemClock.elapsedRealtime();

                // Installed through a static setter on Networking rather than on this request. It
                // tracks each reported URL as network_duration against this flow's context.
                Networking.setNetworkMonitorCallback(new NetworkMonitorCallback() {
                    @Override
                    public final void onNetworkDuration(String par) {
                        TrackManager trackManager = TrackManager.getInstance();
                        TrackEvent2 eventRecord = new TrackEvent2(flowContext, "network_duration");
                        eventRecord.put("request_url", par);
                        trackManager.track(eventRecord);
                    }
                });
                par2.send();
            }
        } catch (Exception e2) {
            VallaniaLog.AdLogEvent adLogEvent7 = VallaniaLog.AdLogEvent.DEVELOP;
            BannerLogger.e("[AdRequestComponent] Failed to execute campaign request :", e2);
            String str9 = VallaniaLog.LOGTAG;
            onRequestFailed(flowContext, ComponentError.createCustomInternalMsg(20106, "Failed to execute campaign request " + e2.getMessage()), completion);
        }
    }

    public final void onRequestFailed(final FlowContext par, final ComponentError error, final IComponent.ComponentCallback completion) {
        try {
            // Code 20105 resets the shared AdSettings instance, and 20110 marks loading as blocked
            // in RemoteConfig. Other codes go straight to the status update and the report.
            if (error != null && error.getErrorCode() == 20105) {
                AdSettings.instance.reset();
            }
            if (error != null && error.getErrorCode() == 20110) {
                RemoteConfig.updateLoadBlockedStatus(true);
            }
            // The status is set before reportResult, so whatever the callback triggers already
            // sees load_campaign_status as finish.
            par.put("load_campaign_status", "finish");
            reportResult(completion, false, error, par);
            VallaniaLog.AdLogEvent adLogEvent2 = VallaniaLog.AdLogEvent.DEVELOP;
            new StringBuilder("[AdRequestComponent] ad request failed :").append(error.getMessage());
            String str2 = VallaniaLog.LOGTAG;
        } catch (Exception e) {
            VallaniaLog.AdLogEvent adLogEvent = VallaniaLog.AdLogEvent.DEVELOP;
            BannerLogger.e("    >> [AdRequestComponent] onError Failed: ", e);
            String str = VallaniaLog.LOGTAG;
        }
    }

    public final void startRequest(FlowContext context, ComponentCompletionCallback currentCallback) {
        VallaniaLog.AdLogEvent adLogEvent = VallaniaLog.AdLogEvent.DEVELOP;
        String str = VallaniaLog.LOGTAG;
        // Success is reported first. The stored load-failure count and time are then reset to
        // zero, so the next load starts with no recorded failures.
        reportResult(currentCallback, true, null, context);
        Prefs.put(PrefKeys.LOAD_FAIL_COUNT, 0);
        Prefs.put(PrefKeys.LOAD_FAIL_TIME, 0L);
    }
}
