/*
 * Connects a flow's string-named API calls to one Open Measurement (OMID) ad session, with each
 * outcome reported through the callback as true, false or null. The expected order is init, then
 * start or start_html, then playback, obstruction and skip calls, and finally destroy. init
 * activates OMID and, for video and native-image types that carry verification scripts, builds the
 * session through initAdSession. start or start_html registers the ad view, starts the session and
 * fires loaded and impression. Every method shares the session objects, the flags and the
 * firedEvents set, and the set keeps one-shot events from repeating until destroy clears it.
 */
package com.vallania.sdk.flow.api;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.iab.omid.library.zmaticoo.Omid;
import com.iab.omid.library.zmaticoo.adsession.AdEvents;
import com.iab.omid.library.zmaticoo.adsession.AdSession;
import com.iab.omid.library.zmaticoo.adsession.AdSessionConfiguration;
import com.iab.omid.library.zmaticoo.adsession.AdSessionContext;
import com.iab.omid.library.zmaticoo.adsession.CreativeType;
import com.iab.omid.library.zmaticoo.adsession.FriendlyObstructionPurpose;
import com.iab.omid.library.zmaticoo.adsession.ImpressionType;
import com.iab.omid.library.zmaticoo.adsession.Owner;
import com.iab.omid.library.zmaticoo.adsession.Partner;
import com.iab.omid.library.zmaticoo.adsession.media.InteractionType;
import com.iab.omid.library.zmaticoo.adsession.media.MediaEvents;
import com.iab.omid.library.zmaticoo.adsession.media.Position;
import com.iab.omid.library.zmaticoo.adsession.media.VastProperties;
import com.vallania.sdk.base.common.ContextProvider;
import com.vallania.sdk.base.common.logging.VallaniaLog;
import com.vallania.sdk.base.network.AdResponse;
import com.vallania.sdk.base.network.bean.TrackerInfo;
import com.vallania.sdk.flow.context.FlowContext;
import com.vallania.sdk.flow.model.ComponentIntermediateState;
import com.vallania.sdk.utils.AdSessionHelper;

import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * OM SDK (Open Measurement SDK) 适配器
 * 处理 OMSDK 相关的 API 调用
 * 
 * 支持的方法：
 * - init: 初始化 OMSDK
 * - start_html: 启动 HTML Display Ad Session
 * - start: 立即启动 AdSession、注册 AdView 和 FriendlyObstructions
 * - pause: 暂停视频广告事件
 * - resume: 恢复视频广告事件
 * - setMuteState: 设置静音状态
 * - onBufferingStart: 开始缓冲事件
 * - onBufferingEnd: 结束缓冲事件
 * - checkProgress: 检查播放进度
 * - onAdClick: 广告用户交互事件
 * - addFriendlyObstruction: 添加摩擦视图
 * - removeFriendlyObstruction: 移除摩擦视图
 * - skipped: 视频被跳过
 * - destroy: 销毁 AdSession
 */
public class OMSDKApiProvider implements ApiProvider {

    // ===== Ad Session 和 Ad Events =====
    public AdSession adSession;
    /**
     * Created from adSession by initAdSession or startHtml, and null when creation fails; start
     * and startHtml then skip the loaded and impression events.
     */
    public AdEvents adEvents;
    /**
     * Created only in start() and only for video ads. Each playback method (pause, resume, volume,
     * buffering, progress, click, skip) does nothing while this is null, so those calls have no
     * effect before start or after destroy.
     */
    public MediaEvents mediaEvents;
    /**
     * Holds the last View passed to start or the WebView passed to startHtml; start keeps the
     * earlier value when its input is not a View.
     */
    public View adView;

    // ===== 事件去重标志 =====
    public final HashSet<String> firedEvents = new HashSet<>();

    // ===== OMSDK 客户端配置 =====
    public boolean videoAd = false;
    /**
     * Set by destroy and reset to false at the top of init. While true, start and startHtml return
     * without calling back, and the obstruction methods report false.
     */
    public boolean destroyed = false;

    // ===== 视频属性 =====
    public int countdown = 0;
    /**
     * Set in init to false only for "reward". start reads it together with countdown, which
     * initAdSession copies from the response, to choose skippable or non-skippable VastProperties.
     */
    public boolean skippable = false;

    // ===== 事件名称常量 =====
    private static final String EVENT_AD_INIT = "ad_init";
    /**
     * Keys for firedEvents. start adds EVENT_AD_START, initAdSession adds EVENT_AD_INIT,
     * handleProgressEvent adds the progress keys and skipped adds the skip key, each checked first
     * so its event is sent once until destroy clears the set.
     */
    private static final String EVENT_AD_START = "ad_start";
    private static final String EVENT_AD_VIDEO_START = "ad_video_start";
    private static final String EVENT_AD_VIDEO_FIRST_QUARTILE = "ad_video_first_quartile";
    private static final String EVENT_AD_VIDEO_MID_POINT = "ad_video_mid_point";
    private static final String EVENT_AD_VIDEO_THIRD_QUARTILE = "ad_video_third_quartile";
    private static final String EVENT_AD_VIDEO_COMPLETE = "ad_video_complete";
    private static final String EVENT_AD_VIDEO_SKIP = "ad_video_skip";

