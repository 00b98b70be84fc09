/*
 * Turns ad click requests into URL-handling attempts and reports each outcome as an ApiResult
 * through the caller's callback. execute reads the AdResponse from the flow context, takes a view
 * context and an inner web-view host out of the component extras, and dispatches by method name.
 * The end-card, video and plain-URL paths all end in clickThroughUrl, which first tries the
 * special actions (inline install, default URL, deep link, fallback URL, in-app browser) through
 * ExtraParams. When that does not succeed, it falls back to handleClickThroughUrl, which resolves
 * redirects, may fetch an inline-install URL for app-market links, and runs the configured action
 * list on the final URL. Resolved URLs and inline-install URLs are cached in the FlowContext with
 * an expiry time taken from the remote click settings.
 */
package com.vallania.sdk.flow.api;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.vallania.sdk.base.common.AdFormat;
import com.vallania.sdk.base.common.ContextProvider;
import com.vallania.sdk.base.common.ExtraParams;
import com.vallania.sdk.base.common.InlineRequestCallback;
import com.vallania.sdk.base.common.ResolveResult;
import com.vallania.sdk.base.common.UrlAction;
import com.vallania.sdk.base.common.UrlCallback;
import com.vallania.sdk.base.common.UrlHandleListener;
import com.vallania.sdk.base.common.UrlHandleResult;
import com.vallania.sdk.base.common.UrlHandlerConfig;
import com.vallania.sdk.base.common.UrlResolveListener;
import com.vallania.sdk.base.common.UrlResolver;
import com.vallania.sdk.base.common.cct.CustomTabActivityHelper;
import com.vallania.sdk.base.common.exception.UrlHandleException;
import com.vallania.sdk.base.common.logging.VallaniaLog;
import com.vallania.sdk.base.common.model.api.ApiResult;
import com.vallania.sdk.base.common.paramter.HttpRequestParameter;
import com.vallania.sdk.base.common.paramter.RequestParameter;
import com.vallania.sdk.base.common.setting.AdSettingsProvider;
import com.vallania.sdk.base.common.setting.RemoteConfig;
import com.vallania.sdk.base.common.setting.model.config.ClickConfigModel;
import com.vallania.sdk.base.common.util.ClickDataUtils;
import com.vallania.sdk.base.common.util.IntentUtils;
import com.vallania.sdk.base.common.webview.InnerWebViewHost;
import com.vallania.sdk.base.network.AdResponse;
import com.vallania.sdk.base.network.InlineUrlRequest;
import com.vallania.sdk.base.network.InlineUrlResponse;
import com.vallania.sdk.base.network.DravivanRequest;
import com.vallania.sdk.base.network.RequestQueueManager;
import com.vallania.sdk.base.network.bean.Companion;
import com.vallania.sdk.base.network.bean.Icon;
import com.vallania.sdk.base.network.bean.VideoResponse;
import com.vallania.sdk.base.network.volley.VolleyError;
import com.vallania.sdk.flow.context.FlowContext;
import com.vallania.sdk.flow.model.ComponentIntermediateState;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 按照规则处理urlAction
 */
public class ClickHandlerApiProvider implements ApiProvider {
    /**
     * 点击结束卡处理
     */
    public final void clickEndCard(
            FlowContext flowContext,
            Context context,
            AdResponse adResponse,
            ApiResultCallback callback) {

        // 1、检查传入参数
        VideoResponse videoResponse = adResponse.getVideoResponse();
        // Without video data there is no click URL to choose, so a failure result goes straight to
        // the callback and the method returns before any URL handling starts.
        if (videoResponse == null) {
            String failReasonStr = "handleAdEndCardClick, but videoResponse in adResponse is null";
            ApiResult error = new ApiResult("", failReasonStr);
            callback.onResult(error);
            return;
        }

        // 2、检查url
        String clickUrlTemp = videoResponse.getClickThroughUrl();
        // The companion (end card) URL wins whenever it is non-empty. For example, video "a" and
        // companion "b" give "b", while companion "" keeps "a".
        Companion companion = videoResponse.getCompanion();
        if (companion != null && !TextUtils.isEmpty(companion.getClickThroughUrl())) {
            clickUrlTemp = companion.getClickThroughUrl();
        }
        if (TextUtils.isEmpty(clickUrlTemp)) {
            String failReasonStr = "handleAdEndCardClick, but clickUrl in companion is null";
            ApiResult error = new ApiResult("", failReasonStr);
            callback.onResult(error);
            return;
        }

        // No web-view host is passed here. clickThroughUrl therefore neither adds the
        // inner_web_view_host param nor forces OPEN_IN_APP_BROWSER to the front of the action
        // list.
        clickThroughUrl(flowContext, context, null, adResponse, clickUrlTemp, callback);
    }


    /**
     * 点击视频处理
     */
    public final void clickVideo(
            FlowContext flowContext,
            Context context,
            InnerWebViewHost webViewHost,
            AdResponse adResponse,
            ApiResultCallback callback) {

        // 1、如果当前广告webview已经展开，不处理点击
        if (webViewHost != null && webViewHost.isAvailable() && (webViewHost.isExpanded())) {
            // A click on the video while the inner web view is expanded is reported as a failure
            // instead of being handled. This keeps a second page from opening on top of the
            // expanded one.
            VallaniaLog.d("handleAdVideoClick ignored, inner webview is expanded");
            ApiResult error = new ApiResult("", "handleAdVideoClick ignored, inner webview is expanded");
            callback.onResult(error);
            return;
        }

        // 2、检查url是否可以点击
        VideoResponse videoResponse = adResponse.getVideoResponse();
        if (videoResponse == null) {
            String failReasonStr = "handleAdVideoClick, but videoResponse in adResponse is null";
            ApiResult error = new ApiResult("", failReasonStr);
            callback.onResult(error);
            return;
        }
        // Unlike the end card, only the video's own click-through URL is used here, and no
        // companion URL is considered.
        String clickUrlTemp = videoResponse.getClickThroughUrl();
        if (TextUtils.isEmpty(clickUrlTemp)) {
            String failReasonStr = "handleAdVideoClick, but clickUrl in videoResponse is null";
            ApiResult error = new ApiResult("", failReasonStr);
            callback.onResult(error);
            return;
        }

        // The host is passed on. If it is non-null, clickThroughUrl can add it as a param and put
        // OPEN_IN_APP_BROWSER first.
        clickThroughUrl(flowContext, context, webViewHost, adResponse, clickUrlTemp, callback);
    }


