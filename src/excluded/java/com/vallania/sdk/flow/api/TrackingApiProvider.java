/*
 * Fires ad tracking beacons for a flow. execute maps a method name to trackers for the ad stored
 * in the flow context under show_ad. Each tracker method collects URLs from the ad, video, native
 * or companion data and adds unit and retry settings, and sendTrack hands the map to
 * TrackRequestSender. Results, including validation errors passed as IllegalArgumentException
 * objects, reach the caller through a TrackingApiProvider$1 wrapper. invokeTracking starts the
 * same path by name through ApiRegistry.
 */
package com.vallania.sdk.flow.api;

import android.text.TextUtils;

import com.vallania.sdk.ads.banner.BannerLogger;
import com.vallania.sdk.ads.rewardads.DravivanRewardInfo;
import com.vallania.sdk.base.common.AdFormat;
import com.vallania.sdk.base.common.CommonLog;
import com.vallania.sdk.base.common.StringUtils;
import com.vallania.sdk.base.common.TrackRequestSender;
import com.vallania.sdk.base.common.logging.VallaniaLog;
import com.vallania.sdk.base.common.model.api.ApiResult;
import com.vallania.sdk.base.common.setting.AdSettingsProvider;
import com.vallania.sdk.base.common.setting.RemoteConfig;
import com.vallania.sdk.base.network.AdResponse;
import com.vallania.sdk.base.network.bean.Companion;
import com.vallania.sdk.base.network.bean.Icon;
import com.vallania.sdk.base.network.bean.NativeResponse;
import com.vallania.sdk.base.network.bean.VideoEvent;
import com.vallania.sdk.base.network.bean.VideoResponse;
import com.vallania.sdk.flow.context.FlowContext;
import com.vallania.sdk.flow.model.ComponentIntermediateState;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class TrackingApiProvider implements ApiProvider {

    /**
     * Like the other single-list trackers below, a null or empty URL list is reported to callback
     * as an IllegalArgumentException and nothing is sent; otherwise the whole array goes under
     * trackUrl.
     */
    public static void trackNativeImpression(AdResponse adResponse, NativeResponse nativeResponse, ApiResultCallback callback) {
        String[] trackUrls = nativeResponse.getImpTrackers();
        if (trackUrls == null || trackUrls.length == 0) {
            callback.onResult(new IllegalArgumentException("trackAdNativeImpression, but video imp url is empty"));
            return;
        }
        HashMap<String, Object> dataParams = new HashMap<>();
        dataParams.put("trackUrl", trackUrls);
        addCommonParams(dataParams, adResponse);
        VallaniaLog.AdLogEvent logEvent = VallaniaLog.AdLogEvent.DEVELOP;
        String logTag = VallaniaLog.LOGTAG;
        sendTrack(dataParams, callback);
    }

    /**
     * The load tracker is one URL string, not an array, so trackUrl holds a String here.
     */
    public static void trackLoad(AdResponse adResponse, ApiResultCallback callback) {
        if (TextUtils.isEmpty(adResponse.getLoadUrl())) {
            callback.onResult(new IllegalArgumentException("trackAdLoad, but load url is empty"));
            return;
        }

        HashMap<String, Object> dataParams = new HashMap<>();
        dataParams.put("trackUrl", adResponse.getLoadUrl());
        addCommonParams(dataParams, adResponse);
        VallaniaLog.AdLogEvent logEvent = VallaniaLog.AdLogEvent.DEVELOP;
        String logTag = VallaniaLog.LOGTAG;
        sendTrack(dataParams, callback);
    }

    /**
     * Precondition: dataParams must be mutable, since expireTime from the remote config settings
     * is written into it; for handleTrack this is the caller's own map. The result arrives through
     * TrackingApiProvider$2, which passes it to callback. If reading the config or sending throws,
     * the error is only logged and callback is not called.
     */
    public static void sendTrack(Map dataParams, ApiResultCallback callback) {
        try {
            dataParams.put("expireTime",
                    RemoteConfig.INSTANCE.getConfig().settings.expireTime);
            TrackRequestSender.send(dataParams, new TrackingApiProvider$2(callback));
            return;
        } catch (Exception e) {
            VallaniaLog.AdLogEvent logEvent = VallaniaLog.AdLogEvent.DEVELOP;
            BannerLogger.concat("    >> [TrackingApiProvider] finalTrack Failed: ", e);
            String logTag = VallaniaLog.LOGTAG;
        }
    }

    /**
     * Sends the ad-level impression URLs from getImpurls; execute pairs it with the video and
     * native impression trackers.
     */
    public static void trackImpression(AdResponse adResponse, ApiResultCallback callback) {
        String[] trackUrls = adResponse.getImpurls();
        if (trackUrls == null || trackUrls.length == 0) {
            callback.onResult(new IllegalArgumentException("trackAdImpression, but Impression url is empty"));
            return;
        }

        HashMap<String, Object> dataParams = new HashMap<>();
        dataParams.put("trackUrl", trackUrls);
        addCommonParams(dataParams, adResponse);
        VallaniaLog.AdLogEvent logEvent = VallaniaLog.AdLogEvent.DEVELOP;
        String logTag = VallaniaLog.LOGTAG;
        sendTrack(dataParams, callback);
    }

    /**
     * Sends the native part's click trackers, run by execute after the ad-level click URLs.
     */
    public static void trackNativeClick(AdResponse adResponse, NativeResponse nativeResponse, ApiResultCallback callback) {
        String[] trackUrls = nativeResponse.getClickTrackers();
        if (trackUrls == null || trackUrls.length == 0) {
            callback.onResult(new IllegalArgumentException("trackAdNativeClick, but video click url is empty"));
            return;
        }
        HashMap<String, Object> dataParams = new HashMap<>();
        dataParams.put("trackUrl", trackUrls);
        addCommonParams(dataParams, adResponse);
        VallaniaLog.AdLogEvent logEvent = VallaniaLog.AdLogEvent.DEVELOP;
        String logTag = VallaniaLog.LOGTAG;
        sendTrack(dataParams, callback);
    }

    /**
     * videoParam must hold a VideoEvent under video_event; a missing map or a value of another
     * type ends with an IllegalArgumentException to callback. A close event also sends the
     * closeLinear trackers, so callback can receive two results.
     */
    public static void trackVideoEventWithParams(AdResponse adResponse, VideoResponse videoResponse, Map videoParam, ApiResultCallback callback) {
        if (videoParam == null) {
            callback.onResult(new IllegalArgumentException("trackAdVideoEvent, but dataParams is empty"));
            return;
        }
        Object videoEventType = videoParam.get("video_event");
        if (videoEventType == null || !(videoEventType instanceof VideoEvent)) {
            callback.onResult(new IllegalArgumentException("trackAdVideoEvent, but video event is empty"));
            return;
        }
        VideoEvent videoEvent = (VideoEvent) videoEventType;
        trackVideoEventImpl(adResponse, videoResponse, videoEvent, callback);
        // Example: video_event close sends the close URLs, then the closeLinear URLs, each with
        // its own result.
        if (videoEvent == VideoEvent.close) {
            trackVideoEventImpl(adResponse, videoResponse, VideoEvent.closeLinear, callback);
        }
    }

    /**
     * Looks up the URL array for the event in the video's track-event map, keyed by VideoEvent.
     * Any exception thrown here, such as from a null videoResponse, is logged and callback is not
     * called.
     */
    public static void trackVideoEventImpl(AdResponse adResponse, VideoResponse videoResponse, VideoEvent videoEventType, ApiResultCallback callback) {
        try {
            if (videoResponse.getTrackEvent() == null) {
                callback.onResult(new IllegalArgumentException("trackAdVideoEvent, but TrackEvent in videoResponse is null"));
                return;
            }
            if (!videoResponse.getTrackEvent().containsKey(videoEventType)) {
                callback.onResult(new IllegalArgumentException("trackAdVideoEvent, but no video track event in videoResponse, event = " + videoEventType));
            }
            // The map value is cast to String[]; a null or empty array reports an error instead of
            // sending.
            String[] videoEventUrls = (String[]) videoResponse.getTrackEvent().get(videoEventType);
            if (videoEventUrls == null || videoEventUrls.length == 0) {
                callback.onResult(new IllegalArgumentException("trackAdVideoEvent, but videoEventUrls is empty"));
                return;
            }

            HashMap<String, Object> dataParams = new HashMap<>();
            dataParams.put("trackUrl", videoEventUrls);
            addCommonParams(dataParams, adResponse);
            VallaniaLog.AdLogEvent logEvent = VallaniaLog.AdLogEvent.DEVELOP;
            new StringBuilder("TrackingApiProvider execute: trackAdVideoEvent started, videoEventType = ").append(videoEventType);
            String logTag = VallaniaLog.LOGTAG;
            sendTrack(dataParams, callback);
        } catch (Exception e) {
            VallaniaLog.AdLogEvent logEvent = VallaniaLog.AdLogEvent.DEVELOP;
            BannerLogger.concat("    >> [TrackingApiProvider] trackAdVideoEventImpl Failed: ", e);
            String logTag = VallaniaLog.LOGTAG;
        }
    }

    /**
     * Only the first icon is used. A missing icon array or first icon returns with no callback at
     * all, while an icon without click trackers reports an error.
     */
    public static void trackChoicesClick(AdResponse adResponse, VideoResponse videoResponse, ApiResultCallback callback) {
        Icon icon[] = videoResponse.getIcon();
        if (icon == null || icon.length == 0) {
            return;
        }
        Icon icon1 = icon[0];
        if (icon1 == null) {
            return;
        }
        if (icon1.getClickTracking() == null || icon1.getClickTracking().length == 0) {
            callback.onResult(new IllegalArgumentException("trackAdChoicesClick, but ad click url is empty"));
            return;
        }

        HashMap<String, Object> dataParams = new HashMap<>();
        dataParams.put("trackUrl", icon1.getClickTracking());
        addCommonParams(dataParams, adResponse);
        VallaniaLog.AdLogEvent logEvent = VallaniaLog.AdLogEvent.DEVELOP;
        String logTag = VallaniaLog.LOGTAG;
        sendTrack(dataParams, callback);
    }

    /**
     * Sends the reward callback URL after filling its placeholders. It must start with http, which
     * also admits https. Example: a template ending in ts={timestamp}&amt={reward_amount} becomes
     * ts=<current millis>&amt=10 when the context's reward_info gives amount 10.
     */
    public static void trackReward(FlowContext flowContext, AdResponse adResponse, ApiResultCallback callback) {
        try {
            String rewardCallbackTracking = adResponse.getRewardCallbackTracking();
            if (TextUtils.isEmpty(rewardCallbackTracking)) {
                callback.onResult(new IllegalArgumentException("trackAdReward, but rewardCallbackTracking is empty"));
                return;
            }
            if (!rewardCallbackTracking.startsWith("http")) {
                callback.onResult(new IllegalArgumentException("trackAdReward, but rewardCallbackTracking is not start with http"));
                return;
            }

            // currentTimeMillis is inserted as a decimal string at every occurrence, since replace
            // changes all matches.
            if (rewardCallbackTracking.contains("{timestamp}")) {
                rewardCallbackTracking = rewardCallbackTracking.replace("{timestamp}", System.currentTimeMillis() + "");
            }

            // The amount falls back to 0 when the context is null, has no reward_info, or its
            // amount is empty, so the placeholder is always replaced.
            if (rewardCallbackTracking.contains("{reward_amount}")) {
                String rewardAmount = null;
                if (flowContext != null) {
                    DravivanRewardInfo dravivanRewardInfo = (DravivanRewardInfo) flowContext.get("reward_info");
                    if (dravivanRewardInfo != null) {
                        rewardAmount = dravivanRewardInfo.getRewardAmount();
                    }
                }
                if (TextUtils.isEmpty(rewardAmount)) {
                    rewardAmount = "0";
                }
                rewardCallbackTracking = rewardCallbackTracking.replace("{reward_amount}", rewardAmount);
            }

            HashMap<String, Object> dataParams = new HashMap<>();
            dataParams.put("trackUrl", rewardCallbackTracking);
            addCommonParams(dataParams, adResponse);
            VallaniaLog.AdLogEvent logEvent = VallaniaLog.AdLogEvent.DEVELOP;
            String logTag = VallaniaLog.LOGTAG;
            sendTrack(dataParams, callback);
        } catch (Exception e) {
            callback.onResult(e);
            VallaniaLog.AdLogEvent logEvent = VallaniaLog.AdLogEvent.DEVELOP;
            BannerLogger.concat("    >> [TrackingApiProvider] trackAdReward Failed: ", e);
            String logTag = VallaniaLog.LOGTAG;
        }
    }

    /**
     * Adds unitId, adType and max_track_retry_ctn, the retry limit read from the ad settings for
     * this format and unit. Nothing is added when adResponse is null or its unit id is empty, so
     * such tracks go out without these keys.
     */
    public static void addCommonParams(HashMap<String, Object> dataParams, AdResponse adResponse) {
        if (adResponse == null) {
            return;
        }
        // The unit id gates all three keys: without it neither the retry limit nor the format is
        // sent.
        String adUnitId = adResponse.getAdUnitId();
        if (TextUtils.isEmpty(adUnitId)) {
            return;
        }
        int adFormat = adResponse.getAdFormat();

        // The int format is turned into AdFormat only for the settings lookup; adType below keeps
        // the raw int.
        dataParams.put("max_track_retry_ctn",
                AdSettingsProvider.INSTANCE.getAdSettings(AdFormat.fromInt(adFormat), adUnitId).maxTrackRetryCount);
        dataParams.put("unitId", adUnitId);
        dataParams.put("adType", adFormat);
    }

    /**
     * Unlike choices click, the view tracker is a single string, so trackUrl holds a String.
     */
    public static void trackChoicesImpression(AdResponse adResponse, VideoResponse videoResponse, ApiResultCallback callback) {
        Icon icon[] = videoResponse.getIcon();
        if (icon == null || icon.length == 0) {
            return;
        }
        Icon icon1 = icon[0];
        if (icon1 == null) {
            return;
        }
        // An empty view URL is reported as an error, but a missing icon above returns silently.
        if (TextUtils.isEmpty(icon1.getViewTracking())) {
            callback.onResult(new IllegalArgumentException("trackAdChoicesImpression, but icon view url is empty"));
            return;
        }
        HashMap<String, Object> dataParams = new HashMap<>();
        dataParams.put("trackUrl", icon1.getViewTracking());
        addCommonParams(dataParams, adResponse);
        VallaniaLog.AdLogEvent logEvent = VallaniaLog.AdLogEvent.DEVELOP;
        String logTag = VallaniaLog.LOGTAG;
        sendTrack(dataParams, callback);
    }

    /**
     * Companion click trackers replace the video's own click trackers when the companion has any;
     * the video's list is used otherwise.
     */
    public static void trackEndCardClick(AdResponse adResponse, VideoResponse videoResponse, ApiResultCallback callback) {
        String[] clickTracking = videoResponse.getClickTrackers();
        Companion companion = videoResponse.getCompanion();
        if (companion != null && companion.getClickTrackers() != null && companion.getClickTrackers().length > 0) {
            clickTracking = companion.getClickTrackers();
        }
        // Example: a companion with two click trackers sends those two; one with an empty list
        // falls back to the video's list, and if that is empty too an error is reported.
        if (clickTracking == null || clickTracking.length == 0) {
            callback.onResult(new IllegalArgumentException("trackAdEndCardClick, but clickTrackers url is empty"));
            return;
        }
        HashMap<String, Object> dataParams = new HashMap<>();
        dataParams.put("trackUrl", clickTracking);
        addCommonParams(dataParams, adResponse);
        VallaniaLog.AdLogEvent logEvent = VallaniaLog.AdLogEvent.DEVELOP;
        String logTag = VallaniaLog.LOGTAG;
        sendTrack(dataParams, callback);
    }

    /**
     * Sends the companion's creativeView URLs; a missing companion or event map reports an
     * IllegalArgumentException to callback.
     */
    public static void trackEndCardImpression(AdResponse adResponse, VideoResponse videoResponse, ApiResultCallback callback) {
        Companion companion = videoResponse.getCompanion();
        if (companion == null) {
            callback.onResult(new IllegalArgumentException("trackAdEndCardImpression, but companion is null"));
            return;
        }

        if (companion.getTrackEvent() == null) {
            callback.onResult(new IllegalArgumentException("trackAdEndCardImpression, but TrackEvent in companion is null"));
            return;
        }
        if (!companion.getTrackEvent().containsKey(VideoEvent.creativeView)) {
            callback.onResult(new IllegalArgumentException("trackAdEndCardImpression, but no creativeView event in companion"));
        }
        String[] creativeViewEventUrls = (String[]) companion.getTrackEvent().get(VideoEvent.creativeView);
        if (creativeViewEventUrls == null || creativeViewEventUrls.length == 0) {
            callback.onResult(new IllegalArgumentException("trackAdEndCardImpression, but creativeViewEventUrls is empty"));
            return;
        }

        HashMap<String, Object> dataParams = new HashMap<>();
        dataParams.put("trackUrl", creativeViewEventUrls);
        addCommonParams(dataParams, adResponse);
        VallaniaLog.AdLogEvent logEvent = VallaniaLog.AdLogEvent.DEVELOP;
        String logTag = VallaniaLog.LOGTAG;
        sendTrack(dataParams, callback);
    }

    /**
     * Sends the video's own click trackers; trackEndCardClick sends these same URLs when the
     * companion has none.
     */
    public static void trackVideoClick(AdResponse adResponse, VideoResponse videoResponse, ApiResultCallback callback) {
        String clickTracking[] = videoResponse.getClickTrackers();
        if (clickTracking == null || clickTracking.length == 0) {
            callback.onResult(new IllegalArgumentException("trackAdVideoClick, but video click url is empty"));
            return;
        }

        HashMap<String, Object> dataParams = new HashMap<>();
        dataParams.put("trackUrl", clickTracking);
        addCommonParams(dataParams, adResponse);
        VallaniaLog.AdLogEvent logEvent = VallaniaLog.AdLogEvent.DEVELOP;
        String logTag = VallaniaLog.LOGTAG;
        sendTrack(dataParams, callback);
    }

    /**
     * Sends the video's error URLs; execute reaches it only for trackVideoError when the ad has a
     * video response.
     */
    public static void trackVideoError(AdResponse adResponse, VideoResponse videoResponse, ApiResultCallback callback) {
        String error[] = videoResponse.getError();
        if (error == null || error.length == 0) {
            callback.onResult(new IllegalArgumentException("trackAdVideoError, but video error url is empty"));
            return;
        }

        HashMap<String, Object> dataParams = new HashMap<>();
        dataParams.put("trackUrl", error);
        addCommonParams(dataParams, adResponse);
        VallaniaLog.AdLogEvent logEvent = VallaniaLog.AdLogEvent.DEVELOP;
        String logTag = VallaniaLog.LOGTAG;
        sendTrack(dataParams, callback);
    }

    /**
     * Sends the video impression trackers.
     */
    public static void trackVideoImpression(AdResponse adResponse, VideoResponse videoResponse, ApiResultCallback callback) {
        String impTrackers[] = videoResponse.getImpTrackers();
        if (impTrackers == null || impTrackers.length == 0) {
            callback.onResult(new IllegalArgumentException("trackAdVideoImpression, but video imp url is empty"));
            return;
        }
        HashMap<String, Object> dataParams = new HashMap<>();
        dataParams.put("trackUrl", impTrackers);
        addCommonParams(dataParams, adResponse);
        VallaniaLog.AdLogEvent logEvent = VallaniaLog.AdLogEvent.DEVELOP;
        String logTag = VallaniaLog.LOGTAG;
        sendTrack(dataParams, callback);
    }

    /**
     * Every result goes through a TrackingApiProvider$1 built from the method name and context,
     * which records retry outcomes before passing results on. Some methods run several trackers
     * and so call resultCallback once per tracker; trackAdImpression with video and native data
     * can produce three results.
     */
    @Override
    public final void execute(final String str, Object obj, final ComponentIntermediateState componentIntermediateState, final FlowContext flowContext, final boolean isAutoCheck, final ApiResultCallback resultCallback) {
        VallaniaLog.AdLogEvent logEvent = VallaniaLog.AdLogEvent.DEVELOP;
        CommonLog.concat("TrackingApiProvider execute: ", str);
        String logTag = VallaniaLog.LOGTAG;
        // The caller's callback is held only weakly by the wrapper, so pending tracking requests
        // do not keep it alive.
        final WeakReference weakReference = new WeakReference(resultCallback);
        ApiResultCallback callback = new TrackingApiProvider$1(str, flowContext, weakReference);

        try {
            // handleTrackUrl is checked before the show_ad lookup, so it sends a ready parameter
            // map even when no ad is in the context; a non-Map obj sends nothing and gives no
            // callback.
            if (TextUtils.equals(str, "handleTrackUrl")) {
                if (obj instanceof Map) {
                    TrackingApiProvider.sendTrack((Map) obj, callback);
                }
                return;
            }

            // A null flowContext throws here and ends in the catch below as an unsuccessful
            // ApiResult.
            AdResponse adResponse = (AdResponse) flowContext.get("show_ad");
            if (adResponse == null) {
                callback.onResult(new IllegalArgumentException(""));
                return;
            }
            // May be null for ads without video; each video case below then skips its tracker
            // without calling back.
            final VideoResponse videoResponse = adResponse.getVideoResponse();

            switch (str) {
                // Same as handleTrackUrl, but only reached when an ad is present.
                case "handleTrack":
                    if (obj instanceof Map) {

                        TrackingApiProvider.sendTrack((Map) obj, callback);
                    }
                    break;
                case "trackAdLoad":
                    trackLoad(adResponse, callback);
                    break;
                // Each of the three senders reports separately, and a missing ad impression list
                // still lets the video and native ones run.
                case "trackAdImpression":
                    trackImpression(adResponse, callback);
                    if (videoResponse != null) {
                        trackVideoImpression(adResponse, videoResponse, callback);
                    }
                    if (adResponse.getNativeResponse() != null) {
                        trackNativeImpression(adResponse, adResponse.getNativeResponse(), callback);
                    }
                    break;
                case "trackAdClick":
                    // Ad-level click URLs are sent first, then video and native click trackers,
                    // each with its own result.
                    if (adResponse.getClickUrls() == null || adResponse.getClickUrls().length == 0) {
                        callback.onResult(new IllegalArgumentException("trackAdClick, but ad click url is empty"));
                    } else {
                        HashMap<String, Object> dataParams = new HashMap<>();
                        dataParams.put("trackUrl", adResponse.getClickUrls());
                        addCommonParams(dataParams, adResponse);
                        TrackingApiProvider.sendTrack(dataParams, callback);
                    }
                    if (videoResponse != null) {
                        trackVideoClick(adResponse, videoResponse, callback);
                    }
                    if (adResponse.getNativeResponse() != null) {
                        trackNativeClick(adResponse, adResponse.getNativeResponse(), callback);
                    }
                    break;
                case "trackAdReward":
                    trackReward(flowContext, adResponse, callback);
                    break;
                case "trackVideoEvent":
                    // An obj map takes precedence over the component state's extras as the source
                    // of video_event; if both are missing, trackVideoEventWithParams reports the
                    // null map as an error. Without a video response nothing is sent and no
                    // callback is made.
                    if (videoResponse != null) {
                        Map dataParams2 = null;
                        if (obj != null && obj instanceof Map) {
                            dataParams2 = (Map) obj;
                        } else {
                            if (componentIntermediateState != null) {
                                dataParams2 = componentIntermediateState.extras;
                            }
                        }
                        trackVideoEventWithParams(adResponse, videoResponse, dataParams2, callback);
                    }
                    break;

                case "trackVideoError":
                    if (videoResponse != null) {
                        trackVideoError(adResponse, videoResponse, callback);
                    }
                    break;
                case "trackAdChoicesImpression":
                    if (videoResponse != null) {
                        trackChoicesImpression(adResponse, videoResponse, callback);
                    }
                    break;
                case "trackAdChoicesClick":
                    if (videoResponse != null) {
                        trackChoicesClick(adResponse, videoResponse, callback);
                    }
                    break;
                case "trackEndCardImpression":
                    if (videoResponse != null) {
                        trackEndCardImpression(adResponse, videoResponse, callback);
                    }
                    break;
                case "trackEndCardClick":
                    // Sends the ad-level click URLs, with the same error text as trackAdClick,
                    // before the end card's own trackers.
                    if (adResponse.getClickUrls() == null || adResponse.getClickUrls().length == 0) {
                        callback.onResult(new IllegalArgumentException("trackAdClick, but ad click url is empty"));
                    } else {
                        HashMap<String, Object> dataParams3 = new HashMap<>();
                        dataParams3.put("trackUrl", adResponse.getClickUrls());
                        addCommonParams(dataParams3, adResponse);
                        sendTrack(dataParams3, callback);
                    }

                    if (videoResponse != null) {
                        trackEndCardClick(adResponse, videoResponse, callback);
                    }
                    break;
                // Unknown names are answered with an unsuccessful ApiResult rather than an
                // exception.
                default:
                    "TrackingApiProvider Unknown method: ".concat(str);
                    callback.onResult(new ApiResult(false, "", "not support method", false, 0));
                    break;
            }
        } catch (Exception e) {
            VallaniaLog.AdLogEvent failLogEvent = VallaniaLog.AdLogEvent.DEVELOP;
            CommonLog.concat("TrackingApiProvider execute failed: ", str);
            String failLogTag = VallaniaLog.LOGTAG;
            callback.onResult(new ApiResult(false, "", "not except error, e = " + e.toString(), false, 0));
        }
    }

    /**
     * Runs a tracking method by name: it builds the expression @{Tracking.<name>()} and executes
     * it through ApiRegistry with the given context and no result callback. A null context or
     * empty name does nothing.
     */
    public static void invokeTracking(FlowContext flowContext, String str) {
        if (flowContext != null) {
            if (!TextUtils.isEmpty(str)) {
                ApiRegistry.INSTANCE.execute(new ApiCallConfig(StringUtils.concat("@{Tracking.", str, "()}"), true), flowContext, null);
            }
        }
    }
}