    /**
     * Dispatches on the exact, case-sensitive name, and each target method handles its own
     * callback. An unknown name, or an exception escaping a method, logs a warning and reports
     * null, which is distinct from the true or false the methods report. For example, a null api
     * makes the string switch throw, and the caller gets null. state and dependsOnPrevious are not
     * read here.
     */
    @Override
    public final void execute(String api, Object input, ComponentIntermediateState state,
                       FlowContext context, boolean dependsOnPrevious, ApiResultCallback callback) {
        VallaniaLog.d("[OMSDKApiProvider] Executing OMSDK ApiProvider: " + api);
        
        try {
            switch (api) {
                case "init":
                    init(input, callback);
                    break;
                case "start":
                    start(input, context, callback);
                    break;
                case "start_html":
                    startHtml(input, context, callback);
                    break;
                case "pause":
                    pause(callback);
                    break;
                case "resume":
                    resume(callback);
                    break;
                case "setMuteState":
                    setMuteState(input, callback);
                    break;
                case "onBufferingStart":
                    bufferStart(callback);
                    break;
                case "onBufferingEnd":
                    bufferFinish(callback);
                    break;
                case "checkProgress":
                    checkProgress(input, callback);
                    break;
                case "onAdClick":
                    adUserInteraction(callback);
                    break;
                case "addFriendlyObstruction":
                    addFriendlyObstruction(input, callback);
                    break;
                case "removeFriendlyObstruction":
                    removeFriendlyObstruction(input, callback);
                    break;
                case "skipped":
                    skipped(callback);
                    break;
                case "destroy":
                    destroy(context, callback);
                    break;
                default:
                    VallaniaLog.w("OMSDKApiProvider Unknown method: " + api);
                    if (callback != null) {
                        callback.onResult(null);
                    }
                    break;
            }

        } catch (Exception e) {
            VallaniaLog.w("OMSDKApiProvider execute failed: " + api);
            if (callback != null) {
                callback.onResult(null);
            }
        }
    }

    /**
     * 初始化 OMSDK
     * 
     * 根据 AdResponse 的 adType 分支处理：
     *   banner / interstitial-banner → 仅激活 OMSDK，不创建 Ad Session
     *   interstitial-video / reward / banner-video / native-video → 创建视频 Ad Session
     *   native-image → 创建非视频 Ad Session
     *   其他类型 → 不回调
     */
    public final void init(Object input, ApiResultCallback callback) {
        try {
            // Clearing the flag first lets a destroyed provider be initialised again. Because
            // destroy has already emptied firedEvents, the one-shot events can fire again for the
            // new ad.
            destroyed = false;

            // Any input that is not an AdResponse is treated like null and reports false.
            AdResponse response = input instanceof AdResponse ? (AdResponse) input : null;

            if (response == null) {
                VallaniaLog.w("[OMSDKApiProvider] AdResponse is null");
                if (callback != null) {
                    callback.onResult(false);
                }
                return;
            }

            // 参数校验：adType 不能为空
            String adType = response.getAdType();
            // TextUtils.isEmpty rejects both null and an empty type, so either reports false
            // before any OMID work.
            if (TextUtils.isEmpty(adType)) {
                VallaniaLog.w("[OMSDKApiProvider] adType is empty, cannot init");
                if (callback != null) {
                    callback.onResult(false);
                }
                return;
            }

            // reward 类型视为不可跳过
            skippable = !"reward".equals(adType);

            // —— 根据 adType 分支处理 ——
            switch (adType) {
                case "banner":
                case "interstitial-banner":
                    // 仅做 OMSDK 激活，跳过 Ad Session 创建
                    try {
                        // Activation happens only when the library is not already active, and
                        // updateLastActivity runs only together with that activation.
                        if (!Omid.isActive()) {
                            Context ctx = ContextProvider.getInstance().getContext();
                            Omid.activate(ctx);
                            Omid.updateLastActivity();
                        }
                        // Banner types build no adSession here, so a later start call returns at
                        // its null-session check without calling back. startHtml builds its own
                        // session and does not depend on one from init.
                        videoAd = false;
                        if (callback != null) {
                            callback.onResult(true);
                        }
                    } catch (Exception e) {
                        VallaniaLog.w("[OMSDKApiProvider] init failed", e);
                        if (callback != null) {
                            callback.onResult(false);
                        }
                    }
                    break;
                // These types pass true, so initAdSession sets videoAd. start then creates
                // MediaEvents and sends VastProperties with loaded.
                case "interstitial-video":
                case "banner-video":
                case "native-video":
                case "reward":
                    // 视频广告
                    initAdSession(input, true, callback);
                    break;
                case "native-image":
                    // 原生图片广告无视频播放
                    initAdSession(input, false, callback);
                    break;
                // An unsupported type is only logged; the callback is not invoked, so a caller
                // waiting on it receives nothing.
                default:
                    VallaniaLog.w("[OMSDKApiProvider] Unsupported adType: " + adType);
                    break;
            }

        } catch (Exception e) {
            // 异常时不回调
        }
    }

