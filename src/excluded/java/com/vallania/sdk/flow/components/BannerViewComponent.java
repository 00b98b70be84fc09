/*
 * Runs the "banner_view" flow step. It takes the VisibilityTrackingView and the AdResponse that
 * earlier steps left in the FlowContext. It builds a DefaultBannerContainer and a BannerController
 * around them, adds the container's root view into the tracking view and starts the controller.
 * destroy only has work to do after execute has filled the fields, and it null-checks each one
 * before releasing the controller, detaching the container and clearing session and view state for
 * the stored context. Failures inside execute go to ComponentErrorReporter with code 30102, not to
 * the callback, so the callback only ever receives onSuccess.
 */
package com.vallania.sdk.flow.components;

import android.content.Context;

import com.vallania.sdk.ads.banner.BannerLogger;
import com.vallania.sdk.base.common.ContextProvider;
import com.vallania.sdk.base.common.logging.VallaniaLog;
import com.vallania.sdk.base.common.util.ComponentErrorReporter;
import com.vallania.sdk.base.network.AdResponse;
import com.vallania.sdk.flow.components.banner.BannerController;
import com.vallania.sdk.flow.components.banner.DefaultBannerContainer;
import com.vallania.sdk.flow.components.banner.VisibilityTrackingView;
import com.vallania.sdk.flow.components.helper.ComponentHelper2;
import com.vallania.sdk.flow.context.FlowContext;
import com.vallania.sdk.flow.executor.ComponentCompletionCallback;
import com.vallania.sdk.flow.model.ComponentError;
import com.vallania.sdk.track.AdTracker;
import com.vallania.sdk.utils.AdSessionHelper;

import org.json.JSONObject;

@SceneComponent("banner_view")
public class BannerViewComponent extends BannerBaseComponent {

    /**
     * Set by execute; destroy detaches its root view from whatever parent it was added to.
     */
    public DefaultBannerContainer bannerContainer;
    /**
     * Set by execute and started there; destroy releases it.
     */
    public BannerController bannerController;
    public AdResponse adResponse;
    public JSONObject config;

    public BannerViewComponent() {
        super();
    }

    @Override
    public final void execute(FlowContext context, ComponentCompletionCallback callback,
                        JSONObject config) {
        try {
            VallaniaLog.AdLogEvent event = VallaniaLog.AdLogEvent.DEVELOP;
            String tag = VallaniaLog.LOGTAG;
            // With no flow context there is nowhere to report a component error, so the step only
            // records its name with AdTracker and returns without calling the callback.
            if (context == null) { //context 为null， 直接 上报track
                AdTracker.report("BannerViewComponent");
                return;
            }
            // Kept on the inherited field so that destroy later clears the session and views of
            // this same context.
            this.context = context;

            Context appContext = ContextProvider.getInstance().getContext();
            if (appContext == null) {
                throw new Exception("App context is null");
            }

            // The tracking view is claimed by removing its key, so a second run against the same
            // context finds nothing there and fails with the exception below.
            Object bannerContentView = context.get("banner_content_view");
            if (bannerContentView instanceof VisibilityTrackingView) {
                context.remove("banner_content_view");
                ((VisibilityTrackingView) bannerContentView).setDravivanTag(this);
            } else {
                throw new Exception("Banner Content View is not VisibilityTrackingView");
            }

            // 获取广告响应数据
            adResponse = (AdResponse) context.get("show_ad");
            if (adResponse == null) {
                throw new Exception("AdResponse not found in context");
            }

            // 配置信息
            this.config = config;

            bannerContainer = new DefaultBannerContainer(0);
            ComponentHelper2.prepare(adResponse, this.context);

            // Create BannerController
            bannerController = new BannerController(
                    bannerContainer,
                    this.context,
                    adResponse,
                    callback,
                    this.config
            );

            // Attach the banner view and start the controller
            ((VisibilityTrackingView) bannerContentView).addView(bannerContainer.getRootView());
            if (bannerController != null) {
                bannerController.start();
            }

            // Reached only after start returns; an exception anywhere above skips this call and
            // goes to the catch.
            callback.onSuccess();
        } catch (Exception e) {
            VallaniaLog.AdLogEvent event = VallaniaLog.AdLogEvent.DEVELOP;
            String tag = VallaniaLog.LOGTAG;
            if (context != null) {
                ComponentError componentError = ComponentError.createCustomInternalMsg(30102, "BannerViewComponent failed: " + e.getMessage());
                ComponentErrorReporter.report(context, componentError);
            }
        }
    }

    /**
     * Override destroy() to add banner-specific cleanup.
     */
    @Override
    public final void destroy(String reason) {
        // Steps run in order and share one catch, so if release throws, the container stays
        // attached and the session is not cleared.
        try {
            // Clean up BannerController
            if (bannerController != null) {
                bannerController.release();
            }

            // Detach the banner container
            if (bannerContainer != null) {
                bannerContainer.destroy();
            }

            if (context != null) {
                AdSessionHelper.clear(context);
            }
            // Called even when context is null, unlike the session clear above.
            ComponentHelper2.destroyViews(context, reason);
        } catch (Exception e) {
            VallaniaLog.AdLogEvent event = VallaniaLog.AdLogEvent.DEVELOP;
            BannerLogger.logError("    >> [BannerViewComponent] trackBannerContainerCreateSuccess Failed: ", e);
            String tag = VallaniaLog.LOGTAG;
        }
    }
}
