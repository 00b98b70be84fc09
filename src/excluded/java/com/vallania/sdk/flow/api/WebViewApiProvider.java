/*
 * Runs named operations on one ad web view that lives in a shared FlowContext map. execute first
 * builds a DataInfo from the context's "webViewParams" map and its "show_ad" response, then routes
 * the method name to a static handler. create builds a WebViewState and stores it under
 * "temp_webView". The other handlers read it back through getWebView, so create has to run before
 * them. destroy drops both the parameter map and the stored view. Every outcome goes to the
 * optional callback as a plain Object: TRUE, FALSE, an Exception, a Boolean from the view, the
 * view itself, or a message String.
 */
package com.vallania.sdk.flow.api;

import android.content.Context;
import android.text.TextUtils;

import com.vallania.sdk.ads.banner.BannerLogger;
import com.vallania.sdk.base.common.CommonLog;
import com.vallania.sdk.base.common.ContextProvider;
import com.vallania.sdk.base.common.banner.AdDisplayType;
import com.vallania.sdk.base.common.banner.AdWebViewListener;
import com.vallania.sdk.base.common.banner.BannerAdView;
import com.vallania.sdk.base.common.logging.VallaniaLog;
import com.vallania.sdk.base.common.mraid.MraidAdView;
import com.vallania.sdk.base.common.mraid.v2.MraidV2AdApi;
import com.vallania.sdk.base.common.mraid.v2.MraidV2AdView;
import com.vallania.sdk.base.common.view.WebViewState;
import com.vallania.sdk.base.common.webview.TemplateUtils;
import com.vallania.sdk.base.network.AdResponse;
import com.vallania.sdk.flow.context.FlowContext;
import com.vallania.sdk.flow.model.ComponentIntermediateState;

import java.util.Map;

/**
 * The class has no fields: each handler is static and reads and writes only the FlowContext it is
 * given, so the same flow state is reachable from any instance.
 */
public class WebViewApiProvider implements ApiProvider {
    /**
     * On success the callback receives the stored view object itself. When lookup fails it
     * receives an IllegalArgumentException carrying getWebView's reason, and it receives FALSE if
     * anything throws.
     */
    public static void getView(FlowContext flowContext, ApiResultCallback callback) {
        try {
            Object webView = getWebView(flowContext);
            if (webView instanceof String) {
                Exception e = new IllegalArgumentException(String.valueOf(webView));
                if (callback != null) {
                    callback.onResult(e);
                }
            } else {
                if (callback != null) {
                    callback.onResult(webView);
                }
            }
        } catch (Exception e) {
            VallaniaLog.AdLogEvent event = VallaniaLog.AdLogEvent.DEVELOP;
            String tag = VallaniaLog.LOGTAG;
            if (callback != null) {
                callback.onResult(Boolean.FALSE);
            }
        }
        VallaniaLog.AdLogEvent event = VallaniaLog.AdLogEvent.DEVELOP;
        String tag = VallaniaLog.LOGTAG;
    }

    /**
     * Steps run in order: clear and remove the parameter map, destroy the view, then report TRUE.
     * A failed lookup returns early, so the key cleanup below is skipped in that case.
     */
    public static void destroy(FlowContext flowContext, ApiResultCallback callback) {
        try {
            Object webView = getWebView(flowContext);
            if (webView instanceof String) {
                Exception e = new IllegalArgumentException(String.valueOf(webView));
                if (callback != null) {
                    callback.onResult(e);
                }
                return;
            } else {
                // clear() empties the map in place, so any other reference to this same map also
                // sees it empty; removing the key afterwards stops a later buildDataInfo from
                // finding it.
                Map<String, Object> webViewParams = (Map) flowContext.get("webViewParams");
                if (webViewParams != null) {
                    webViewParams.clear();
                }
                flowContext.remove("webViewParams");
                ((WebViewState) webView).destroy();
                Boolean result = Boolean.TRUE;
                if (callback != null) {
                    callback.onResult(result);
                }
            }
        } catch (Exception e) {
            VallaniaLog.AdLogEvent event = VallaniaLog.AdLogEvent.DEVELOP;
            String tag = VallaniaLog.LOGTAG;
            if (callback != null) {
                callback.onResult(Boolean.FALSE);
            }
        }
        // This is reached after a successful destroy or after a caught exception. As a result, the
        // view reference is dropped from the context even when destroy() threw.
        if (flowContext != null) {
            try {
                flowContext.remove("temp_webView");
            } catch (Exception ignored) {
            }
        }
        VallaniaLog.AdLogEvent event = VallaniaLog.AdLogEvent.DEVELOP;
        String tag = VallaniaLog.LOGTAG;
    }