    /**
     * 立即启动 AdSession 并注册 AdView
     * 
     * @param input AdView（View 类型）
     * @param context FlowContext，包含 friendly obstructions 等信息
     * @param callback 结果回调
     */
    public final void start(Object input, FlowContext context, ApiResultCallback callback) {
        try {
            // 参数校验：destroyed 或 adSession 为 null 直接返回
            if (destroyed || adSession == null) {
                // Returns without invoking the callback. This happens, for example, after a banner
                // init, which creates no session.
                return;
            }

            // 注册 AdView（支持 WebView 或 View）
            if (input instanceof View) {
                // A non-View input leaves any earlier adView in place. If no view is held at all,
                // registration below is skipped but the session still starts.
                adView = (View) input;
            }
            
            // 去重校验
            if (firedEvents.contains(EVENT_AD_START)) {
                VallaniaLog.w("[OMSDKApiProvider] Ad session already start");
                if (callback != null) {
                    callback.onResult(false);
                }
                return;
            }

            // Marked before the session is started. If a later step throws, the catch reports
            // false and any retry is still rejected as already started.
            firedEvents.add(EVENT_AD_START);
            VallaniaLog.d("[OMSDKApiProvider] Starting Ad Session");

            // 视频广告需初始化 mediaEvents
            if (videoAd) {
                try {
                    // Created ahead of adSession.start() in this sequence. If creation fails, the
                    // session still starts, but the playback methods become no-ops because they
                    // check mediaEvents for null.
                    mediaEvents = MediaEvents.createMediaEvents(adSession);
                    VallaniaLog.d("[OMSDKApiProvider] MediaEvents created for video ad");
                } catch (Exception e) {
                    VallaniaLog.w("[OMSDKApiProvider] createMediaEvents failed", e);
                    mediaEvents = null;
                }
            }

            // 注册 AdView（如果提供且非 null）
            if (adView != null) {
                // The view is registered before start() so the session measures it from the
                // beginning.
                adSession.registerAdView(adView);
            }

            // 启动会话
            adSession.start();

            // 触发 loaded 和 impressionOccurred 事件
            if (adEvents != null) {
                if (videoAd) {
                    // 视频广告传入 VastProperties，创建失败时传 null
                    VastProperties vastProperties = null;
                    try {
                        // Worked cases: "interstitial-video" with countdown 5 gives skippable
                        // media with a skip offset of 5. A "reward" ad, or a countdown of 0 or
                        // less, uses the non-skippable form. Both forms set autoplay to true and
                        // use the STANDALONE position.
                        if (skippable && countdown > 0) {
                            // 可跳过视频：传入 skipOffset
                            vastProperties = VastProperties
                                    .createVastPropertiesForSkippableMedia(
                                            countdown,
                                            true,
                                            Position.STANDALONE);
                        } else {
                            // 不可跳过视频
                            vastProperties = VastProperties
                                    .createVastPropertiesForNonSkippableMedia(
                                            true,
                                            Position.STANDALONE);
                        }
                    } catch (Exception e) {
                        VallaniaLog.w("[OMSDKApiProvider] create VastProperties failed", e);
                    }
                    // Receives null when VastProperties creation threw, so the loaded and
                    // impression pair is still sent for the video ad.
                    adEvents.loaded(vastProperties);
                } else {
                    // Display 广告不传 VastProperties
                    adEvents.loaded();
                }
                // Impression is fired right after loaded in this same call, so it is tied to start
                // rather than to any later visibility signal.
                adEvents.impressionOccurred();
                VallaniaLog.d("[OMSDKApiProvider] Loaded and impression events fired");
            }

            // 注册 FriendlyObstructions（如果 context 中提供了相关 View）
            registerFriendlyViews(context);

            // Reported after registerFriendlyViews, which swallows its own failures, so true does
            // not confirm that the obstruction views were registered.
            if (callback != null) {
                callback.onResult(true);
            }

        } catch (Exception e) {
            VallaniaLog.w("[OMSDKApiProvider] start failed", e);
            if (callback != null) {
                callback.onResult(false);
            }
        }
    }

