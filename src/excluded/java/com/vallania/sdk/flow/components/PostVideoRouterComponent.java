/*
 * Decides what follows a finished video ad. execute reads the AdResponse stored under "show_ad"
 * and stores it and the context in fields that routeImageUrl depends on. If the video has a
 * companion, it asks the host for a web view through a "get_web_view" intermediate state. The
 * host's answer arrives in handleWebViewResult, which either switches to the "vast_companion"
 * scene or falls back to routeImageUrl. Without a companion, execute calls routeImageUrl directly,
 * which picks a target URL and scene and navigates on an executor thread.
 */
package com.vallania.sdk.flow.components;

import android.text.TextUtils;

import com.vallania.sdk.ads.banner.BannerLogger;
import com.vallania.sdk.base.common.executor.ExecutorHelper;
import com.vallania.sdk.base.common.util.UrlValidator;
import com.vallania.sdk.base.common.view.WebViewState;
import com.vallania.sdk.base.network.AdResponse;
import com.vallania.sdk.base.network.bean.AdJsonBody;
import com.vallania.sdk.base.network.bean.Companion;
import com.vallania.sdk.base.network.bean.VideoResponse;
import com.vallania.sdk.flow.components.endcard.template.EndcardTemplateIds;
import com.vallania.sdk.flow.context.FlowContext;
import com.vallania.sdk.flow.executor.ComponentCompletionCallback;
import com.vallania.sdk.flow.model.ComponentError;
import com.vallania.sdk.flow.model.ComponentIntermediateState;
import com.vallania.sdk.track.AdTracker;

import org.json.JSONObject;

@SceneComponent("post_video_router")
public class PostVideoRouterComponent extends BaseComponent {

    /**
     * Set only by execute; routeImageUrl silently returns while this or adResponse is still null.
     */
    public FlowContext componentContext;
    public AdResponse adResponse;

    public PostVideoRouterComponent() {
        super(0);
    }

    @Override
    public final void execute(FlowContext componentContext,
                              ComponentCompletionCallback completionCallback,
                              JSONObject sceneConfig) {

        try {
            // Stored before the null check so the catch block below can pass it to destroyWebView.
            this.sceneConfig = sceneConfig;
            if (componentContext == null) {
                reportResult(completionCallback, false, ComponentError.createCustomInternalMsg(40008, "ComponentContext is null"), componentContext);
                return;
            }
            this.componentContext = componentContext;

            // A non-AdResponse value under "show_ad" throws ClassCastException here, which the
            // catch reports as 30102, not 30106.
            this.adResponse = (AdResponse) componentContext.getValue("show_ad");
            if (adResponse == null) {
                reportResult(completionCallback, false, ComponentError.createCustomInternalMsg(30106, "AdResponse is null"), componentContext);
                return;
            }
            VideoResponse videoResponse = adResponse.getVideoResponse();
            Companion companion = videoResponse == null ? null : videoResponse.getCompanion();

            if (companion != null) {
                ComponentIntermediateState state = new ComponentIntermediateState();
                state.type = "get_web_view";
                state.extras.put("config", sceneConfig);
                // The host answers later through this callback, which passes on the command id and
                // the result object it produced.
                state.callback = (commandId, result) -> handleWebViewResult(componentContext, companion, completionCallback, sceneConfig, commandId, result);
                completionCallback.onIntermediateState(state);
            } else {
                routeImageUrl();
            }
            // Success is reported as soon as the web view request or image routing has been
            // issued, before handleWebViewResult runs.
            reportResult(completionCallback, true, null, componentContext);
        } catch (Exception e) {
            // Any failure first asks the host to tear down a web view it may have created for this
            // config, then reports 30102.
            destroyWebView(completionCallback, sceneConfig);
            reportResult(completionCallback, false, ComponentError.createCustomInternalMsg(30102, "Failed to route endcard " + e.getMessage()), componentContext);
        }
    }

    /**
     * Sends "destroy_web_view" with the same config that "get_web_view" used, so the host can
     * match the two requests. It does nothing if either argument is null, and it logs errors
     * instead of throwing them.
     */
    public static void destroyWebView(IComponent.ComponentCallback completionCallback, JSONObject config) {
        if (completionCallback != null && config != null) {
            try {
                ComponentIntermediateState state = new ComponentIntermediateState();
                state.type = "destroy_web_view";
                state.extras.put("config", config);
                completionCallback.onIntermediateState(state);
            } catch (Exception e) {
                BannerLogger.log("[PostVideoRouterComponent] destroyWebView failed :", e);
            }
        }

    }

