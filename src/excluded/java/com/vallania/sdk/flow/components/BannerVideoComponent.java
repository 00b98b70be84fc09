/*
 * Shows a video banner. execute takes the VisibilityTrackingView stored under banner_content_view
 * and the AdResponse under show_ad from the flow context, builds a VideoBannerContainer with a
 * VideoPresenter over it, attaches the container's root view and starts the presenter. destroy
 * later releases the presenter and container, ends the ad session and runs ComponentHelper2
 * cleanup with the given reason.
 */
package com.vallania.sdk.flow.components;

import com.vallania.sdk.base.common.ContextProvider;
import com.vallania.sdk.base.common.logging.VallaniaLog;
import com.vallania.sdk.base.common.util.ComponentErrorReporter;
import com.vallania.sdk.base.network.AdResponse;
import com.vallania.sdk.flow.components.banner.VisibilityTrackingView;
import com.vallania.sdk.flow.components.helper.ComponentHelper2;
import com.vallania.sdk.flow.components.video.VideoBannerContainer;
import com.vallania.sdk.flow.components.video.VideoPresenter;
import com.vallania.sdk.flow.context.FlowContext;
import com.vallania.sdk.flow.executor.ComponentCompletionCallback;
import com.vallania.sdk.flow.model.ComponentError;
import com.vallania.sdk.track.AdTracker;
import com.vallania.sdk.utils.AdSessionHelper;

import org.json.JSONObject;

@SceneComponent(value = "banner_video")
public class BannerVideoComponent extends BannerBaseComponent {

    public VideoBannerContainer bannerContainer;
    VideoPresenter videoController;
    private AdResponse adResponse;

    /**
     * Each part is null-checked, so destroy can run after an execute that failed partway; any
     * exception is logged, not rethrown, and a null context is still passed to
     * ComponentHelper2.cleanup.
     */
    @Override
    public void destroy(String reason) {
        try {
            VallaniaLog.v("    >> [BannerVideoComponent] destroy");
            if (videoController != null) {
                videoController.release();
            }
            if (bannerContainer != null) {
                bannerContainer.destroy();
            }
            if (context != null) {
                AdSessionHelper.endSession(context);
            }
            ComponentHelper2.cleanup(context, reason);
        } catch (Exception e) {
            VallaniaLog.e("    >> [BannerVideoComponent] destroy Failed: ", e);
        }
    }

    @Override
    protected void execute(FlowContext context, ComponentCompletionCallback callback, JSONObject sceneConfig) {
        try {
            VallaniaLog.v("    >> [BannerVideoComponent] start");
            // A missing context is only reported to AdTracker; the callback is neither completed
            // nor told of an error.
            if (context == null) {
                AdTracker.reportMissingContext("BannerVideoComponent");
                return;
            }
            this.context = context;
            if (ContextProvider.getInstance().getContext() == null) {
                throw new Exception("App context is null");
            }

            Object viewObj = context.get("banner_content_view");
            if (!(viewObj instanceof VisibilityTrackingView)) {
                throw new Exception("Banner Content View is not VisibilityTrackingView");
            }
            // The view is taken out of the context once its type is checked, so it is consumed
            // even if a later step fails.
            context.remove("banner_content_view");

            VisibilityTrackingView parentView = (VisibilityTrackingView) viewObj;
            parentView.setDravivanTag(this);

            adResponse = context.get("show_ad");
            if (adResponse == null) {
                throw new Exception("AdResponse not found in context");
            }

            //初始化banner 视频容器
            bannerContainer = new VideoBannerContainer();
            // ComponentHelper2.prepare runs before the presenter is built from the same adResponse
            // and context.
            ComponentHelper2.prepare(adResponse, this.context);
            //初始化video 控制器
            videoController = new VideoPresenter(bannerContainer, this.context, adResponse, callback, sceneConfig, 0L);
            //将容器添加到parentView上面
            parentView.addView(bannerContainer.getRootView());
            if (videoController != null) {
                videoController.start();
            }
            // Completion is signalled right after start, without waiting for playback.
            callback.complete();
        } catch (Exception e) {
            // On failure the error goes to ComponentErrorReporter with code 30102 and
            // callback.complete is not called; views already attached stay attached.
            VallaniaLog.e("    >> [BannerVideoComponent] execute Failed: ", e);
            if (context != null) {
                ComponentErrorReporter.report(context,
                        ComponentError.createCustomInternalMsg(30102, "BannerVideoComponent failed: " + e.getMessage()));
            }
        }
    }
}