    /**
     * 初始化广告会话
     * 激活 OMSDK、使用 omv 列表创建 Ad Session、初始化 AdEvents
     */
    public final void initAdSession(Object input, boolean isVideo, ApiResultCallback callback) {
        try {
            AdResponse response = input instanceof AdResponse ? (AdResponse) input : null;
            if (response == null) {
                VallaniaLog.w("[OMSDKApiProvider] AdResponse is null");
                if (callback != null) {
                    callback.onResult(false);
                }
                return;
            }

            // Stored before the omv check, so videoAd and countdown change even when this call
            // later reports false.
            this.videoAd = isVideo;
            this.countdown = response.getCountdown();
            
            // 提取 omv 列表（OMSDK 验证脚本）
            List<TrackerInfo> omvList = response.getOmv();
            boolean metricsEnabled = false;

            // Metrics are enabled only when at least one omv TrackerInfo exists. An ad with no
            // verification scripts gets no session and reports false, and start then becomes a
            // silent no-op.
            if (omvList != null && !omvList.isEmpty()) {
                metricsEnabled = true;
            }

            VallaniaLog.d("[OMSDKApiProvider] adParams metricsEnabled: " + metricsEnabled + " videoAd : " + videoAd);
            
            // metricsEnabled 为 true 时调用 AdSessionHelper
            if (metricsEnabled) {
                Context context = ContextProvider.getInstance().getContext();
                if (context == null) {
                    if (callback != null) {
                        callback.onResult(false);
                    }
                    return;
                }

                // Checked after the context check, so a missing context does not consume
                // EVENT_AD_INIT and a later call can retry. Once the key is set, repeat calls
                // report false until destroy clears the set.
                if (firedEvents.contains(EVENT_AD_INIT)) {
                    VallaniaLog.w("[OMSDKApiProvider] Ad session already initialized");
                    if (callback != null) {
                        callback.onResult(false);
                    }
                    return;
                }

                firedEvents.add(EVENT_AD_INIT);
                VallaniaLog.d("[OMSDKApiProvider] Initializing Ad Session");

                // 激活 OMSDK
                if (!Omid.isActive()) {
                    Omid.activate(context);
                    Omid.updateLastActivity();
                }

                // 使用 AdSessionHelper 创建 Ad Session
                adSession = AdSessionHelper.createAdSession(context, videoAd, omvList);
                
                // 创建 AdEvents（用于 loaded 和 impressionOccurred 事件）
                if (adSession != null) {
                    try {
                        adEvents = AdEvents.createAdEvents(adSession);
                    } catch (Exception e) {
                        VallaniaLog.w("[OMSDKApiProvider] createAdEvents failed", e);
                        adEvents = null;
                    }
                }

                // Reported as true even when AdSessionHelper returned no session and no AdEvents
                // were created; start then returns at its null-session check.
                VallaniaLog.d("[OMSDKApiProvider] OMSDK Ad Session initialized");
                if (callback != null) {
                    callback.onResult(true);
                }
            } else {
                // metricsEnabled 为 false，Ad Session 不初始化
                VallaniaLog.w("[OMSDKApiProvider] metricsEnabled is false, Ad Session not initialized");
                if (callback != null) {
                    callback.onResult(false);
                }
            }

        } catch (Exception e) {
            VallaniaLog.w("[OMSDKApiProvider] initAdSession failed", e);
            if (callback != null) {
                callback.onResult(false);
            }
        }
    }

    /**
     * 启动 HTML Display Ad Session
     * 创建 Ad Session、注册 AdView、注册 FriendlyObstructions、触发 loaded/impressionOccurred
     * 
     * @param input AdView（WebView 类型）
     * @param context FlowContext，包含 friendly obstructions 等信息
     * @param callback 结果回调
     */
    public final void startHtml(Object input, FlowContext context, ApiResultCallback callback) {
        try {
            // As in start, a destroyed provider returns without calling back.
            if (destroyed) {
                return;
            }

            // 注册 AdView（仅支持 WebView）
            if (input instanceof WebView) {
                // Only a WebView is accepted, because the HTML session context is built on it. Any
                // other input reports false before OMID is touched.
                adView = (View) input;
            } else {
                VallaniaLog.w("[OMSDKApiProvider] Input is not a WebView");
                if (callback != null) {
                    callback.onResult(false);
                }
                return;
            }

            if (!Omid.isActive()) {
                Context ctx = ContextProvider.getInstance().getContext();
                Omid.activate(ctx);
                Omid.updateLastActivity();
            }
            // OMSDK 已激活，创建 Ad Session
            WebView webView = (WebView) adView;
            
            // 创建失败时 Ad Session 为 null
            AdSession tempSession = null;
            try {
                // The partner name and version identify the integration to OMID. The configuration
                // declares an HTML display creative, an impression counted at begin-to-render,
                // natively owned impressions and no media-events owner.
                Partner partner = Partner.createPartner("sdkpartner", "2.0.6.0");
                AdSessionConfiguration configuration =
                        AdSessionConfiguration.createAdSessionConfiguration(
                                CreativeType.HTML_DISPLAY,
                                ImpressionType.BEGIN_TO_RENDER,
                                Owner.NATIVE,
                                Owner.NONE,
                                false);
                AdSessionContext adSessionContext =
                        AdSessionContext.createHtmlAdSessionContext(partner, webView, null, "");
                tempSession = AdSession.createAdSession(configuration, adSessionContext);
            } catch (Exception pe) {
                VallaniaLog.w("[OMSDKApiProvider] createAdSession (HTML) failed", pe);
            }

            // Replaces any session built by init. When creation threw, adSession becomes null, and
            // the remaining steps skip all session work.
            adSession = tempSession;

            if (adSession != null) {
                adSession.registerAdView(adView);
                VallaniaLog.d("[OMSDKApiProvider] AdView registered");
                // 创建 AdEvents（用于 loaded 和 impressionOccurred）
                try {
                    adEvents = AdEvents.createAdEvents(adSession);
                } catch (Exception e) {
                    VallaniaLog.w("[OMSDKApiProvider] createAdEvents failed", e);
                    adEvents = null;
                }
            }

            // 注册 FriendlyObstructions（从 context 中获取）
            registerFriendlyViews(context);

            // Always cleared here, so a start call after startHtml would not create MediaEvents.
            videoAd = false;
            // This check comes after session creation and obstruction registration, and only
            // start() adds EVENT_AD_START. It therefore rejects this call only when start has
            // already run; a repeated startHtml call still builds and starts a fresh session.
            if (firedEvents.contains(EVENT_AD_START)) {
                VallaniaLog.w("[OMSDKApiProvider] Ad session already start");
                if (callback != null) {
                    callback.onResult(false);
                }
                return;
            }
            if (adSession != null) {
                adSession.start();
            }
            if (adEvents != null) {
                adEvents.loaded();
                adEvents.impressionOccurred();
                VallaniaLog.d("[OMSDKApiProvider] Loaded and impression events fired");
            }
            // Reports true even when session creation failed and nothing was started, since a null
            // session only skips the steps above.
            if (callback != null) {
                callback.onResult(true);
            }

        } catch (Exception e) {
            VallaniaLog.w("[OMSDKApiProvider] start failed", e);
            if (callback != null) {
                callback.onResult(false);
            }
        }
    }

