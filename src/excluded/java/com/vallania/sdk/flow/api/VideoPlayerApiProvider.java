/*
 * Exposes an ad video player to a flow engine through methods selected by name in execute.
 * preparePlayer builds an AdVideoView from the AdResponse stored under "show_ad", adds it to a
 * caller-supplied container and stores it in the FlowContext under "temp_adPlayerView". Every
 * other handler looks that view up through getPlayerView, so preparePlayer must run first, and
 * release removes the entry again. Each handler reports through ApiResultCallback.onResult,
 * passing a Boolean, Long or the failure itself as an Exception (sometimes as false or zero).
 * Parameters come from arg when it is a Map, otherwise from the ComponentIntermediateState extras.
 */
package com.vallania.sdk.flow.api;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.vallania.sdk.ads.banner.BannerLogger;
import com.vallania.sdk.base.common.CommonLog;
import com.vallania.sdk.base.common.ContextProvider;
import com.vallania.sdk.base.common.executor.TaskExecutor;
import com.vallania.sdk.base.common.video.player.IVideoPlayer;
import com.vallania.sdk.base.common.video.view.AdVideoView;
import com.vallania.sdk.base.common.video.view.ErrorListener;
import com.vallania.sdk.base.common.video.view.FirstFrameListener;
import com.vallania.sdk.base.common.video.view.PauseType;
import com.vallania.sdk.base.common.video.view.ProgressListener;
import com.vallania.sdk.base.common.video.view.StateChangeListener;
import com.vallania.sdk.base.common.video.view.VideoPrepareTask;
import com.vallania.sdk.base.common.video.view.VideoSizeTask;
import com.vallania.sdk.base.network.AdResponse;
import com.vallania.sdk.base.network.bean.VideoResponse;
import com.vallania.sdk.flow.context.FlowContext;
import com.vallania.sdk.flow.model.ComponentIntermediateState;

import java.util.Map;

/*
apis:
    start(): 返回Boolean值，success状态下，true标识开始播放；
    pause(): 返回Boolean值，success状态下，true标识暂停播放；
    release(): 返回Boolean值，success状态下，true标识资源释放成功，false表示资源释放失败；
    preparePlayer(): 返回Boolean值，success状态下，true标识播放器创建并封装成功；
 */


public class VideoPlayerApiProvider implements ApiProvider{

    /**
     * Sends methodName to the matching static handler, and each handler reports through the
     * callback itself. The names getDuration and getCurrentPosition map onto the getDuration2 and
     * getCurrentPosition2 handlers.
     */
    @Override
    public final void execute(String methodName, Object arg, ComponentIntermediateState state, FlowContext flowContext, boolean sync, ApiResultCallback callback) {
        try {
            switch (methodName){
                case "preparePlayer":
                    preparePlayer(arg,state,flowContext,callback);
                    break;
                case "start":
                    start(flowContext,callback);
                    break;
                case "pause":
                    pause(flowContext,state,callback);
                    break;
                case "release":
                    release(flowContext,callback);
                    break;
                case "updateMute":
                    updateMute(arg,state,flowContext,callback);
                    break;
                case "isPlaying":
                    isPlaying(flowContext,callback);
                    break;
                case "seekTo":
                    seekTo(arg,state,flowContext,callback);
                    break;
                case "getDuration":
                    getDuration2(flowContext, callback);
                    break;
                case "getCurrentPosition":
                    getCurrentPosition2(flowContext, callback);
                    break;
                default:
                    // An unknown name is reported as a plain String, not an Exception, so a
                    // callback must check the result's type to tell it from a real value.
                    String errorText = "Unknown method: " + methodName;
                    if(callback != null) {
                        callback.onResult(errorText);
                    }
                    break;
            }
        }catch (Exception e){
            // Handlers catch their own exceptions, so this mainly sees failures of the dispatch
            // itself; for example, a null methodName makes the String switch throw
            // NullPointerException, which lands here and is reported as a String.
            String errorText = " execute failed: " + methodName + "  Exception = " + e;
            CommonLog.log("VideoPlayerApiProvider execute failed: " , methodName);
            if (callback != null) {
                callback.onResult(errorText);
            }
        }
    }

