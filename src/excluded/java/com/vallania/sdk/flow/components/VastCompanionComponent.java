/*
 * Shows a VAST companion or end card in the ad activity and routes its clicks, lifecycle events
 * and back presses. execute reads the activity, broadcast id, ad response and companion type from
 * the flow context, and registers a lifecycle receiver with this component as its listener. It
 * then builds either an EndCardView that is shown at once, or an EndCardImageView whose
 * EndCardPresenter waits for a web view requested through the completion callback and delivered to
 * handleResult. showError turns any setup failure into a 30102 result, and onDestroyed releases
 * the presenter, receiver and container in that order.
 */
package com.vallania.sdk.flow.components;

import android.content.res.Configuration;
import android.widget.PopupWindow;

import com.vallania.sdk.ads.banner.BannerLogger;
import com.vallania.sdk.base.common.view.WebViewState;
import com.vallania.sdk.base.network.AdResponse;
import com.vallania.sdk.flow.components.endcard.EndCardImageView;
import com.vallania.sdk.flow.components.endcard.EndCardPresenter;
import com.vallania.sdk.flow.components.endcard.EndCardView;
import com.vallania.sdk.flow.components.endcard.EndCardWebContainer;
import com.vallania.sdk.flow.context.FlowContext;
import com.vallania.sdk.flow.executor.ComponentCompletionCallback;
import com.vallania.sdk.flow.model.ComponentError;
import com.vallania.sdk.flow.model.ComponentIntermediateState;

import org.json.JSONObject;

@SceneComponent("vast_companion")
public class VastCompanionComponent extends BaseViewComponent implements AdActivityLifecycleReceiver.Listener {


    /**
     * Set in execute; the click callback checks that it is still alive before running script on
     * its web view.
     */
    public AdActivity adActivity;
    /**
     * Either an EndCardView or an EndCardImageView depending on the companion type; onStopped and
     * onDestroyed work on whichever was built.
     */
    public BaseFullscreenContainer container;
    /**
     * Null until execute creates it and again after onDestroyed; the lifecycle, back-press and
     * error paths all check for that.
     */
    public EndCardPresenter endCardPresenter;
    /**
     * Registered in execute with the activity's application context and unregistered in
     * onDestroyed.
     */
    public AdActivityLifecycleReceiver lifecycleReceiver;
    /**
     * Kept so showError can report through the same context that execute received.
     */
    public FlowContext componentContext;


    public VastCompanionComponent() {
        super(0);
    }

    @Override
    public final void execute(FlowContext componentContext, ComponentCompletionCallback callback, JSONObject sceneConfig) {
        try {
            // A null context goes to showError before the field is set, so the failure is reported
            // with a null context.
            if (componentContext == null) {
                throw new Exception("ComponentContext is null");
            }
            this.componentContext = componentContext;
            adActivity = (AdActivity) componentContext.get("activity");
            // Unboxing throws when the broadcast id is missing, and that failure also ends in
            // showError.
            long broadcastId = (Long) componentContext.get("broadcast_id");
            if (adActivity == null) {
                throw new Exception("AdActivity not found or already destroyed");
            }
            adActivity.viewComponent = this;
            AdResponse adResponse = (AdResponse) componentContext.get("show_ad");
            if (adResponse == null) {
                // Caught by the same handler as the checked exceptions above.
                throw new RuntimeException("adResponse is null");
            }
            // The receiver is registered before the container is built, so it stays registered if
            // a later step fails; onDestroyed unregisters it whenever it is still set.
            lifecycleReceiver = new AdActivityLifecycleReceiver(broadcastId, this);
            lifecycleReceiver.register(lifecycleReceiver, adActivity.getApplicationContext());
            // Unboxing fails here too when no companion type is stored.
            int companionType = (Integer) componentContext.get("companion_type");
            // Type 2 is shown in an EndCardView; every other type uses an EndCardImageView backed by a web view
            if (companionType == 2) {
                container = new EndCardView(adActivity);
                EndCardView endCardView = (EndCardView) container;
                endCardView.flowContext = componentContext;
                endCardView.closeEnabled = false;
                endCardView.callback = resultCallback(componentContext);
                endCardPresenter = new EndCardPresenter(endCardView, componentContext, adResponse,callback,sceneConfig);
                // This path needs no web view, so the presenter is shown at once and the web view
                // request below is skipped.
                endCardPresenter.show();
                return;
            }
            container = new EndCardImageView(adActivity);
            EndCardImageView imageView = (EndCardImageView) container;
            imageView.bind(adResponse);
            imageView.callback = resultCallback(componentContext);
            endCardPresenter = new EndCardPresenter(imageView, componentContext, adResponse,callback,sceneConfig);
            ComponentIntermediateState webViewState = new ComponentIntermediateState();
            webViewState.type = "get_web_view";
            webViewState.extras.put("config",sceneConfig);
            // The host answers the request through this callback; handleResult ignores the type
            // string and looks only at the value.
            webViewState.callback = (s,o)->handleResult(s,o);
            callback.dispatch(webViewState);
        } catch (Exception e) {
            showError(e);
        }
    }


    public final void handleResult(String type, Object value) {
        try {
            // Only an active WebViewState lets the presenter continue; a null value, another type
            // or an inactive state all fall through to the error below.
            if (value instanceof WebViewState) {
                WebViewState state = (WebViewState) value;
                if (state.isActive()) {
                    try {
                        endCardPresenter.onWebViewReady(state);
                        return;

                    } catch (Exception e) {
                        showError(e);
                        return;
                    }
                }
            }
            // 其他情況銷毀
            RuntimeException runtimeException = new RuntimeException("VastCompanionComponent: WebView not ready");
            showError(runtimeException);
        } catch (Exception e) {
            BannerLogger.log("    >> [VastCompanionComponent] resultCallback Failed: ", e);
        }
    };