    /**
     * 暂停视频广告事件
     * 调用 MediaEvents.pause()
     */
    public final void pause(ApiResultCallback callback) {
        try {
            // Without mediaEvents (display ads, or before start), the pause is skipped but still
            // reported as true, so the result does not show whether OMID received it.
            if (mediaEvents != null) {
                VallaniaLog.d("[OMSDKApiProvider] Pausing video ad events");
                mediaEvents.pause();
            }

            if (callback != null) {
                callback.onResult(true);
            }

        } catch (Exception e) {
            VallaniaLog.w("[OMSDKApiProvider] pause failed", e);
            if (callback != null) {
                callback.onResult(false);
            }
        }
    }

    /**
     * 恢复视频广告事件
     * 调用 MediaEvents.resume()
     */
    public final void resume(ApiResultCallback callback) {
        try {
            // Follows the same rule as pause: a missing mediaEvents skips the call and still
            // reports true.
            if (mediaEvents != null) {
                VallaniaLog.d("[OMSDKApiProvider] Resuming video ad events");
                mediaEvents.resume();
            }

            if (callback != null) {
                callback.onResult(true);
            }

        } catch (Exception e) {
            VallaniaLog.w("[OMSDKApiProvider] resume failed", e);
            if (callback != null) {
                callback.onResult(false);
            }
        }
    }

    /**
     * 设置静音状态
     * 调用 MediaEvents.volumeChange()
     */
    public final void setMuteState(Object input, ApiResultCallback callback) {
        try {
            if (input == null) {
                VallaniaLog.w("[OMSDKApiProvider] Mute state input is null");
                if (callback != null) {
                    callback.onResult(false);
                }
                return;
            }

            // A non-Boolean input, such as the string "true", is ignored yet reported as success;
            // only null input reports false.
            if (mediaEvents != null && input instanceof Boolean) {
                boolean isMuted = (Boolean) input;
                VallaniaLog.d("[OMSDKApiProvider] Setting mute state: isMute = " + isMuted);

                // Mute maps to volume 0 and unmute to full volume 1, so intermediate player
                // volumes are never sent from here.
                float volumeValue = isMuted ? 0.0f : 1.0f;
                mediaEvents.volumeChange(volumeValue);
            }

            if (callback != null) {
                callback.onResult(true);
            }

        } catch (Exception e) {
            VallaniaLog.w("[OMSDKApiProvider] setMuteState failed", e);
            if (callback != null) {
                callback.onResult(false);
            }
        }
    }

    /**
     * 开始缓冲事件
     * 调用 MediaEvents.bufferStart()
     */
    public final void bufferStart(ApiResultCallback callback) {
        try {
            // Unlike the other playback methods, this one also requires adSession. After destroy
            // both are null, so the outcome is the same.
            if (adSession != null && mediaEvents != null) {
                VallaniaLog.d("[OMSDKApiProvider] Buffer start");
                mediaEvents.bufferStart();
            }

            if (callback != null) {
                callback.onResult(true);
            }

        } catch (Exception e) {
            VallaniaLog.w("[OMSDKApiProvider] bufferStart failed", e);
            if (callback != null) {
                callback.onResult(false);
            }
        }
    }

    /**
     * 结束缓冲事件
     * 调用 MediaEvents.bufferFinish()
     */
    public final void bufferFinish(ApiResultCallback callback) {
        try {
            // Only mediaEvents is checked, so a buffer end is forwarded even without a matching
            // bufferStart.
            if (mediaEvents != null) {
                VallaniaLog.d("[OMSDKApiProvider] Buffer finish");
                mediaEvents.bufferFinish();
            }

            if (callback != null) {
                callback.onResult(true);
            }

        } catch (Exception e) {
            VallaniaLog.w("[OMSDKApiProvider] bufferFinish failed", e);
            if (callback != null) {
                callback.onResult(false);
            }
        }
    }