    // Returns the stored web view, or a String describing why it is unavailable.
    public static Object getWebView(FlowContext flowContext) {
        try {
            if (flowContext == null) {
                // Returning a String instead of throwing lets every caller use one instanceof
                // String test for all failure reasons.
                return "getWebView, ".concat("context is null");
            }
            Object webView = flowContext.get("temp_webView");
            // A missing entry (null) or a value of any other type under the key yields the String
            // reason, so callers never meet a ClassCastException from this lookup.
            if (webView instanceof WebViewState) {
                return webView;
            }
            return "getWebView, ".concat("webView is not a BaseAdView");
        } catch (Exception e) {
            VallaniaLog.AdLogEvent event = VallaniaLog.AdLogEvent.DEVELOP;
            BannerLogger.format("    >> [WebViewApiProvider] getWebView Failed: ", e);
            String tag = VallaniaLog.LOGTAG;
            // This path covers a throwing flowContext.get; callers then see the reason
            // "getWebView, default".
            return "getWebView, default";
        }
    }

    /**
     * Returns null when either the parameter map or the "show_ad" response is absent. execute
     * treats that as failure for every method name, including those like destroy whose handlers do
     * not read DataInfo. A null flowContext throws at the first get, and execute's catch reports
     * it as a message String.
     */
    public static DataInfo buildDataInfo(FlowContext flowContext) {
        Object urlParam;
        Map<String, Object> webViewParams = (Map<String, Object>) flowContext.get("webViewParams");
        if (webViewParams == null) {
            return null;
        }
        // The int constructor, like the no-argument one, has an empty body, so every field starts
        // at its Java default.
        DataInfo dataInfo = new DataInfo(0);
        AdResponse adResponse = (AdResponse) flowContext.get("show_ad");
        if (adResponse == null) {
            return null;
        }
        urlParam = webViewParams.get("urlParams");
        Object mraidParam = webViewParams.get("mraidParams");
        Object listenerParam = webViewParams.get("listenerParams");
        Object displayTypeParam = webViewParams.get("displayTypeParams");
        dataInfo.adResponse = adResponse;
        // Each field is copied only when the stored value has the expected type; otherwise it
        // keeps its default. For example, mraidParams stored as a Long 2 leaves mraidMode at 0, so
        // createWebView picks BannerAdView unless the refactor flag is 1.
        if (urlParam instanceof String) {
            dataInfo.templateUrl = (String) urlParam;
        }
        if (mraidParam instanceof Integer) {
            dataInfo.mraidMode = (Integer) mraidParam;
        }
        if (listenerParam instanceof AdWebViewListener) {
            dataInfo.listener = (AdWebViewListener) listenerParam;
        }
        if (displayTypeParam instanceof AdDisplayType) {
            dataInfo.displayType = (AdDisplayType) displayTypeParam;
        }
        return dataInfo;
    }

    public static void create(DataInfo dataInfo, FlowContext flowContext, ApiResultCallback callback) {
        try {
            AdResponse adResponse = dataInfo.adResponse;
            // Through execute this cannot be null, because buildDataInfo already returned null for
            // a missing response; the check matters for direct callers.
            if (adResponse == null) {
                Exception e = new IllegalArgumentException("create, adResponse is null");
                if (callback != null) {
                    callback.onResult(e);
                }
                return;
            }
            Context context = ContextProvider.getInstance().getContext();
            // This branch returns, so createWebView is never reached with a null context and the
            // callback receives only this exception.
            if (context == null) {
                Exception e = new IllegalArgumentException("create, contextTemp is null");
                if (callback != null) {
                    callback.onResult(e);
                }
                return;
            }
            // The view is stored before TRUE is reported, so a callback that immediately triggers
            // load finds it. put replaces whatever was stored under the key before.
            flowContext.put("temp_webView", createWebView(dataInfo, context, adResponse));
            VallaniaLog.AdLogEvent event = VallaniaLog.AdLogEvent.DEVELOP;
            String tag = VallaniaLog.LOGTAG;
            Boolean result = Boolean.TRUE;
            if (callback != null) {
                callback.onResult(result);
            }
        } catch (Exception e) {
            VallaniaLog.AdLogEvent event = VallaniaLog.AdLogEvent.DEVELOP;
            String tag = VallaniaLog.LOGTAG;
            if (callback != null) {
                callback.onResult(e);
            }
        }
    }