    /**
     * 点击AdChoices，直接去浏览器打开
     */
    public static void clickAdChoices(
            AdResponse adResponse,
            ApiResultCallback callback) {

        // 1、检查传入参数
        VideoResponse videoResponse = adResponse.getVideoResponse();
        if (videoResponse == null) {
            String failReasonStr = "handleAdChoicesClick, but videoResponse in adResponse is null";
            ApiResult error = new ApiResult("", failReasonStr);
            callback.onResult(error);
            return;
        }
        Icon[] icons = videoResponse.getIcon();
        // Only the first icon is used. An array that is null, empty, or whose first element is
        // null ends the click with a failure result.
        if (icons == null || icons.length == 0) {
            String failReasonStr = "handleAdEndCardClick, but icons in videoResponse is null or empty";
            ApiResult error = new ApiResult("", failReasonStr);
            callback.onResult(error);
            return;
        }
        Icon icon = icons[0];
        if (icon == null) {
            String failReasonStr = "handleAdEndCardClick, but icon in icons is null";
            ApiResult error = new ApiResult("", failReasonStr);
            callback.onResult(error);
            return;
        }

        // 2、检查url
        String clickUrlTemp = icon.getClickThroughUrl();
        // The icon URL bypasses clickThroughUrl entirely: there is no redirect resolution, no
        // special actions and no caching, only a direct browser intent.
        if (TextUtils.isEmpty(clickUrlTemp)) {
            String failReasonStr = "handleAdVideoClick, but clickUrl in icon is null";
            ApiResult error = new ApiResult("", failReasonStr);
            callback.onResult(error);
            return;
        }

        // 3、直接用浏览器打开
        openUrlDirect(clickUrlTemp, callback);
    }

    /**
     * 直接在浏览器打开url
     */
    public static void openUrlDirect(String url, ApiResultCallback callback) {
        // This uses the process-wide context from ContextProvider, not any caller view context.
        // The intent therefore starts from whatever context that provider holds.
        try {
            Context context = ContextProvider.getInstance().getContext();
            if (context == null) {
                String failReasonStr = "handleClickDirect, context is null, click false";
                ApiResult error = new ApiResult("", failReasonStr);
                callback.onResult(error);
            } else {
                Uri uri = Uri.parse(url);
                String errorMessage = "Unable to load native browser url: " + uri;
                // The check asks the native-browser action whether it accepts this URI. A refusal
                // is thrown and then turned into a failure result by the catch below.
                if (!UrlAction.OPEN_NATIVE_BROWSER.shouldTryHandlingUrl(uri)) {
                    throw new UrlHandleException("Browser not support " + uri, 0);
                }
                IntentUtils.startActivity(context, new Intent(Intent.ACTION_VIEW, uri), errorMessage);
                String urlAction = UrlAction.OPEN_NATIVE_BROWSER.name();
                // On success the same URL is reported as both source and final URL, with redirect
                // status 0, because no resolution happens on this path.
                ApiResult successResult = new ApiResult(urlAction, url, url, 0);
                callback.onResult(successResult);
            }
        } catch (Exception e) {
            // Any exception, including the refusal thrown above, becomes a failure result carrying
            // the URL in its first field and the exception text as the reason.
            String errorMsg = e.toString();
            ApiResult error = new ApiResult(url, errorMsg);
            callback.onResult(error);
        }
    }