    /**
     * 检查播放进度
     * 根据播放进度百分比触发对应的事件并调用相应的 MediaEvents 方法：
     * - 0% → start
     * - 25% → firstQuartile
     * - 50% → midpoint
     * - 75% → thirdQuartile
     * - 99% → complete
     */
    public final void checkProgress(Object input, ApiResultCallback callback) {
        try {
            if (input == null) {
                VallaniaLog.w("[OMSDKApiProvider] Progress input is null");
                if (callback != null) {
                    callback.onResult(false);
                }
                return;
            }

            // Checked before the map cast, so with no media session even malformed input returns
            // quietly.
            if (mediaEvents == null) {
                // mediaEvents 未创建时不处理，也不回调
                return;
            }

            @SuppressWarnings("unchecked")
            Map<String, Object> data = (Map<String, Object>) input;
            // Values are cast directly: progress must be an Integer percentage, and duration and
            // volume must be Floats. A Double or Long in the map throws ClassCastException, which
            // the catch turns into a false result.
            Integer progress = (Integer) data.get("videoCurrentProgress");
            Float duration = (Float) data.get("videoTotalDuration");
            Float volume = (Float) data.get("videoVolume");

            // volume is needed only for the start event; the other events fire without it
            if (progress != null && duration != null && (volume != null || progress != 0)) {
                // 根据进度百分比触发相应事件
                handleProgressEvent(progress, duration, volume != null ? volume : 0f);
            }

            // A call that fires nothing still reports true. For example, progress 0 with duration
            // 30f and no volume skips start entirely. Progress 50 with duration 30f and no volume
            // reaches midpoint, with volume defaulting to 0.
            if (callback != null) {
                callback.onResult(true);
            }

        } catch (Exception e) {
            VallaniaLog.w("[OMSDKApiProvider] checkProgress failed", e);
            if (callback != null) {
                callback.onResult(false);
            }
        }
    }

    /**
     * 根据播放进度百分比触发相应的事件和 MediaEvents 方法
     */
    public final void handleProgressEvent(int progress, float duration, float volume) {
        // Only exact values match, so 24 or 26 fire nothing, and completion uses 99, so 100 is
        // ignored. Each key is added before its OMID call, so a call that throws is not retried.
        // If this is called directly while mediaEvents is null, the NullPointerException lands in
        // the catch.
        try {
            // 根据进度百分比匹配相应的事件
            switch (progress) {
                case 0:
                    // 0% - 开始事件，调用 mediaEvents.start(duration, volume)
                    if (!firedEvents.contains(EVENT_AD_VIDEO_START)) {
                        firedEvents.add(EVENT_AD_VIDEO_START);
                        VallaniaLog.d("[OMSDKApiProvider] Video start event fired");
                        // When reached through checkProgress, progress 0 passes only with a volume
                        // present, so start always receives the caller's real volume together with
                        // the duration as given.
                        mediaEvents.start(duration, volume);
                    }
                    break;

                case 25:
                    // 25% - 第一四分位事件，调用 mediaEvents.firstQuartile()
                    if (!firedEvents.contains(EVENT_AD_VIDEO_FIRST_QUARTILE)) {
                        firedEvents.add(EVENT_AD_VIDEO_FIRST_QUARTILE);
                        VallaniaLog.d("[OMSDKApiProvider] Video first quartile event fired");
                        mediaEvents.firstQuartile();
                    }
                    break;

                case 50:
                    // 50% - 中点事件，调用 mediaEvents.midpoint()
                    if (!firedEvents.contains(EVENT_AD_VIDEO_MID_POINT)) {
                        firedEvents.add(EVENT_AD_VIDEO_MID_POINT);
                        VallaniaLog.d("[OMSDKApiProvider] Video mid point event fired");
                        mediaEvents.midpoint();
                    }
                    break;

                case 75:
                    // 75% - 第三四分位事件，调用 mediaEvents.thirdQuartile()
                    if (!firedEvents.contains(EVENT_AD_VIDEO_THIRD_QUARTILE)) {
                        firedEvents.add(EVENT_AD_VIDEO_THIRD_QUARTILE);
                        VallaniaLog.d("[OMSDKApiProvider] Video third quartile event fired");
                        mediaEvents.thirdQuartile();
                    }
                    break;

                case 99:
                    // 99% - 完成事件，调用 mediaEvents.complete()
                    if (!firedEvents.contains(EVENT_AD_VIDEO_COMPLETE)) {
                        firedEvents.add(EVENT_AD_VIDEO_COMPLETE);
                        VallaniaLog.d("[OMSDKApiProvider] Video complete event fired");
                        mediaEvents.complete();
                    }
                    break;

                default:
                    break;
            }

        } catch (Exception e) {
            // Failures are logged at debug level and swallowed, so checkProgress still reports
            // true after a failing OMID call.
            VallaniaLog.d("    >> [OMSDKApiProvider] handleProgressEvent failed: ", e);
        }
    }

    /**
     * 广告用户交互事件
     * 调用 MediaEvents.adUserInteraction()
     */
    public final void adUserInteraction(ApiResultCallback callback) {
        try {
            if (mediaEvents != null) {
                VallaniaLog.d("[OMSDKApiProvider] Ad user interaction event fired");
                // Every click is sent as CLICK with no dedupe, so repeated clicks each produce an
                // interaction event.
                mediaEvents.adUserInteraction(InteractionType.CLICK);
            }

            if (callback != null) {
                callback.onResult(true);
            }

        } catch (Exception e) {
            VallaniaLog.w("[OMSDKApiProvider] adUserInteraction failed", e);
            if (callback != null) {
                callback.onResult(false);
            }
        }
    }