    public final void showError(Exception e) {
        try {
            // The destroy request is sent only when a presenter exists and the config, context and
            // listener are all set; the failure result is reported either way.
            if (endCardPresenter != null && this.sceneConfig != null && this.componentContext != null && this.componentContext.listener != null) {
                this.componentContext.listener.onEvent("destroy_web_view", null);
            }
            // Reported as failed with code 30102 and a prefixed message, e.g. "adResponse is null"
            // becomes "Failed to display endcard adResponse is null", and a message-less exception
            // gives "... endcard null".
            reportResult(null, false, ComponentError.createCustomInternalMsg(30102,"Failed to display endcard "+e.getMessage()),this.componentContext);
        } catch (Exception ignored) { }
    }

    private BaseFullscreenContainer.ResultCallback resultCallback(FlowContext componentContext) {
        return (actionId, mode, id, rect, isEndcard) -> {
            // Only end card clicks are handled; every other action id is ignored.
            if (actionId == AdActionId.ACTION_ID_ENDCARD_CLICK) {
                ComponentIntermediateState state = new ComponentIntermediateState();
                state.type = ComponentIntermediateState.TYPE_WINDOW_CALL_API;
                state.extras.put("ys_event_name", "click");
                // isEndcard picks the click type and decides whether the rect's first two values
                // are sent as x and y; companion clicks carry no coordinates.
                state.extras.put("ys_click_type", isEndcard ? "endcard" : "companion");
                state.extras.put("broadcast_id", componentContext.get("broadcast_id"));
                state.extras.put("middleware", componentContext.get(FlowContext.KEY_MIDDLEWARE_CLOSE));
                state.extras.put(ComponentIntermediateState.KEY_BATCH_TRACK, true);
                if (isEndcard) {
                    state.extras.put("x", rect[0]);
                    state.extras.put("y", rect[1]);
                }
                // The click is reported as a successful result before any script runs, so it is
                // recorded even when the activity is already gone.
                reportResult(state, true, null, componentContext);
                if (adActivity == null || adActivity.isFinishing() || adActivity.isDestroyed()) {
                    return;
                }
                String click_callback = (String) componentContext.get("click_callback");
                if (MiscHelper.isNullOrEmpty(click_callback)) {
                    return;
                }
                // With a callback name such as onAdClick, the activity's web view runs
                // javascript:onAdClick(), a call with no arguments.
                adActivity.webView.loadUrl("javascript:" + click_callback + "()");
            }
        };
    }

    @Override
    public final void onCreated() {

    }

    @Override
    public final void onStarted() {

    }

    @Override
    public final void onResumed() {
        // Resuming and pausing are forwarded to the web controller only when the presenter, its
        // web container and the controller all exist.
        if (endCardPresenter != null) {
            EndCardWebContainer webContainer = endCardPresenter.webContainer;
            if (webContainer != null && webContainer.getController() != null) {
                endCardPresenter.webContainer.getController().resume();
            }
        }
    }

    @Override
    public final void onPaused() {
        if (endCardPresenter != null) {
            EndCardWebContainer webContainer = endCardPresenter.webContainer;
            if (webContainer != null && webContainer.getController() != null) {
                endCardPresenter.webContainer.getController().pause();
            }
        }
    }

    @Override
    public final void onStopped() {
        // Any open popup on the current container is dismissed when the activity stops; errors
        // from dismissing are ignored.
        if (container != null) {
            if (container instanceof EndCardView){
                EndCardView endCardView = (EndCardView) container;
                try {
                    PopupWindow popupWindow = endCardView.popupWindow;
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                } catch (Exception ignored) { }
            }

            if (container instanceof EndCardImageView){
                EndCardImageView imageView = (EndCardImageView) container;
                try {
                    PopupWindow popupWindow = imageView.popupWindow;
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                } catch (Exception ignored) { }
            }
        }
    }

    @Override
    public final void onDestroyed() {
        // Each reference is cleared after its release, so a repeated onDestroyed skips finished
        // steps; an exception stops the remaining steps and is only logged.
        try {
            // 1.先釋放 presenter（停止任務/清 presenter 引用）
            if (endCardPresenter != null) {
                endCardPresenter.release();
                endCardPresenter = null;
            }
            // 2.解除廣播註冊
            if (lifecycleReceiver != null) {
                lifecycleReceiver.unregister(lifecycleReceiver);
                lifecycleReceiver = null;
            }
            // 3.銷毀視圖
            if (container != null) {
                container.destroy();
                container = null;
            }
        } catch (Exception e) {
            BannerLogger.log("    >> [VastCompanionComponent] onDestroyed Failed: ", e);
        }
    }


    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        if (endCardPresenter != null) {
            try {
                // Only a real orientation change acts: the web controller is resumed and the new
                // orientation stored, so a repeat with the same orientation does nothing.
                if (endCardPresenter.orientation != newConfig.orientation) {
                    EndCardWebContainer webContainer = endCardPresenter.webContainer;
                    if (webContainer != null && webContainer.getController() != null) {
                        endCardPresenter.webContainer.getController().resume();
                    }
                    endCardPresenter.orientation = newConfig.orientation;
                }
            } catch (Exception e) {
                BannerLogger.log("    >> [EndCardPresenter] onConfigurationChanged Failed: ", e);
            }
        }
    }

    @Override
    public final boolean isValid() {
        if (endCardPresenter != null) {
            // Back handling is left to the presenter; with no presenter the method returns true.
            return endCardPresenter.handleBackPress();
        }
        return true;
    }
}
