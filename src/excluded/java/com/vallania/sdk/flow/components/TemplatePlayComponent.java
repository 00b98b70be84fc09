/*
 * Runs a template video scene inside the ad activity: execute pulls the activity, broadcast id and
 * ad response out of the flow context, registers itself as the activity's view component and
 * starts a VideoPresenter on a new VideoView. isValid is then called through the activity and
 * closes the presenter when the presenter allows it. Setup failures are reported with a numeric
 * error code and then end the activity, or reset the component helper when no live activity is
 * available.
 */
package com.vallania.sdk.flow.components;

import com.vallania.sdk.ads.banner.BannerLogger;
import com.vallania.sdk.base.common.util.ComponentErrorReporter;
import com.vallania.sdk.base.network.AdResponse;
import com.vallania.sdk.base.network.bean.VideoEvent;
import com.vallania.sdk.flow.components.helper.ComponentHelper;
import com.vallania.sdk.flow.components.video.VideoPresenter;
import com.vallania.sdk.flow.components.video.VideoView;
import com.vallania.sdk.flow.context.FlowContext;
import com.vallania.sdk.flow.executor.ComponentCompletionCallback;
import com.vallania.sdk.flow.model.ComponentIntermediateState;
import com.vallania.sdk.track.AdTracker;

import org.json.JSONObject;

@SceneComponent("template_play")
public class TemplatePlayComponent extends BaseViewComponent {
    /**
     * Set from the flow context in execute; stays null if setup fails before that lookup.
     */
    public AdActivity activity;
    /**
     * Null until execute reaches the end of setup, so isValid returns true without touching
     * playback.
     */
    public VideoPresenter videoPresenter;

    public TemplatePlayComponent() {
        super(0);
    }

    @Override
    public final boolean isValid() {
        if (videoPresenter != null) {
            try {
                // Back press is only consumed while the player may be closed
                if (videoPresenter.closeable) {
                    // Playback is stopped and the presenter's pending handler work is cleared
                    // before completion is signalled, so queued callbacks do not run against a
                    // closed player.
                    videoPresenter.stopPlayback();
                    videoPresenter.handler.removeCallbacksAndMessages(null);
                    FlowContext flowContext = videoPresenter.flowContext;
                    if (flowContext != null) {
                        // With a flow context, the presenter's reward flag is stored in it first,
                        // so the completion that follows can read it.
                        flowContext.put("reward_available", Boolean.valueOf(videoPresenter.rewardAvailable));
                        videoPresenter.complete("back_press");
                    } else {
                        // Without a flow context the close is announced through the callback
                        // instead: a video close event, then a player release request, both tagged
                        // with the scene config; the presenter is closed even when no callback is
                        // set.
                        ComponentCompletionCallback callback = videoPresenter.callback;
                        if (callback != null) {
                            ComponentIntermediateState videoEvent = new ComponentIntermediateState();
                            videoEvent.type = "video_event";
                            videoEvent.extras.put("config", videoPresenter.sceneConfig);
                            videoEvent.extras.put("video_event", VideoEvent.close);
                            callback.dispatch(videoEvent);
                            ComponentIntermediateState releasePlayer = new ComponentIntermediateState();
                            releasePlayer.type = "release_player";
                            releasePlayer.extras.put("config", videoPresenter.sceneConfig);
                            videoPresenter.callback.dispatch(releasePlayer);
                        }
                        videoPresenter.close("back_press");
                    }
                    return true;
                }
            } catch (Exception e) {
                BannerLogger.log("    >> [VideoPlayPresenter]  handleBackPressed Failed: ", e);
            }
            // Reached when the presenter is not closeable or when closing threw.
            return false;
        }
        // No presenter yet, for example when execute failed before creating it.
        return true;
    }

    @Override
    public final void execute(FlowContext componentContext, ComponentCompletionCallback callback, JSONObject sceneConfig) {
        try {
            // A missing context is only tracked and the helper reset, with no error report and no
            // activity to finish.
            if (componentContext == null) {
                AdTracker.track("TemplatePlayComponent");
                ComponentHelper.reset();
                return;
            }
            this.sceneConfig = sceneConfig;
            this.activity = (AdActivity) componentContext.get("activity");
            if (activity == null) {
                throw new Exception("AdActivity not found or already destroyed");
            }
            // Unboxing throws if the broadcast id is absent; that exception matches neither
            // specific message below and is reported under code 30102.
            long broadcastId = (Long) componentContext.get("broadcast_id");
            // The activity points at this component before the presenter exists, so an early
            // isValid call sees a null presenter and returns true.
            activity.viewComponent = this;
            AdResponse adResponse = (AdResponse) componentContext.get("show_ad");
            if (adResponse == null) {
                throw new Exception("adResponse is null");
            }
            VideoView view = new VideoView(activity);
            videoPresenter = new VideoPresenter(view,componentContext, adResponse, callback, sceneConfig, broadcastId);
            videoPresenter.start();

        } catch (Exception e) {
            try {
                String msg = e.getMessage();
                // An exception without a message is reported under its class name through the
                // generic code below.
                if (msg == null) msg = e.toString();

                // Only the two exact messages thrown above get their own codes, 30106 and 30105;
                // any other failure, including ones from the presenter, uses 30102.
                switch (msg) {
                    case "adResponse is null":
                        ComponentErrorReporter.report(componentContext, 30106, msg);
                        break;

                    case "AdActivity not found or already destroyed":
                        ComponentErrorReporter.report(componentContext, 30105,msg);
                        break;

                    default:
                        ComponentErrorReporter.report(componentContext, 30102,msg);
                        break;
                }

                // A live activity is finished to leave the scene; if it is missing or already
                // finishing, the helper is reset instead.
                if (activity != null && !activity.isFinishing()) {
                    activity.finish();
                } else {
                    ComponentHelper.reset();
                }

            } catch (Exception e1) {
                // Errors raised while reporting or finishing are only tracked with their message.
                AdTracker.track(componentContext, e1.getMessage());
            }
        }
    }
}