    /**
     * 视频被跳过事件
     * 调用 MediaEvents.skipped()；mediaEvents 未创建时不回调
     */
    public final void skipped(ApiResultCallback callback) {
        try {
            if (mediaEvents != null) {
                // 仅做 EVENT_AD_VIDEO_SKIP 去重保护
                if (firedEvents.contains(EVENT_AD_VIDEO_SKIP)) {
                    VallaniaLog.w("[OMSDKApiProvider] Video skip event already fired");
                    if (callback != null) {
                        callback.onResult(false);
                    }
                    return;
                }

                // Marked before the OMID call, so a skip that throws is reported false and is not
                // sent again.
                firedEvents.add(EVENT_AD_VIDEO_SKIP);
                VallaniaLog.d("[OMSDKApiProvider] Video skip event fired");
                mediaEvents.skipped();

                if (callback != null) {
                    callback.onResult(true);
                }
            }

        } catch (Exception e) {
            VallaniaLog.w("[OMSDKApiProvider] skipped failed", e);
            if (callback != null) {
                callback.onResult(false);
            }
        }
    }

    /**
     * 添加摩擦视图
     * 调用 AdSessionHelper.registerFriendlyObstruction 注册摩擦视图
     */
    @SuppressWarnings("unchecked")
    public final void addFriendlyObstruction(Object input, ApiResultCallback callback) {
        try {
            // Obstructions need a live session: before a session exists, or after destroy, the
            // call reports false.
            if (adSession == null || destroyed) {
                if (callback != null) {
                    callback.onResult(false);
                }
                return;
            }

            if (!(input instanceof Map)) {
                VallaniaLog.w("[OMSDKApiProvider] addFriendlyObstruction input is not a Map");
                if (callback != null) {
                    callback.onResult(false);
                }
                return;
            }

            Map<String, Object> data = (Map<String, Object>) input;
            // Reads three keys: "view" (a required View), "purpose" (a FriendlyObstructionPurpose,
            // defaulting to OTHER) and "reason" (a String detail, defaulting to null).
            Object viewObj = data.get("view");

            if (!(viewObj instanceof View)) {
                VallaniaLog.w("[OMSDKApiProvider] View object is not valid");
                if (callback != null) {
                    callback.onResult(false);
                }
                return;
            }

            View view = (View) viewObj;
            FriendlyObstructionPurpose purpose = FriendlyObstructionPurpose.OTHER;
            Object purposeObj = data.get("purpose");
            // A purpose given as a string such as "CLOSE_AD" is not converted and falls back to
            // OTHER.
            if (purposeObj instanceof FriendlyObstructionPurpose) {
                purpose = (FriendlyObstructionPurpose) purposeObj;
            }

            String detail = null;
            Object detailObj = data.get("reason");
            if (detailObj instanceof String) {
                detail = (String) detailObj;
            }

            // 使用 AdSessionHelper.registerFriendlyObstruction 注册摩擦视图
            AdSessionHelper.registerFriendlyObstruction(adSession, view, purpose, detail);
            // Registration attaches to whichever session is current and is not carried over to a
            // session that a later startHtml creates.
            VallaniaLog.d("[OMSDKApiProvider] Registered new friendly obstruction");

            if (callback != null) {
                callback.onResult(true);
            }

        } catch (Exception e) {
            VallaniaLog.w("[OMSDKApiProvider] addFriendlyObstruction failed", e);
            if (callback != null) {
                callback.onResult(false);
            }
        }
    }

    /**
     * 移除摩擦视图
     * 调用 adSession.removeFriendlyObstruction
     */
    @SuppressWarnings("unchecked")
    public final void removeFriendlyObstruction(Object input, ApiResultCallback callback) {
        try {
            if (adSession == null || destroyed) {
                if (callback != null) {
                    callback.onResult(false);
                }
                return;
            }

            if (!(input instanceof Map)) {
                VallaniaLog.w("[OMSDKApiProvider] removeFriendlyObstruction input is not a Map");
                if (callback != null) {
                    callback.onResult(false);
                }
                return;
            }

            Map<String, Object> data = (Map<String, Object>) input;
            Object viewObj = data.get("view");

            if (!(viewObj instanceof View)) {
                VallaniaLog.w("[OMSDKApiProvider] View object is not valid");
                if (callback != null) {
                    callback.onResult(false);
                }
                return;
            }

            // Removes this one view only; destroy clears all of them at once with
            // removeAllFriendlyObstructions.
            View view = (View) viewObj;

            // 使用 adSession.removeFriendlyObstruction 移除摩擦视图
            adSession.removeFriendlyObstruction(view);
            VallaniaLog.d("[OMSDKApiProvider] Removed friendly obstruction");

            if (callback != null) {
                callback.onResult(true);
            }

        } catch (Exception e) {
            VallaniaLog.w("[OMSDKApiProvider] removeFriendlyObstruction failed", e);
            if (callback != null) {
                callback.onResult(false);
            }
        }
    }