    /**
     * Reports the stored view's current position as a Long. A failed lookup becomes an
     * IllegalArgumentException carrying getPlayerView's message, and any thrown exception is
     * reported as 0L rather than as an error.
     */
    public static void getCurrentPosition2(FlowContext context, ApiResultCallback callback) {
        try {
            Object playerView = getPlayerView(context);
            if (playerView instanceof String) {
                Exception e = new IllegalArgumentException(String.valueOf(playerView));
                if (callback != null) {
                    callback.onResult(e);
                }
            } else {
                Long position = ((AdVideoView) playerView).getCurrentPosition();
                if(callback != null) {
                    callback.onResult(position);
                }
            }
        } catch (Exception e) {
            if(callback != null) {
                callback.onResult(0L);
            }
        }
    }

    /**
     * Reports the stored view's duration as a Long, with the same lookup-error handling as
     * getCurrentPosition2; any thrown exception is reported as zero.
     */
    public static void getDuration2(FlowContext flowContext, ApiResultCallback callback) {
        try {
            Object playerView = getPlayerView(flowContext);
            if(playerView instanceof String) {
                Exception e = new IllegalArgumentException(String.valueOf(playerView));
                if(callback != null){
                    callback.onResult(e);
                }
            } else {
                Long duration = ((AdVideoView)playerView).getDuration();
                if(callback != null){
                    callback.onResult(duration);
                }
            }
        }catch (Exception e){
            if(callback != null){
                callback.onResult(0);
            }
        }
    }

    /**
     * Reports whether the view's player is playing; a view whose player field is null counts as
     * not playing, and any exception is reported as false.
     */
    public static void isPlaying(FlowContext context, ApiResultCallback callback) {
        try {
            Object playerView = getPlayerView(context);
            if(playerView instanceof String) {
                Exception e = new IllegalArgumentException(String.valueOf(playerView));
                if(callback != null){
                    callback.onResult(e);
                }
            } else {
                final IVideoPlayer player = ((AdVideoView) playerView).player;
                Boolean playing = player!= null ? player.isPlaying() : false;
                if(callback != null){
                    callback.onResult(playing);
                }
            }
        }catch (Exception e){
            if(callback != null){
                callback.onResult(false);
            }
        }
    }

    /**
     * Seeks to a fraction of the player's duration taken from "videoPercent".
     */
    public static void seekTo(Object arg, ComponentIntermediateState state, FlowContext context, ApiResultCallback callback) {
        try {

            // 解析参数
            Map<String, Object> paramsData = null;
            // A Map in arg takes precedence; otherwise state.extras is read directly as the
            // parameter map, unlike preparePlayer, which looks for a nested "playerParams" map.
            if(arg != null && arg instanceof Map) {
                paramsData = (Map<String, Object>)arg;
            } else if(state != null) {
                paramsData = state.extras;
            }

            if (paramsData == null) {
                Exception e = new IllegalArgumentException("seekTo, paramsData is null");
                if(callback != null) {
                    callback.onResult(e);
                }
                return;
            }

            Object seekToPositionObj = paramsData.get("videoPercent");
            // Any Number type is accepted, so an Integer 1 is as valid as a Double 0.5.
            if (seekToPositionObj == null || !(seekToPositionObj instanceof Number)) {
                Exception e = new IllegalArgumentException("seekToPosition, no seekToPosition in paramsData");
                if(callback != null) {
                    callback.onResult(e);
                }
                return;
            }

            double videoPercent = ((Number) seekToPositionObj).doubleValue();
            Object playerView = getPlayerView(context);
            if(playerView instanceof String) {
                Exception e = new IllegalArgumentException(String.valueOf(playerView));
                if(callback != null) {
                    callback.onResult(e);
                }
            } else {
                final IVideoPlayer player = ((AdVideoView) playerView).player;
                if(player != null) {
                    // The value is multiplied straight into the duration: with a duration of 30000
                    // and videoPercent 0.5 the target is 15000, and the long cast truncates
                    // fractions toward zero.
                    long mSeekToTimestamp = (long) (player.getDuration() * videoPercent);
                    player.seekTo(mSeekToTimestamp);
                }
                // True is reported even when the view has no player and no seek happened.
                if(callback != null) {
                    callback.onResult(true);
                }
            }
        }catch (Exception e){
            if(callback != null) {
                callback.onResult(false);
            }
        }
    }