    // 处理click url的统一入口
    public final void clickThroughUrl(FlowContext flowContext,
                                      Context context,
                                      InnerWebViewHost webViewHost,
                                      AdResponse adResponse,
                                      String clickUrlTemp,
                                      ApiResultCallback callback) {

        // This wrapper gives the special-URL attempt priority. A successful ApiResult reaches the
        // caller unchanged. Any other result, whether a failure, a non-ApiResult value or one of
        // the early exits below, starts the normal click-through path with the original callback.
        ApiResultCallback newCallback = new ApiResultCallback() {
            @Override
            public void onResult(Object result) {
                if (result instanceof ApiResult) {
                    ApiResult jadResult = (ApiResult) result;
                    if (jadResult.success) {
                        callback.onResult(result);
                        return;
                    }
                }

                // 特殊链接未处理成功时，继续处理click through url
                handleClickThroughUrl(flowContext, context, adResponse, clickUrlTemp, callback);
            }
        };

        try {
            HashMap<String, Object> params = new HashMap<String, Object>();
            // This returns true only when the response itself supplies an inline-install, default,
            // deep-link or fallback URL. A cached inline-install URL or a bundle id alone leaves
            // it false.
            boolean configSuccess = configSpecialUrlParams(flowContext, adResponse, params);

            // 处理内嵌webView参数
            if (webViewHost != null && webViewHost.isAvailable()) {
                // An available inner web view counts as something special to open, so the special
                // path runs even when the response has no special URLs.
                params.put("inner_web_view_host", webViewHost);
                configSuccess = true;
            }

            if (!configSuccess) {
                // Sending this failure through newCallback is what moves the click on to
                // handleClickThroughUrl. The caller only sees it if that later path also fails.
                ApiResult result = new ApiResult("", "click failed, no special url");
                newCallback.onResult(result);
                VallaniaLog.d("handleClickSpecialUrl, click failed, no special url");
                return;
            }

            UrlHandlerConfig config = new UrlHandlerConfig();
            config.scene = "default";
            config.params = params;
            config.listener = new UrlHandleListener() {
                @Override
                public void onSuccess(final UrlHandleResult success) {
                    VallaniaLog.d("click special url success, successResult = " + success);

                    // The redirect status stays 0 unless the URL handler stored an Integer under
                    // this key in the shared params map.
                    int redirectStatus = 0;
                    Object statusValue = params.get("click_url_redirect_status");
                    if (statusValue instanceof Integer) {
                        redirectStatus = (int) statusValue;
                    }

                    boolean isAppInstall = ClickDataUtils.isAppInstall(params);
                    String urlAction = success.urlAction.name();
                    // The result records the action name that succeeded, the original click URL,
                    // the URL the handler actually used, and the redirect status.
                    ApiResult successResult = new ApiResult(urlAction, clickUrlTemp, success.url, redirectStatus);
                    successResult.appInstall = isAppInstall;
                    successResult.details = success.details;

                    newCallback.onResult(successResult);
                }

                @Override
                public void onFailure(UrlHandleResult fail) {
                    VallaniaLog.d("click special url failed, failResult = " + fail);

                    // The failure names the last action that failed. Because it goes through
                    // newCallback, it triggers the click-through fallback rather than ending the
                    // click.
                    String errorMsg = "click special failed, lastFailedUrlAction = " + fail.urlAction.name();
                    ApiResult error = new ApiResult(clickUrlTemp, errorMsg);
                    error.details = fail.details;
                    newCallback.onResult(error);

                }
            };

            List<UrlAction> urlActions = new ArrayList<>();

            // The response's special sequence sets the order of actions to try. An empty sequence,
            // or one that parses to no actions, uses SUPPORTED_SPECIAL_URL_ACTIONS instead.
            String clickSequence = adResponse.getClickSpecialSequence();
            if (!TextUtils.isEmpty(clickSequence)) {
                List<UrlAction> urlActionsTemp = UrlAction.parseActions(clickSequence);
                urlActions.addAll(urlActionsTemp);

                if (urlActions.isEmpty()) {
                    urlActions.addAll(UrlAction.SUPPORTED_SPECIAL_URL_ACTIONS);
                }
            } else {
                urlActions.addAll(UrlAction.SUPPORTED_SPECIAL_URL_ACTIONS);
            }

            // This tests only that a host was passed, not whether it is available. Any non-null
            // host makes sure the in-app browser is tried first, unless the sequence already names
            // it somewhere.
            boolean mustIncludeInnerWebView =
                    webViewHost != null && !urlActions.contains(UrlAction.OPEN_IN_APP_BROWSER);
            // 如果需要强制添加内嵌webView，放到首位
            if (mustIncludeInnerWebView) {
                urlActions.add(0, UrlAction.OPEN_IN_APP_BROWSER);
            }

            // The config's list is cleared first, so only the actions chosen above are attempted,
            // in this order.
            config.urlActions.clear();
            config.urlActions.addAll(urlActions);
            ExtraParams extraParams = new ExtraParams(config);

            // A null caller context falls back to the process-wide context. If both are null, the
            // click fails and the fallback path takes over.
            Context contextTemp = context;
            if (contextTemp == null) {
                contextTemp = ContextProvider.getInstance().getContext();
            }
            if (contextTemp == null) {
                String failReasonStr = "handleClickSpecialUrl, context is null, click false";
                ApiResult error = new ApiResult("", failReasonStr);
                newCallback.onResult(error);
                return;
            }

            VallaniaLog.d("processClickAllTasks, context = " + context + ", clickUrlTemp = " + clickUrlTemp);
            extraParams.handleUrl(contextTemp, clickUrlTemp, false);

        } catch (Throwable e) {
            String reason = "handleClickSpecialUrl, Exception = " + e;
            ApiResult error = new ApiResult("", reason);
            newCallback.onResult(error);

            VallaniaLog.d("handleClickSpecialUrl, Exception " + e);
        }
    }


    public static boolean configSpecialUrlParams(FlowContext flowContext,
                                                 AdResponse adResponse,
                                                 HashMap<String, Object> params) {
        // This fills params with the special-URL inputs and reports whether any of them can
        // actually drive a special action.
        boolean configSuccess = false;
        try {

            // 处理内联下载参数
            String marketInstallUrlFromCache = getCachedInlineInstallUrl(flowContext);
            // The cached inline-install URL is put first, so a URL carried by the response
            // overwrites it. For example, cache "x" with response "y" stores "y", while cache "x"
            // with no response URL stores "x" but leaves the result false.
            if (!TextUtils.isEmpty(marketInstallUrlFromCache)) {
                params.put("clickInlineInstall", marketInstallUrlFromCache);
            }
            if (adResponse.getVideoResponse() != null && !TextUtils.isEmpty(adResponse.getVideoResponse().getClickInlineInstallUrl())) {
                params.put("clickInlineInstall", adResponse.getVideoResponse().getClickInlineInstallUrl());
                configSuccess = true;
            }

            // 处理默认跳转链接
            if (!TextUtils.isEmpty(adResponse.getDefaultUrl())) {
                params.put("defaultUrl", adResponse.getDefaultUrl());
                configSuccess = true;
            }

            // 处理安装参数
            if (!TextUtils.isEmpty(adResponse.getBundle())) {
                // The bundle id is passed along for install handling but does not count as a
                // special URL by itself.
                params.put("bundleId", adResponse.getBundle());
            }

            // 处理deep链接参数
            if (!TextUtils.isEmpty(adResponse.getDeeplink())) {
                params.put("clickDeepLinkUrl", adResponse.getDeeplink());
                configSuccess = true;
            }

            // 处理备用的Fallback链接
            if (!TextUtils.isEmpty(adResponse.getFallbackUrl())) {
                params.put("clickFallbackUrl", adResponse.getFallbackUrl());
                configSuccess = true;
            }

            // Every successful branch returns here. If an accessor throws, the catch returns
            // whatever flag had been set up to that point, and params may be partly filled.
            return configSuccess;
        } catch (Throwable e) {
            VallaniaLog.e("    >> [ClickHandlerApiProvider] configClickSpecialUrl failed: ", e);
        }

        return configSuccess;
    }