    /**
     * 注册 FriendlyView
     * 从 FlowContext 中获取关闭按钮、音量按钮等视图并注册为 FriendlyObstructions
     */
    public final void registerFriendlyViews(FlowContext context) {
        try {
            // 获取各种视图
            View actionBtn = (View) context.get("ctaView");
            View closeButtonAreaView = (View) context.get("closeView");
            View volumeButtonAreaView = (View) context.get("volumeView");
            View brandTextAreaView = (View) context.get("brandView");
            @SuppressWarnings("unchecked")
            List<View> friendlyViews = (List<View>) context.get("omFriendlyViews");

            // The keys are removed before any registration, so each set of views is consumed by
            // the first start or startHtml that reads it, and a failed registration is not retried
            // on a later call.
            context.remove("ctaView");
            context.remove("closeView");
            context.remove("volumeView");
            context.remove("brandView");
            context.remove("omFriendlyViews");

            // 注册关闭按钮
            if (closeButtonAreaView != null) {
                // The close button gets CLOSE_AD. The volume, call-to-action and brand views are
                // all registered as OTHER, and the action button has no detail text.
                AdSessionHelper.registerFriendlyObstruction(
                        adSession,
                        closeButtonAreaView,
                        FriendlyObstructionPurpose.CLOSE_AD,
                        "close button for the ad"
                );
                VallaniaLog.d("[OMSDKApiProvider] Registered OM friendly view (closeButton)");
            }

            // 注册音量按钮
            if (volumeButtonAreaView != null) {
                AdSessionHelper.registerFriendlyObstruction(
                        adSession,
                        volumeButtonAreaView,
                        FriendlyObstructionPurpose.OTHER,
                        "volume view"
                );
                VallaniaLog.d("[OMSDKApiProvider] Registered OM friendly view (volumeButton)");
            }

            // 注册操作按钮
            if (actionBtn != null) {
                AdSessionHelper.registerFriendlyObstruction(
                        adSession,
                        actionBtn,
                        FriendlyObstructionPurpose.OTHER,
                        null
                );
                VallaniaLog.d("[OMSDKApiProvider] Registered OM friendly view (actionButton)");
            }

            // 注册品牌文字
            if (brandTextAreaView != null) {
                AdSessionHelper.registerFriendlyObstruction(
                        adSession,
                        brandTextAreaView,
                        FriendlyObstructionPurpose.OTHER,
                        "brand icon"
                );
                VallaniaLog.d("[OMSDKApiProvider] Registered OM friendly view (brandTextView)");
            }

            // 注册其他摩擦视图列表（从 context 中获取）
            if (friendlyViews != null && !friendlyViews.isEmpty()) {
                for (View view : friendlyViews) {
                    if (view != null) {
                        // tag 为 "closeView" 的视图按关闭按钮注册，其余以 tag 作为原因
                        boolean isCloseView = false;
                        // Worked cases: tag "closeView" becomes CLOSE_AD with the close-button
                        // detail, and tag "skip" becomes OTHER with detail "skip". No tag, or a
                        // non-String tag, becomes OTHER with an empty detail.
                        Object viewTag = view.getTag();
                        String tagString = null;
                        if (viewTag instanceof String) {
                            tagString = (String) viewTag;
                            isCloseView = "closeView".equals(tagString);
                        }

                        if (isCloseView) {
                            AdSessionHelper.registerFriendlyObstruction(
                                    adSession,
                                    view,
                                    FriendlyObstructionPurpose.CLOSE_AD,
                                    "close button for the ad"
                            );
                        } else {
                            AdSessionHelper.registerFriendlyObstruction(
                                    adSession,
                                    view,
                                    FriendlyObstructionPurpose.OTHER,
                                    tagString != null ? tagString : ""
                            );
                        }
                    }
                }
                // The logged count is the list size, so it includes null entries that were
                // skipped.
                VallaniaLog.d("[OMSDKApiProvider] Registered " + friendlyViews.size() + " OM friendly views");
            }

        } catch (Exception e) {
            VallaniaLog.d("    >> [OMSDKApiProvider] registerFriendlyViews failed: ", e);
        }
    }

    /**
     * 销毁 AdSession
     */
    public final void destroy(FlowContext context, ApiResultCallback callback) {
        try {
            VallaniaLog.d("[OMSDKApiProvider] Removing OMSDK session");

            if (adSession != null) {
                // Obstructions are removed and the session finished before the references are
                // dropped, which ends measurement for this ad.
                adSession.removeAllFriendlyObstructions();
                adSession.finish();
            }

            if (firedEvents != null) {
                // Clearing the set resets every one-shot guard, so after the next init the init,
                // start, quartile and skip events can fire again.
                firedEvents.clear();
            }

            // From here until init runs again, start and startHtml are ignored and obstruction
            // changes report false. Playback calls become no-ops because mediaEvents is null.
            destroyed = true;
            adSession = null;
            adEvents = null;
            mediaEvents = null;
            
            // Drops the cta, close and volume keys in case no start consumed them, so those views
            // are not registered on a later session.
            if (context != null) {
                context.remove("ctaView");
                context.remove("closeView");
                context.remove("volumeView");
            }

            if (callback != null) {
                callback.onResult(true);
            }

        } catch (Exception e) {
            VallaniaLog.w("[OMSDKApiProvider] destroy failed", e);
            if (callback != null) {
                callback.onResult(false);
            }
        }
    }
}