    /**
     * The implementation is chosen in this order. A refactor flag of 1 gives MraidV2AdView
     * whatever the mode; otherwise mode 0 gives BannerAdView, and any other mode, such as 2, gives
     * MraidAdView. INTERSTITIAL yields fullScreen true and endCard false; END_CARD yields both
     * true; any other type, or null, yields both false.
     */
    public static WebViewState createWebView(DataInfo dataInfo, Context context,
                                                          AdResponse adResponse) {
        boolean isInterstitial = dataInfo.displayType == AdDisplayType.INTERSTITIAL;
        boolean isEndCard = dataInfo.displayType == AdDisplayType.END_CARD;
        boolean isFullScreen = isInterstitial | isEndCard;
        WebViewState adWebView;
        if (adResponse.getEnabledMraidRefactor() == 1) {
            MraidV2AdApi mraidV2AdApi = new MraidV2AdApi(context, adResponse);
            mraidV2AdApi.fullScreen = isFullScreen;
            mraidV2AdApi.endCard = isEndCard;
            mraidV2AdApi.mraidMode = dataInfo.mraidMode;
            adWebView = new MraidV2AdView(mraidV2AdApi);
        } else if (dataInfo.mraidMode == 0) {
            // This branch is built without the Context argument and receives only the end-card
            // flag, not the full-screen flag.
            adWebView = new BannerAdView(null, adResponse, isEndCard);
        } else {
            adWebView = new MraidAdView(context, adResponse, isFullScreen, isEndCard);
        }
        // The listener is null when "listenerParams" was absent or of the wrong type; it is
        // applied the same way in all three branches.
        adWebView.setAdWebViewListener(dataInfo.listener);
        return adWebView;
    }

    /**
     * The template string must be non-empty and pass TemplateUtils.isBase64. It is then handed to
     * loadUrl unchanged, and TRUE is reported right after loadUrl returns.
     */
    public static void load(DataInfo dataInfo,
                                   FlowContext flowContext, ApiResultCallback callback) {
        try {
            Object webView = getWebView(flowContext);
            if (webView instanceof String) {
                Exception e = new IllegalArgumentException(String.valueOf(webView));
                if (callback != null) {
                    callback.onResult(e);
                }
                return;
            }
            String templateUrl = dataInfo.templateUrl;
            // TextUtils.isEmpty covers both null and "", so isBase64 is only asked about a
            // non-empty string.
            if (TextUtils.isEmpty(templateUrl) || !TemplateUtils.isBase64(templateUrl)) {
                Exception e = new IllegalArgumentException("templateUrl is null or not base64");
                if (callback != null) {
                    callback.onResult(e);
                }
                return;
            }
            ((WebViewState) webView).loadUrl(templateUrl);
            VallaniaLog.AdLogEvent event = VallaniaLog.AdLogEvent.DEVELOP;
            String tag = VallaniaLog.LOGTAG;
            Boolean result = Boolean.TRUE;
            if (callback != null) {
                callback.onResult(result);
            }
        } catch (Exception e) {
            VallaniaLog.AdLogEvent event = VallaniaLog.AdLogEvent.DEVELOP;
            String tag = VallaniaLog.LOGTAG;
            if (callback != null) {
                callback.onResult(e);
            }
        }
    }