    /**
     * Sets the player volume to 0 when "isMute" is true and to 1 when false, with the same
     * parameter lookup as seekTo.
     */
    public static void updateMute(Object arg, ComponentIntermediateState state, FlowContext context, ApiResultCallback callback) {
        try {
            // 解析参数
            Map<String, Object> paramsData = null;
            if(arg != null && arg instanceof Map) {
                paramsData = (Map<String, Object>)arg;
            } else if(state != null) {
                paramsData = state.extras;
            }

            if (paramsData == null) {
                Exception e = new IllegalArgumentException("seekTo, paramsData is null");
                if(callback != null) {
                    callback.onResult(e);
                }
                return;
            }

            Object isMuteObj = paramsData.get("isMute");
            // Only a real Boolean is accepted; a String such as "true" or a number is rejected
            // with an IllegalArgumentException.
            if (isMuteObj == null || !(isMuteObj instanceof Boolean)) {
                Exception e = new IllegalArgumentException("updateVolume, no isMute in intermediateState");
                if(callback != null) {
                    callback.onResult(e);
                }
                return;
            }

            boolean isMute = (boolean) isMuteObj;
            Object playerView = getPlayerView(context);
            if(playerView instanceof String) {
                Exception e = new IllegalArgumentException(String.valueOf(playerView));
                if(callback != null) {
                    callback.onResult(e);
                }
            } else {
                final IVideoPlayer player = ((AdVideoView) playerView).player;
                // Without a player nothing changes, but the call still reports true.
                if(player != null) {
                    player.setVolume(isMute ? 0f : 1f);
                }
                if(callback != null) {
                    callback.onResult(true);
                }
            }
        }catch (Exception e){
            if(callback != null) {
                callback.onResult(false);
            }
        }
    }


    //start: 此方法会直接开始播放视频。
    public static void start(FlowContext flowContext, ApiResultCallback callback) {
        // Starts playback on the stored view. Unlike seekTo and updateMute, a thrown exception is
        // passed to the callback as the Exception itself rather than as false.
        try {
            Object playerView = getPlayerView(flowContext);
            if(playerView instanceof String) {
                Exception e = new IllegalArgumentException(String.valueOf(playerView));
                if(callback != null) {
                    callback.onResult(e);
                }
            } else {
                ((AdVideoView)playerView).startPlayback();
                if(callback != null) {
                    callback.onResult(true);
                }
            }
        }catch (Exception e){
            if(callback != null) {
                callback.onResult(e);
            }
        }
    }

    /**
     * Releases the underlying player, clears the view's prepared flag and drops the context entry,
     * reporting true on success and false on any exception.
     */
    public static void release(FlowContext flowContext, ApiResultCallback callback) {
        try {

            Object playerView = getPlayerView(flowContext);
            if(playerView instanceof String) {
                Exception e = new IllegalArgumentException(String.valueOf(playerView));
                if(callback != null) {
                    callback.onResult(e);
                }
            } else {
                final AdVideoView adVideoView = (AdVideoView)playerView;
                if(adVideoView.player != null) {
                    adVideoView.player.release();
                }
                // Cleared so the view is no longer flagged as prepared once its player has been
                // released.
                adVideoView.prepared = false;
                // The callback runs before the context entry is removed, so code inside it can
                // still reach the view through getPlayerView.
                if(callback != null) {
                    callback.onResult(true);
                }

                //释放player
                if(flowContext != null) {
                    // After this, every handler's lookup fails with getPlayerView's "not a
                    // AdVideoView" message until preparePlayer stores a new view.
                    flowContext.remove("temp_adPlayerView");
                }
            }
        }catch (Exception e){
            if(callback != null) {
                callback.onResult(false);
            }
        }
    }