    // Result of "get_web_view": falls back to image routing unless the companion was shown.
    public final void handleWebViewResult(FlowContext context, Companion companion, IComponent.ComponentCallback callback, JSONObject config, String commandId, Object resultObj) {
        try {
            // A result that is not a WebViewState, including null, goes straight to image routing
            // without a destroy request.
            if (resultObj instanceof WebViewState) {
                WebViewState webViewState = (WebViewState) resultObj;
                if (webViewState.isShowSuccess()) {
                    // On a successful show, image routing is skipped; companion_type 1 records
                    // that the companion was displayed.
                    if (context != null) {
                        context.putValue("companion_type", 1);
                        context.switchScene("vast_companion");
                    }
                    return;
                }

                // If loading had not finished when the result arrived, the companion is tracked as
                // timed out, using the load start time stored in the context.
                if (!webViewState.isLoadFinished()) {
                    AdTracker.trackCompanionError(companion, "time out", (Long) context.getValue("web_view_load_start_time"), componentContext);
                }
                destroyWebView(callback, config);
            }
            routeImageUrl();
        } catch (Exception e) {
            BannerLogger.log("[PostVideoRouterComponent] resultCallback failed :", e);
        }

    }

    public final void routeImageUrl() {
        try {
            if (componentContext == null || adResponse == null) {
                return;
            }
            VideoResponse videoResponse = adResponse.getVideoResponse();
            Companion companion = videoResponse == null ? null : videoResponse.getCompanion();
            // A missing static resource becomes "" so that missing and empty values fail the same
            // validity check.
            String staticResource = companion != null && companion.getStaticResource() != null ? companion.getStaticResource() : "";
            AdJsonBody adJsonBody = adResponse.getAdJsonBody();
            String imageUrl = (adJsonBody == null || TextUtils.isEmpty(adJsonBody.getImageUrl())) ? "" : adJsonBody.getImageUrl();
            boolean isStaticResourceUsefulUrl = !TextUtils.isEmpty(staticResource) && !UrlValidator.isInvalidUrl(staticResource);
            boolean isImgUsefulUrl = !TextUtils.isEmpty(imageUrl) && !UrlValidator.isInvalidUrl(imageUrl);

            // The template counts only when template data exists and the endcard1 id is in
            // SUPPORTED_IDS.
            boolean isTemplateUseful = false;
            if (adResponse.getTemplateData() != null) {
                int endcardType = adResponse.getEndcard1Id();
                isTemplateUseful = EndcardTemplateIds.SUPPORTED_IDS.contains(endcardType);
            }

            // With no usable source, the scene switches to "endcard2_display" and no navigation
            // starts.
            if (!isStaticResourceUsefulUrl && !isTemplateUseful && !isImgUsefulUrl) {
                componentContext.switchScene("endcard2_display");
                return;
            }

            // The Runnable can capture only effectively final locals, and isTemplateUseful is
            // reassigned above, so copies are taken.
            boolean finalIsStaticResourceUsefulUrl = isStaticResourceUsefulUrl;
            String finalStaticResource = staticResource;
            boolean finalIsTemplateUseful = isTemplateUseful;
            boolean finalIsImgUsefulUrl = isImgUsefulUrl;
            String finalImgUrl = imageUrl;
            ExecutorHelper.execute(new Runnable() {
                @Override
                public void run() {
                    String targetUrl;
                    targetUrl = null;
                    // Static resource, template and image URL are tried in that order. For
                    // example, a valid static resource wins even when the image URL is valid too.
                    if (finalIsStaticResourceUsefulUrl) {
                        targetUrl = finalStaticResource;
                    } else if (finalIsTemplateUseful) {
                        targetUrl = "zma://video_component_post_html?config=%s&video_type=1";
                    } else if (finalIsImgUsefulUrl) {
                        targetUrl = finalImgUrl;
                    }
                    // The scene depends only on whether template data exists, not on which URL was
                    // picked. For example, template data with an unsupported id plus a valid image
                    // URL gives "endcard2_display" with the image URL as target.
                    componentContext.switchScene(PostVideoRouterComponent.this.adResponse.getTemplateData() != null ? "endcard2_display" : "direct_open_img_url");
                    PostVideoRouterComponent.this.navigateStart(targetUrl, componentContext, null, true);
                }

            }, "PostVideoRouterComponent");
        } catch (Exception e) {
            BannerLogger.log("[PostVideoRouterComponent] imageUrlRouter failed :", e);
        }

    }
}