    /**
     * This builds the params map for the normal click-through path. The same map is later passed
     * to resolveUrl, requestInlineApi and processClickAllTasks, which add the redirect status, the
     * in-web-view flag and the inline-install URL to it.
     */
    public static HashMap buildClickData(AdResponse adResponse, FlowContext flowContext, String clickUrlTemp) {

        HashMap params = new HashMap<String, Object>();

        try {

            // 处理原始数据url
            params.put("clickSrcUrl", clickUrlTemp);

            // 处理CCT参数
            if (flowContext != null) {
                // cct
                Object cctHelper = flowContext.get("cct_helper");
                // The custom-tab helper is copied only when the flow context holds one of the
                // right type. Any other value under that key is ignored.
                if (cctHelper instanceof CustomTabActivityHelper) {
                    params.put("cct_helper", cctHelper);
                }
                // The open type comes from the ad-unit settings, looked up by the format derived
                // from the ad type and by the unit id. It is only set when a flow context exists.
                params.put("cct_open_type", AdSettingsProvider.INSTANCE.getAdUnitSettings(AdFormat.fromAdType(adResponse.getAdType()), adResponse.getAdUnitId()).cctOpenType);
            }

            if (!TextUtils.isEmpty(adResponse.getLandingPageUrl())) {
                params.put("landingPageUrl", adResponse.getLandingPageUrl());
            }

            if (!TextUtils.isEmpty(adResponse.getBundle())) {
                // The bundle is stored under this key so requestInlineApi can use it as the target
                // package. That avoids parsing it out of the market URL.
                params.put("inline_install_package", adResponse.getBundle());
            }

            // The orientation is always stored, even when null, as long as nothing above threw.
            params.put("clickSrcOrt", adResponse.getOrt());

            // 原生优先点击序列（跳原生端action）
            if (!TextUtils.isEmpty(adResponse.getClickNativeSequence())) {
                // processClickAllTasks reads this key to choose the action order. Without it,
                // SUPPORTED_URL_ACTIONS is used.
                params.put("clickAction", adResponse.getClickNativeSequence());
            }

            // webView优先点击序列（跳webView端action）
            if (!TextUtils.isEmpty(adResponse.getClickWebViewSequence())) {
                params.put("clickWebViewAction", adResponse.getClickWebViewSequence());
            }

            // If any step throws, the catch still returns the map, with the entries added before
            // the failure.
            return params;
        } catch (Exception e) {
            VallaniaLog.e("    >> [ClickHandlerApiProvider] configClickThroughUrl failed: ", e);
        }

        return params;
    }

    private void handleClickThroughUrl(FlowContext flowContext, Context context, AdResponse adResponse, String clickUrlSrc, ApiResultCallback callback) {
        try {
            String clickUrlTemp = clickUrlSrc;
            VallaniaLog.d("handleClickThroughUrl, clickUrl = " + clickUrlTemp);
            // An empty URL cannot be resolved, so the click ends here with a failure sent directly
            // to the caller's callback.
            if (TextUtils.isEmpty(clickUrlTemp)) {
                String errorStr = "handleClick, clickUrl is empty, click false";
                ApiResult error = new ApiResult("", errorStr);
                callback.onResult(error);
                return;
            }
            HashMap clickData = buildClickData(adResponse, flowContext, clickUrlTemp);
            VallaniaLog.d("handleClickThroughUrl, clickData = " + clickData);

            // Weak references keep the pending asynchronous resolution from holding a view context
            // or flow context alive. A collected flow context ends the click with a failure. A
            // collected context makes processClickAllTasks fall back to the process-wide context.
            WeakReference<Context> contextRef = new WeakReference(context);
            WeakReference<FlowContext> flowContextRef = new WeakReference<FlowContext>(flowContext);

            // 1、处理最终url
            ApiResultCallback tempCallback = callback;
            resolveUrlAndCheckInline(flowContext, clickUrlTemp, clickData,
                    new UrlCallback() {
                        @Override
                        public void onFinished(String targetUrl) {
                            FlowContext flowContext = flowContextRef.get();
                            if (flowContext == null) {
                                String failReasonStr = "handleClick, but context is null";
                                ApiResult error = new ApiResult("", failReasonStr);
                                tempCallback.onResult(error);
                                return;
                            }

                            // A missing status, or one below 5, lets the click proceed. A value of
                            // 5 or more reports a failure instead of opening anything.
                            Integer tempActivityStatus = (Integer) flowContext.get("activity_status");
                            if (tempActivityStatus == null || tempActivityStatus < 5) {

                                Context effectiveContext = contextRef.get();


                                // 2、执行所有点击任务
                                processClickAllTasks(effectiveContext, targetUrl, clickUrlTemp, clickData, tempCallback);

                            } else {
                                String errorStr = "handleClick, but current activity status " + tempActivityStatus + "  can not handle click";
                                VallaniaLog.d(errorStr);
                                ApiResult error = new ApiResult("", errorStr);
                                tempCallback.onResult(error);
                            }

                        }
                    });
        } catch (Exception e) {
            String error = "handleClickThroughUrl, Exception " + e;

            ApiResult result = new ApiResult("", error);
            callback.onResult(result);

            VallaniaLog.e("    >> [ClickHandlerApiProvider] handle failed: ", e);
        }
    }