    /**
     * Pauses the stored view, passing along the pause type from state.extras when present and
     * PauseType.Normal otherwise. The pause type is never read from arg.
     */
    public static void pause(FlowContext context, ComponentIntermediateState state, ApiResultCallback callback) {
        try {
            PauseType pauseType = null;
            // The value under "pause_type" must already be a PauseType instance; anything else is
            // ignored and the default applies.
            if (state != null && state.extras != null && state.extras.containsKey("pause_type")
                    && state.extras.get("pause_type") instanceof PauseType) {
                pauseType = (PauseType) state.extras.get("pause_type");
            }

            Object playerView = getPlayerView(context);
            if(playerView instanceof String) {
                Exception e = new IllegalArgumentException(String.valueOf(playerView));
                if(callback != null) {
                    callback.onResult(e);
                }
            } else {
                if (playerView instanceof AdVideoView) {
                    AdVideoView adVideoView = (AdVideoView) playerView;
                    adVideoView.setPauseType(pauseType == null ? PauseType.Normal : pauseType);
                    adVideoView.pausePlayback();
                }
                if(callback != null) {
                    callback.onResult(true);
                }
            }
        }catch (Exception e){
            if(callback != null) {
                callback.onResult(e);
            }
        }
    }

    /**
     * Returns the stored AdVideoView or, on failure, a String naming the cause, and never null. A
     * missing entry gives null from get, which fails the instanceof test and becomes the message.
     * Callers test for String first and only then cast to AdVideoView.
     */
    public static Object getPlayerView(FlowContext flowContext) {
        Object adPlayerView = null;
        try {
            if(flowContext == null) {
                adPlayerView = "getPlayerView, context is null";
            } else {
                adPlayerView = flowContext.get("temp_adPlayerView");
                if(!(adPlayerView instanceof AdVideoView)) {
                    adPlayerView = "getPlayerView, adPlayerView is not a AdVideoView";
                }
            }
        } catch (Exception e) {
            // Only an exception thrown by the lookup itself reaches here; it is logged and
            // replaced by a generic message, so callers still receive a String.
            BannerLogger.crash("    >> [VideoPlayerApiProvider] getPlayerView Failed: ", e);
            adPlayerView = "getPlayerView default";
        }
        return adPlayerView;
    }