    /**
     * Replaces the view's listener with the one from "listenerParams", which may be null. Unlike
     * load, an exception after lookup is reported as FALSE rather than as the exception object.
     */
    public static void setListener(DataInfo dataInfo, FlowContext flowContext, ApiResultCallback callback) {
        try {
            Object webView = getWebView(flowContext);
            if (webView instanceof String) {
                Exception e = new IllegalArgumentException(String.valueOf(webView));
                if (callback != null) {
                    callback.onResult(e);
                }
                return;
            }
            ((WebViewState) webView).setAdWebViewListener(dataInfo.listener);
            Boolean result = Boolean.TRUE;
            if (callback != null) {
                callback.onResult(result);
            }
            VallaniaLog.AdLogEvent event = VallaniaLog.AdLogEvent.DEVELOP;
            String tag = VallaniaLog.LOGTAG;
        } catch (Exception e) {
            VallaniaLog.AdLogEvent event = VallaniaLog.AdLogEvent.DEVELOP;
            String tag = VallaniaLog.LOGTAG;
            if (callback != null) {
                callback.onResult(Boolean.FALSE);
            }
        }
    }

    /**
     * Detaches the listener from the view and also removes "listenerParams". A later buildDataInfo
     * therefore yields a null listener, and a later create or setListener attaches none.
     */
    public static void clearListener(FlowContext flowContext, ApiResultCallback callback) {
        try {
            Object webView = getWebView(flowContext);
            if (webView instanceof String) {
                Exception e = new IllegalArgumentException(String.valueOf(webView));
                if (callback != null) {
                    callback.onResult(e);
                }
                return;
            }
            ((WebViewState) webView).setAdWebViewListener(null);
            if (((Map) flowContext.get("webViewParams")) != null) {
                Map<String, Object> webViewParams = (Map) flowContext.get("webViewParams");
                if (webViewParams != null) {
                    webViewParams.remove("listenerParams");
                }
            }
            Boolean result = Boolean.TRUE;
            if (callback != null) {
                callback.onResult(result);
            }
            VallaniaLog.AdLogEvent event = VallaniaLog.AdLogEvent.DEVELOP;
            String tag = VallaniaLog.LOGTAG;
        } catch (Exception e) {
            VallaniaLog.AdLogEvent event = VallaniaLog.AdLogEvent.DEVELOP;
            String tag = VallaniaLog.LOGTAG;
            if (callback != null) {
                callback.onResult(Boolean.FALSE);
            }
        }
    }

    /**
     * The callback receives the view's own isReady value, so FALSE here means the view answered
     * "not ready", not that the call failed. Call failures arrive as an Exception.
     */
    public static void isReady(FlowContext flowContext, ApiResultCallback callback) {
        try {
            Object webView = getWebView(flowContext);
            if (webView instanceof String) {
                Exception e = new IllegalArgumentException(String.valueOf(webView));
                if (callback != null) {
                    callback.onResult(e);
                }
                return;
            }
            Boolean result = ((WebViewState) webView).isReady();
            if (callback != null) {
                callback.onResult(result);
            }
            VallaniaLog.AdLogEvent event = VallaniaLog.AdLogEvent.DEVELOP;
            String tag = VallaniaLog.LOGTAG;
        } catch (Exception e) {
            VallaniaLog.AdLogEvent event = VallaniaLog.AdLogEvent.DEVELOP;
            String tag = VallaniaLog.LOGTAG;
            if (callback != null) {
                callback.onResult(e);
            }
        }
    }

    /**
     * The callback is called only on the failure paths; after onPause returns, nothing is
     * reported.
     */
    public static void pause(FlowContext flowContext, ApiResultCallback callback) {
        try {
            Object webView = getWebView(flowContext);
            if (webView instanceof String) {
                Exception e = new IllegalArgumentException(String.valueOf(webView));
                if (callback != null) {
                    callback.onResult(e);
                }
                return;
            }
            ((WebViewState) webView).onPause();
            VallaniaLog.AdLogEvent event = VallaniaLog.AdLogEvent.DEVELOP;
            String tag = VallaniaLog.LOGTAG;
        } catch (Exception e) {
            VallaniaLog.AdLogEvent event = VallaniaLog.AdLogEvent.DEVELOP;
            String tag = VallaniaLog.LOGTAG;
            if (callback != null) {
                callback.onResult(Boolean.FALSE);
            }
        }
    }