    /**
     * Runs the configured click actions on the resolved URL and converts the handler's outcome
     * into an ApiResult for the caller.
     */
    private void processClickAllTasks(Context context, String targetUrl, String clickUrl, HashMap clickData, ApiResultCallback callback) {
        VallaniaLog.d("processClickAllTasks, [config success] and start processClickAllTasks, context = " + context + ", targetUrl = " + targetUrl + ", clickData = " + clickData);
        UrlHandlerConfig config = new UrlHandlerConfig();

        config.scene = "default";
        config.params = clickData;
        config.listener = new UrlHandleListener() {
            @Override
            public void onSuccess(final UrlHandleResult success) {
                VallaniaLog.d("click url click success, successResult = " + success);
                int redirectStatus = 0;
                // This map is the one resolveUrl wrote into. A URL resolved with redirects
                // therefore reports its stored status here, while a cache hit or skipped
                // resolution leaves it at 0.
                Object statusValue = clickData.get("click_url_redirect_status");
                if (statusValue instanceof Integer) {
                    redirectStatus = (int) statusValue;
                }

                // clickData may carry clickInlineInstall, added by requestInlineApi, so the
                // install flag is judged from the same shared map.
                boolean isAppInstall = ClickDataUtils.isAppInstall(clickData);
                String urlAction = success.urlAction.name();
                // As in the special path, the result pairs the original click URL with the URL the
                // handler finally used.
                ApiResult successResult = new ApiResult(urlAction, clickUrl, success.url, redirectStatus);
                successResult.appInstall = isAppInstall;
                successResult.details = success.details;

                callback.onResult(successResult);
            }

            @Override
            public void onFailure(UrlHandleResult fail) {
                VallaniaLog.d("click url click failed, failResult = " + fail);
                String urlAction = fail.urlAction.name();
                String errorMsg = "click failed, lastFailedUrlAction = " + urlAction;
                // A failure here is final. No further fallback exists, so the caller receives it
                // with the last failed action's details.
                ApiResult error = new ApiResult(clickUrl, errorMsg);
                error.details = fail.details;
                callback.onResult(error);
            }
        };

        List<UrlAction> urlActions;

        // An action sequence from the response overrides the default order. A sequence that parses
        // to no actions falls back to SUPPORTED_URL_ACTIONS, the general list rather than the
        // special one.
        if (clickData.containsKey("clickAction")) {
            List<UrlAction> urlActionsTemp = UrlAction.parseActions((String) clickData.get("clickAction"));

            if (urlActionsTemp.isEmpty()) {
                urlActionsTemp = UrlAction.SUPPORTED_URL_ACTIONS;
            }

            urlActions = urlActionsTemp;
            config.urlActions.clear();
            config.urlActions.addAll(urlActions);
        } else {
            urlActions = UrlAction.SUPPORTED_URL_ACTIONS;
            config.urlActions.clear();
            config.urlActions.addAll(urlActions);
        }


        ExtraParams extraParams = new ExtraParams(config);

        Context effectiveContext = context;
        if (effectiveContext == null) {
            effectiveContext = ContextProvider.getInstance().getContext();
        }
        // A null context after the fallback cannot start any action, so the click fails before
        // handleUrl is called.
        if (effectiveContext == null) {
            String failReasonStr = "handleClick, context is null, click false";
            ApiResult error = new ApiResult("", failReasonStr);
            callback.onResult(error);
            return;
        }
        extraParams.handleUrl(effectiveContext, targetUrl, false);
    }

    /**
     * 解析url，如果是应用市场链接，则请求内联安装地址
     */
    public final void resolveUrlAndCheckInline(
            FlowContext flowContext,
            String url,
            HashMap params,
            UrlCallback nextCallback) {
        // Resolves redirects first, then, for app-market links when remote settings allow it, asks
        // the server for an inline-install URL before passing the final URL on.
        VallaniaLog.d("resolveUrlAndCheckInline, srcUrl = " + url);
        WeakReference<FlowContext> contextRef = new WeakReference(flowContext);
        UrlCallback callback = new UrlCallback() {
            @Override
            public void onFinished(String resolvedUrl) {
                VallaniaLog.d("resolveUrlAndCheckInline, onFinished, resolvedUrl = " + resolvedUrl);
                // If the flow context has been collected, the resolved URL is passed on without
                // the market check, because no cache could be written.
                FlowContext currentContext = contextRef.get();
                if (currentContext == null) {
                    nextCallback.onFinished(resolvedUrl);
                    return;
                }

                if (!TextUtils.isEmpty(resolvedUrl)) {
                    Uri uri = Uri.parse(resolvedUrl);
                    String scheme = uri.getScheme();
                    String host = uri.getHost();
                    boolean maybeGoogleMarket = false;
                    // This recognises a market link by either of the two market hosts, by the
                    // market scheme, or by scheme-less text starting with either host. For
                    // example, a URL whose scheme is "market" matches even with no host.
                    if ("play.google.com".equalsIgnoreCase(host)
                            || "market.android.com".equalsIgnoreCase(host)
                            || "market".equalsIgnoreCase(scheme)
                            || uri.toString().toLowerCase().startsWith("play.google.com/")
                            || uri.toString().toLowerCase().startsWith("market.android.com/")
                    ) {
                        maybeGoogleMarket = true;
                    }

                    // The inline request only happens when the remote flag equals exactly 1. Any
                    // other value passes the resolved URL straight on.
                    if (maybeGoogleMarket && RemoteConfig.INSTANCE.globalSettings.allowPreloadInline == 1) {
                        requestInlineApi(contextRef, resolvedUrl, params, nextCallback, new InlineRequestCallback() {
                            @Override
                            public void onFallback() {
                                // A failed inline lookup does not fail the click. The resolved URL
                                // continues unchanged.
                                VallaniaLog.d("resolveUrlAndCheckInline, onFinished, market, requestInline failed");
                                if (nextCallback != null) {
                                    nextCallback.onFinished(resolvedUrl);
                                }
                            }
                        });
                    } else {
                        if (nextCallback != null) {
                            nextCallback.onFinished(resolvedUrl);
                        }
                    }
                } else {
                    if (nextCallback != null) {
                        nextCallback.onFinished(resolvedUrl);
                    }
                }
            }
        };

        // resolveUrl may answer synchronously, from the cache or when resolution is disabled, or
        // later from UrlResolver. In every case the callback above runs next.
        resolveUrl(flowContext, url, params, callback);
    }