    /**
     * Builds and wires the video view, attaches it to the container and stores it in the flow
     * context. True means the view was created and stored, not that the media is ready, since
     * preparation runs asynchronously.
     */
    public static void preparePlayer(Object arg, ComponentIntermediateState state, FlowContext context, ApiResultCallback callback) {
        try {
            // 解析参数
            Map<String, Object> paramsData = null;
            // A Map in arg wins; otherwise the parameters must be a Map nested under
            // "playerParams" in state.extras.
            if(arg != null && arg instanceof Map) {
                paramsData = (Map<String, Object>)arg;
            } else if(state != null && state.extras != null) {
                Object playerParamsObj = state.extras.get("playerParams");
                if(playerParamsObj != null && playerParamsObj instanceof Map) {
                    paramsData = (Map<String, Object>)playerParamsObj;
                }
            }

            if(paramsData == null) {
                Exception e = new IllegalArgumentException("PreparePlayer, param is not a map");
                if(callback != null) {
                    callback.onResult(e);
                }
                return;
            }

            // 设置参数和监听
            if(context == null) {
                Exception e = new IllegalArgumentException("PreparePlayer, context is null");
                if(callback != null) {
                    callback.onResult(e);
                }
                return;
            }

            // A value of another type under "show_ad" throws ClassCastException, which the outer
            // catch passes to the callback as an Exception.
            AdResponse adResponse = (AdResponse)context.get("show_ad");
            if(adResponse == null) {
                Exception e = new IllegalArgumentException("PreparePlayer, adResponse is null");
                if(callback != null) {
                    callback.onResult(e);
                }
                return;
            }

            // The Android Context comes from ContextProvider, not from the FlowContext; the
            // FlowContext only supplies the ad data and holds the result.
            Context contextTemp = ContextProvider.get().getContext();
            if(contextTemp == null) {
                Exception e = new IllegalArgumentException("PreparePlayer, contextTemp is null");
                if(callback != null) {
                    callback.onResult(e);
                }
                return;
            }

            // The media file of the ad response is the URL later handed to VideoPrepareTask; an
            // empty or null value stops setup here.
            String videoUrl = adResponse.getMediaFile();
            if(TextUtils.isEmpty(videoUrl)) {
                Exception e = new IllegalArgumentException("PreparePlayer, videoUrl is null or empty");
                if(callback != null) {
                    callback.onResult(e);
                }
                return;
            }

            Object containerObj = paramsData.get("containerView");
            // The entry is removed from the parameter map before validation, so the caller's map,
            // which is the same object as arg or the nested playerParams map, loses
            // "containerView" even when the check below fails.
            paramsData.remove("containerView");
            if(containerObj == null || !(containerObj instanceof ViewGroup)) {
                Exception e = new IllegalArgumentException("PreparePlayer, video container is null or not ViewGroup");
                if(callback != null) {
                    callback.onResult(e);
                }
                return;
            }

            Object progressListener = paramsData.get("progressListener");
            Object stateChangeListener = paramsData.get("stateChangeListener");
            Object errorListener = paramsData.get("errorListener");
            Object firstFrameListener = paramsData.get("firstFrameListener");

            // Playback starts muted unless "isMute" is present as a Boolean false.
            boolean isMute = true;
            Object isMuteObj = paramsData.get("isMute");
            if(isMuteObj != null && isMuteObj instanceof Boolean) {
                isMute = (boolean) isMuteObj;
            }

            final ViewGroup containerView = (ViewGroup)containerObj;
            final AdVideoView adVideoView = new AdVideoView(contextTemp);
            if(paramsData.containsKey("surfaceType")){
                // The cast needs an Integer; a Long or Double under "surfaceType" throws
                // ClassCastException, which aborts setup before anything is added to the
                // container.
                int surfaceType = (int)paramsData.get("surfaceType");
                adVideoView.setSurfaceType(surfaceType);
            }

            // For surface type 1 with a VideoResponse present, a VideoSizeTask carrying the
            // response's width and height is posted to run 100 ms later on the view.
            if(adVideoView.getSurfaceType() == 1){
                VideoResponse videoResponse = adResponse.getVideoResponse();
                if(videoResponse != null) {
                    int videoWidth = videoResponse.getWidth();
                    int videoHeight = videoResponse.getHeight();
                    adVideoView.postDelayed(new VideoSizeTask(adVideoView, videoWidth, videoHeight), 100);
                }
            }

            // 创建渲染视图并加入容器
            try {
                // Failures here are reported through notifyError with codes 12 and 1010 instead of
                // aborting, so setup continues and the view is still attached and stored.
                adVideoView.init();
                adVideoView.renderView = adVideoView.createRenderView();
                adVideoView.renderView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                adVideoView.container.addView(adVideoView.renderView, 0);
            } catch (Exception e) {
                adVideoView.notifyError(12, 1010, "VideoView Init Error", e);
            }

            // 异步准备播放
            if(adVideoView.player != null && adVideoView.renderView != null) {
                try {
                    TaskExecutor.INSTANCE.execute(new VideoPrepareTask(adVideoView, videoUrl));
                } catch (Exception e) {
                    adVideoView.notifyError(12, 1011, "VideoView Prepare Error", e);
                }
            }

            // 根据isMute设置初始音量
            if (adVideoView.player != null) {
                // The initial volume follows isMute: 0 for muted, 1 otherwise, with the same
                // mapping as updateMute.
                final IVideoPlayer mPlayer = adVideoView.player;
                if(mPlayer != null) {
                    mPlayer.setVolume(isMute ? 0f : 1f);
                }
            }

            //播放进度
            if(progressListener != null && progressListener instanceof ProgressListener) {
                adVideoView.setProgressListener((ProgressListener)progressListener);
            }

            //播放状态
            if(stateChangeListener != null && stateChangeListener instanceof StateChangeListener) {
                adVideoView.setStateChangeListener((StateChangeListener)stateChangeListener);
            }

            //播放出错
            if(errorListener != null && errorListener instanceof ErrorListener) {
                adVideoView.setErrorListener((ErrorListener)errorListener);
            }

            //播放帧加载
            if(firstFrameListener != null && firstFrameListener instanceof FirstFrameListener) {
                adVideoView.setFirstFrameListener((FirstFrameListener)firstFrameListener);
            }

            // The view fills its container, matching the render view, which was given the same
            // full-size parameters inside the view.
            adVideoView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            containerView.addView(adVideoView);

            //保存player
            context.put("temp_adPlayerView", adVideoView);
            if(callback != null) {
                callback.onResult(true);
            }

        } catch (Exception e) {
            // Any exception not handled above, including the casts, reaches the callback as the
            // Exception itself.
            if (callback != null) {
                callback.onResult(e);
            }
        }
    }
}