    /**
     * Mirrors pause: a lookup failure gives an Exception, an exception gives FALSE, and a
     * successful onResume reports nothing.
     */
    public static void resume(FlowContext flowContext, ApiResultCallback callback) {
        try {
            Object webView = getWebView(flowContext);
            if (webView instanceof String) {
                Exception e = new IllegalArgumentException(String.valueOf(webView));
                if (callback != null) {
                    callback.onResult(e);
                }
                return;
            }
            ((WebViewState) webView).onResume();
            VallaniaLog.AdLogEvent event = VallaniaLog.AdLogEvent.DEVELOP;
            String tag = VallaniaLog.LOGTAG;
        } catch (Exception e) {
            VallaniaLog.AdLogEvent event = VallaniaLog.AdLogEvent.DEVELOP;
            String tag = VallaniaLog.LOGTAG;
            if (callback != null) {
                callback.onResult(Boolean.FALSE);
            }
        }
    }

    /**
     * Of the parameters, only methodName, flowContext and callback are read; the remaining
     * arguments are ignored. Note the wire names "is_ready", "paused" and "resumed", which differ
     * from their handler names.
     */
    @Override
    public final void execute(String methodName, Object param, ComponentIntermediateState componentIntermediateState,
                               FlowContext flowContext, boolean flag,
                               ApiResultCallback callback) {
        try {
            DataInfo dataInfo = buildDataInfo(flowContext);
            if (dataInfo == null) {
                // For methodName "load" this reads "Execute failed: load  param is not a
                // DataInfo"; the callback gets FALSE, not this text.
                String message = "Execute failed: " + methodName + "  param is not a DataInfo";
                VallaniaLog.AdLogEvent event = VallaniaLog.AdLogEvent.DEVELOP;
                "WebViewApiProvider  ".concat(message);
                String tag = VallaniaLog.LOGTAG;
                if (callback != null) {
                    callback.onResult(Boolean.FALSE);
                }
                return;
            }
            VallaniaLog.AdLogEvent event = VallaniaLog.AdLogEvent.DEVELOP;
            String tag = VallaniaLog.LOGTAG;
            switch (methodName) {
                case "create":
                    create(dataInfo, flowContext, callback);
                    return;
                case "load":
                    load(dataInfo, flowContext, callback);
                    return;
                case "setListener":
                    setListener(dataInfo, flowContext, callback);
                    return;
                case "destroy":
                    destroy(flowContext, callback);
                    return;
                case "getView":
                    getView(flowContext, callback);
                    return;
                case "clearListener":
                    clearListener(flowContext, callback);
                    return;
                case "is_ready":
                    isReady(flowContext, callback);
                    return;
                case "paused":
                    pause(flowContext, callback);
                    return;
                case "resumed":
                    resume(flowContext, callback);
                    return;
                default:
                    // For methodName "start" the callback receives the String "Unknown method:
                    // start", which is distinct from the Boolean and Exception results.
                    String message = "Unknown method: " + methodName;
                    "WebViewApiProvider  ".concat(message);
                    if (callback != null) {
                        callback.onResult(message);
                        return;
                    }
                    return;
            }
        } catch (Exception e) {
            // For example, a null flowContext with methodName "create" gives " execute failed:
            // create  Exception = java.lang.NullPointerException", followed by any exception
            // message.
            String message = " execute failed: " + methodName + "  Exception = " + e;
            VallaniaLog.AdLogEvent event = VallaniaLog.AdLogEvent.DEVELOP;
            CommonLog.format("WebViewApiProvider execute failed: ", methodName);
            String tag = VallaniaLog.LOGTAG;
            if (callback != null) {
                callback.onResult(message);
            }
        }
    }

    /**
     * A mutable holder filled field by field in buildDataInfo and read by create, createWebView,
     * load and setListener. A field left unset keeps its default: null, or 0 for mraidMode, which
     * selects BannerAdView when the refactor flag is not 1.
     */
    public static class DataInfo {
        public AdResponse adResponse;
        public int mraidMode;
        public AdWebViewListener listener;
        public AdDisplayType displayType;
        public String templateUrl;

        public DataInfo() {}

        public DataInfo(int i) {}
    }
}