    private void requestInlineApi(WeakReference<FlowContext> contextRef, String resolvedUrl, HashMap params,
                                  UrlCallback urlCallback, InlineRequestCallback nextCallback) {
        // Both the caller package and the request itself depend on the process-wide context.
        // Without it, the lookup is skipped.
        Context context = ContextProvider.getInstance().getContext();
        String caller_package = null;
        if (context != null) {
            caller_package = context.getApplicationContext().getPackageName();
        }

        String targetPackage = "";
        if (params.get("inline_install_package") instanceof String) {
            targetPackage = (String) params.get("inline_install_package");
        }
        // The bundle from the response is preferred. Only when it is missing is the package read
        // from the market URL's id parameter.
        String targetPackageFinal = extractTargetPackageFromMarketUrl(targetPackage, resolvedUrl);

        // With no package to ask about, or no context to send the request with, the fallback is
        // taken immediately and nothing is queued.
        if (TextUtils.isEmpty(targetPackageFinal) || context == null) {
            nextCallback.onFallback();
            return;
        }

        RequestParameter request = new HttpRequestParameter(1, "https://sdk-api.example/googleInlineUrl");
        // The body carries the target package, this app's package and the resolved click URL, so
        // the server can build an install link for that app.
        request.addBody("target_package", targetPackageFinal);
        request.addBody("caller_package", caller_package);
        request.addBody("click_through", resolvedUrl);

        // 定义收到返回数据的回调函数
        DravivanRequest.Listener listener = new DravivanRequest.Listener() {

            @Override
            public void onSuccessResponse(Object response) {
                // A response with a non-empty url caches it, if the flow context still exists, and
                // stores it in the shared params. The click then continues with the unchanged
                // market URL, so the inline URL travels only through params.
                InlineUrlResponse result = (InlineUrlResponse) response;
                if (result != null && !TextUtils.isEmpty(result.url)) {
                    String inlineUrl = result.url;

                    VallaniaLog.d("resolveUrlAndCheckInline, onFinished, market, requestInline finished, url = " + inlineUrl);

                    FlowContext flowContext = contextRef.get();

                    saveCacheInlineInstallUrl(flowContext, inlineUrl);
                    params.put("clickInlineInstall", inlineUrl);
                    urlCallback.onFinished(resolvedUrl);
                } else {
                    // A response without a usable url is treated like an error, and the resolved
                    // URL continues unchanged.
                    if (nextCallback != null) {
                        nextCallback.onFallback();
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (nextCallback != null) {
                    nextCallback.onFallback();
                }
            }
        };

        InlineUrlRequest jsonArrayRequest = new InlineUrlRequest(context, request, listener);
        // The request runs on the shared request queue, so the listener above is called later and
        // not within this method.
        RequestQueueManager.queue.add(jsonArrayRequest);
    }


    /**
     * A non-empty package from params is returned as is. Otherwise the package comes from the
     * URL's id query parameter, and "" is returned when the parameter is missing or parsing
     * throws.
     */
    private String extractTargetPackageFromMarketUrl(String packageFromParams, String url) {
        String targetPackage = "";
        if (!TextUtils.isEmpty(packageFromParams)) {
            targetPackage = packageFromParams;
        }

        if (TextUtils.isEmpty(targetPackage)) {
            try {
                if (!TextUtils.isEmpty(url)) {
                    String extractUrlTemp = url;
                    // Scheme-less market text is given an https scheme so Uri can parse its query.
                    // For example, a URL that starts with one of the market hosts and carries
                    // "?id=a.b" yields "a.b".
                    if (url.toLowerCase().startsWith("play.google.com/")) {
                        extractUrlTemp = "https://" + url;
                    } else if (url.toLowerCase().startsWith("market.android.com/")) {
                        extractUrlTemp = "https://" + url;
                    }
                    Uri uri = Uri.parse(extractUrlTemp);
                    targetPackage = uri.getQueryParameter("id");
                    if (TextUtils.isEmpty(targetPackage)) {
                        targetPackage = "";
                    }
                }
            } catch (Throwable e) {
                VallaniaLog.e("extractTargetPackageFromMarketUrl, e = ", e);
            }

            VallaniaLog.d("requestInlineApi, targetPackage missing, extracted from url = " + targetPackage);
        }

        return targetPackage;
    }


    /**
     * This stores one inline-install URL per flow context, so each save replaces the previous one,
     * whatever click produced it.
     */
    private static void saveCacheInlineInstallUrl(FlowContext flowContext, String url) {
        try {
            if (flowContext == null) {
                return;
            }

            if (TextUtils.isEmpty(url)) {
                return;
            }

            // 缓存有效时长
            long delayTime = RemoteConfig.INSTANCE.getClickSettings().getConfig().cacheDuration;
            // A cache duration of 0 or less turns caching off.
            if (delayTime <= 0) {
                return;
            }

            // The expiry is an absolute time in milliseconds. For example, a duration of 60000
            // saved at time T expires at T+60000.
            long isValidTime = System.currentTimeMillis() + delayTime;

            flowContext.put("click_inline_install_url", url);
            flowContext.put("click_inline_install_url_expire_time", isValidTime);

            VallaniaLog.d("saveCacheInlineInstallUrl, save success, url = " + url);
        } catch (Throwable e) {
            VallaniaLog.e("saveCacheInlineInstallUrl, Throwable = ", e);
        }

        return;
    }

    /**
     * Returns the cached inline-install URL while it is still valid, and "" in every other case,
     * including a wrongly typed value, which the catch turns into "".
     */
    public static String getCachedInlineInstallUrl(FlowContext flowContext) {
        try {

            if (flowContext == null) {
                VallaniaLog.d("getCachedInlineInstallUrl, flowContext is null");
                return "";
            }

            String url = (String) flowContext.get("click_inline_install_url");
            if (TextUtils.isEmpty(url)) {
                VallaniaLog.d("getCachedInlineInstallUrl, cacheUrl is null");
                return "";
            }

            Long expireTime = (Long) flowContext.get("click_inline_install_url_expire_time");
            if (expireTime == null) {
                VallaniaLog.d("getCachedInlineInstallUrl, expireTime is null");
                return "";
            }

            // The URL stays valid up to and including its expiry instant, because only an expiry
            // strictly earlier than now is rejected.
            if (expireTime < System.currentTimeMillis()) {
                VallaniaLog.d("getCachedInlineInstallUrl, cacheUrl is expired");
                return "";
            }

            VallaniaLog.d("getCachedInlineInstallUrl, cacheUrl is valid, url = " + url);
            return url;
        } catch (Throwable e) {
            VallaniaLog.e("getCachedInlineInstallUrl, Throwable = ", e);
        }

        return "";
    }

    /**
     * Turns srcUrl into its final URL. It uses a cached result when one is still valid; otherwise
     * it follows redirects with UrlResolver within the remote limits.
     */
    private void resolveUrl(FlowContext flowContext, String srcUrl, HashMap params, UrlCallback nextCallback) {
        VallaniaLog.d("resolveUrl, srcUrl = " + srcUrl);

        String cacheUrl = "";

        try {
            if (flowContext != null) {
                // The cache key is the fixed prefix followed by the source URL, so each source URL
                // has its own cached final URL and expiry.
                String cachedUrl = (String) flowContext.get("click_through_final_url" + srcUrl);

                if (!TextUtils.isEmpty(cachedUrl)) {

                    Long expireTime = (Long) flowContext.get("click_through_final_url_expire_time" + srcUrl);
                    if (expireTime != null && expireTime >= System.currentTimeMillis()) {
                        cacheUrl = cachedUrl;
                    }
                }
            }
        } catch (Throwable e) {
            VallaniaLog.e("getCachedUrl, Throwable = ", e);

        }

        // A cache hit skips resolution, so no redirect status or in-web-view flag is written into
        // params for this click.
        if (!TextUtils.isEmpty(cacheUrl)) {
            nextCallback.onFinished(cacheUrl);
            VallaniaLog.d("resolveUrl, cacheUrl is not empty, use cache, cacheUrl = " + cacheUrl);
            return;
        }

        // These defaults apply only when the remote click settings are missing or cannot be read.
        int maxLoopCount = 10;
        long startTimeout = 3000;

        try {
            ClickConfigModel remoteConfigModel = RemoteConfig.INSTANCE.getClickSettings()
                    .getConfig();
            if (remoteConfigModel != null) {
                maxLoopCount = remoteConfigModel.maxRedirectCount;
                startTimeout = remoteConfigModel.resolveTimeout;

                // A truthy loading flag switches to the loading timeout. The flag is then removed
                // so it affects only this one resolution.
                Object withLoading = flowContext.get("click_with_loading");
                if (withLoading instanceof Boolean) {
                    if ((boolean) withLoading) {
                        startTimeout = remoteConfigModel.loadingResolveTimeout;
                    }
                }

                flowContext.remove("click_with_loading");
            }
        } catch (Exception e) {
            // 读取配置失败时使用默认值
        }

        // A redirect limit of 0 or less turns resolution off, and the source URL is used as the
        // target.
        if (maxLoopCount <= 0) {
            VallaniaLog.d("resolveUrl, maxLoopCount is 0, click directly, srcUrl = " + srcUrl);
            nextCallback.onFinished(srcUrl);
        } else {
            // start resolve url
            WeakReference<FlowContext> flowContextRef = new WeakReference(flowContext);
            VallaniaLog.d("resolveUrl, start " + srcUrl);
            // UrlResolver follows at most maxLoopCount redirects within startTimeout and reports
            // through the listener, possibly on a later callback.
            UrlResolver.resolve(srcUrl, maxLoopCount, startTimeout,
                    new UrlResolveListener() {
                        @Override
                        public void onResolved(ResolveResult result) {
                            VallaniaLog.d("resolveUrl, start Resolved Url, finished. result = " + result);
                            // A null result keeps the source URL, so the click can still proceed
                            // without resolution data.
                            String url = srcUrl;
                            if (result != null) {
                                params.put("click_url_redirect_status", result.redirectStatus);
                                params.put("click_url_redirect_in_webview", result.inWebView);
                                url = result.url;
                                // 如果有重定向，保存一级缓存
                                if (result.redirectStatus > 0) {
                                    FlowContext flowContext = flowContextRef.get();
                                    saveCacheUrl(flowContext, srcUrl, url);
                                }
                            }

                            nextCallback.onFinished(url);
                        }
                    });

        }
    }


    /**
     * Caches the final URL under per-source-URL keys, with an expiry of now plus the remote cache
     * duration. A duration of 0 or less disables it.
     */
    private void saveCacheUrl(FlowContext flowContext, String srcUrl, String url) {
        try {
            if (flowContext == null) {
                return;
            }

            if (TextUtils.isEmpty(url)) {
                return;
            }

            // 缓存有效时长
            long delayTime = RemoteConfig.INSTANCE.getClickSettings().getConfig().cacheDuration;
            if (delayTime <= 0) {
                return;
            }

            long isValidTime = System.currentTimeMillis() + delayTime;

            flowContext.put("click_through_final_url" + srcUrl, url);
            flowContext.put("click_through_final_url_expire_time" + srcUrl, isValidTime);

            VallaniaLog.d("saveCacheUrl, save success, url = " + url);
        } catch (Throwable e) {
            VallaniaLog.e("saveCacheUrl, Throwable = ", e);
        }

        return;
    }

    /**
     * Opens a fixed URL in the native browser through openUrlDirect. The catch reports any
     * exception that escapes that call as a failure.
     */
    public static void openVendorSite(AdResponse adResponse, ApiResultCallback callback) {
        String clickUrl = "https://www.sdk-vendor.example/";
        try {
            openUrlDirect(clickUrl, callback);
        } catch (Exception e) {
            String errorMsg = e.toString();
            ApiResult error = new ApiResult(clickUrl, errorMsg);
            callback.onResult(error);
        }
    }

    @Override
    public final void execute(String method, Object parameter, ComponentIntermediateState model, FlowContext flowContext, boolean useCache, ApiResultCallback callback) {
        VallaniaLog.d("handle click start, method = " + method);

        // The start time is captured so that every result path logs the total click duration. The
        // wrapper also skips delivery when no callback was given.
        long startTime = System.currentTimeMillis();
        ApiResultCallback finalCallback = new ApiResultCallback() {
            @Override
            public void onResult(Object result) {
                VallaniaLog.d("click end, cost time = " + (System.currentTimeMillis() - (new Long(startTime))));
                if (callback != null) {
                    callback.onResult(result);
                }
            }
        };

        try {
            // The ad must already be stored in the flow context under this key. A value of another
            // type throws, and the catch below reports it.
            AdResponse adResponse = (AdResponse) flowContext.get("show_ad");

            if (adResponse == null) {
                String errorStr = "handle click method, adResponse is null, methodName = " + method;
                ApiResult error = new ApiResult("", errorStr);
                finalCallback.onResult(error);
                return;
            }

            // 点击Choices图标
            if (TextUtils.equals(method, "handleDravivanChoicesClick")) {
                openVendorSite(adResponse, finalCallback);
                return;
            }

            InnerWebViewHost webViewHost = null;
            Context context = null;

            // 处理自定义参数
            if (model != null) {
                // The view context and web-view host are removed from the extras once taken, so
                // the same model does not hand them to a later call.
                HashMap p = model.extras;
                if (p != null) {
                    Object view = p.get("view_context");
                    if (view instanceof Context) {
                        context = (Context) view;

                        p.remove("view_context");
                    }

                    Object webViewObject = p.get("inner_web_view_host");
                    if (webViewObject instanceof InnerWebViewHost) {
                        webViewHost = (InnerWebViewHost) webViewObject;

                        p.remove("inner_web_view_host");
                    }
                }
            }

            if (model != null) {
                try {
                    HashMap p = model.extras;
                    if (p != null) {
                        // The loading flag is copied even when it is absent, as null. resolveUrl
                        // reads it and removes it once one resolution has used it.
                        flowContext.put("click_with_loading", p.get("click_with_loading"));
                    }
                } catch (Throwable e) {
                    VallaniaLog.d("ClickHandlerApiProvider handleCustomParams, e: " + e);
                }
            }

            // A null method name makes this switch throw. The catch then reports the exception
            // text as the failure.
            switch (method) {
                case "handleAdChoicesClick":
                    clickAdChoices(adResponse, finalCallback);
                    break;
                case "handleEndCardClick":
                    clickEndCard(flowContext, context, adResponse, finalCallback);
                    break;
                case "handleVideoClick":
                    clickVideo(flowContext, context, webViewHost, adResponse, finalCallback);
                    break;
                case "handleUrlClick":
                    String clickUrl = null;
                    if (model != null) {
                        HashMap p = model.extras;
                        if (p != null) {
                            Object ob1 = p.get("clickUrl");
                            // Only a String value is accepted as the click URL. Any other type
                            // leaves it null and the click fails.
                            if (ob1 != null && ob1 instanceof String) {
                                clickUrl = (String) ob1;
                            }
                        }
                    }
                    if (TextUtils.isEmpty(clickUrl)) {
                        ApiResult error = new ApiResult("", "handleUrlClick, but clickUrl is null");
                        finalCallback.onResult(error);
                    } else {
                        // No web-view host is passed for plain URL clicks, so the in-app browser
                        // is not forced to the front of the list.
                        clickThroughUrl(flowContext, context, null, adResponse, clickUrl, finalCallback);
                    }
                    break;
                default:
                    // Unknown method names are logged as warnings and answered with a failure
                    // naming the method.
                    VallaniaLog.w("ClickHandlerApiProvider Unknown method: " + method);
                    String errorStr = "not support method: " + method;
                    ApiResult jadError = new ApiResult("", errorStr);
                    finalCallback.onResult(jadError);
                    break;

            }
        } catch (Exception e) {
            // Any exception thrown synchronously during dispatch ends the click with its text as
            // the failure reason.
            VallaniaLog.d("ClickHandlerApiProvider execute failed: " + method);
            String errorMsg = e.toString();
            ApiResult error = new ApiResult("", errorMsg);
            finalCallback.onResult(error);
        }
    }
}
