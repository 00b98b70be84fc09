/*
 * Plays a bid's video in a native player while the parent class's web view draws the page,
 * companion endcard and banner layout around it. The constructor reads the ad bean and bid
 * response, picks one of two player views and sets cacheRatio. loadPage starts a cache timeout and
 * a preload, either through a local proxy cache server or a background lookup of an already cached
 * file. Readiness goes through videoAdLoad, which waits for the condition that cacheRatio selects
 * and then reports onRenderSuccess. Messages from the page then place the player, switch to the
 * endcard, set mute and track icon views.
 */
package com.dravivan.sdk.core.imp.video;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.iab.omid.library.zmaticoo.adsession.FriendlyObstructionPurpose;
import com.dravivan.sdk.R;
import com.dravivan.sdk.ad.utils.Cache;
import com.dravivan.sdk.ad.utils.Encrypter;
import com.dravivan.sdk.ad.utils.error.ErrorBuilder;
import com.dravivan.sdk.ad.video.RewardedVideoListener;
import com.dravivan.sdk.bean.AdBean;
import com.dravivan.sdk.bean.Bidresp;
import com.dravivan.sdk.bean.Icon;
import com.dravivan.sdk.bean.VideoResp;
import com.dravivan.sdk.core.AbstractAdsManager;
import com.dravivan.sdk.core.InitImp;
import com.dravivan.sdk.mraid.utils.Utils;
import com.dravivan.sdk.om.OmFriendlyViewBean;
import com.dravivan.sdk.utils.ApplicationUtil;
import com.dravivan.sdk.utils.HandlerUtil;
import com.dravivan.sdk.utils.IdentifierGetter;
import com.dravivan.sdk.utils.ThreadSwitcher;
import com.dravivan.sdk.utils.crash.CrashUtil;
import com.dravivan.sdk.utils.log.DeveloperLog;
import com.dravivan.sdk.video.util.ContextHolder;
import com.dravivan.sdk.video.view.BaseVideoView;
import com.dravivan.sdk.video.view.NativeVideoAdView;
import com.dravivan.sdk.video.view.NativeVideoAdView2;
import com.dravivan.sdk.videocache.CacheListener;
import com.dravivan.sdk.videocache.HttpProxyCacheServer;
import com.dravivan.sdk.videocache.preload.PreloadHelper;
import com.dravivan.sdk.videocache.preload.PreloadListener;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

public class BHybridAdView extends VideoAdView {

    /**
     * Holds the native player once page_ready arrives; companion_imp empties it and removes it
     * from mAdRoot.
     */
    protected FrameLayout mVideoContainer;
    private final FrameLayout mAdRoot;
    private final AdBean mAdBean;
    private final com.dravivan.sdk.bean.Bidresp mBidresp;
    private final BaseVideoView nativeVideoAdView;
    private HttpProxyCacheServer cacheServer;
    /**
     * Percentage of the media that must be cached before the ad counts as loaded. It stays 0 when
     * configurations is null, which lets videoAdLoad skip the cache gate. It is 100 when the local
     * proxy is off, and -1 makes readiness wait for the player's onPrepared callback instead.
     */
    private int cacheRatio = 0;
    /**
     * Set in startDownload when the player already has a cached file; it skips preload and
     * bypasses both readiness gates in videoAdLoad.
     */
    private boolean isCachedVideo = false;// 是否本地存在视频文件
    /**
     * Shared by timeoutRun2 and handlePreloadResult so the 411 load failure is reported at most
     * once.
     */
    private final AtomicBoolean videoCacheFailed = new AtomicBoolean(false);
    /**
     * Makes the first-visible work in onVisibilityChanged run only once.
     */
    private boolean isCallbackAdShow = false;
    private boolean isBanner = false;
    /**
     * Set only by the onPrepared listener, which is installed only when cacheRatio is -1.
     */
    private boolean isPrepared = false;

    /**
     * Throws RuntimeException when the manager, ad bean or bid response is null, or when player
     * init fails.
     */
    public BHybridAdView(@NonNull Context context, @NonNull AbstractAdsManager abstractAdsManager, boolean useNativeVideoPlayer, long timeoutValue) {
        super(context, abstractAdsManager, timeoutValue);
        mAdRoot = findViewById(IdentifierGetter.getId(getContext(), "layout_ad_root", R.id.layout_ad_root));
        mVideoContainer = findViewById(IdentifierGetter.getId(getContext(), "layout_video_container", R.id.layout_video_container));
        if (this.mAdsManager == null) {
            throw new RuntimeException("adsManager cannot be null");
        }
        mAdBean = this.mAdsManager.getAdBean();
        if (mAdBean == null) {
            throw new RuntimeException("mAdBean cannot be null");
        }
        mBidresp = mAdBean.getBidBean();
        if (mBidresp == null) {
            throw new RuntimeException("mBidresp cannot be null");
        }

        // Ad type 1 is treated as a banner; removing and re-adding both containers puts the video
        // container last, so it is drawn above the web view.
        isBanner = mAdsManager.getAdType() == 1;
        if (isBanner) {
            mAdRoot.removeView(mWebViewContainer);
            mAdRoot.removeView(mVideoContainer);
            mAdRoot.addView(mWebViewContainer);
            mAdRoot.addView(mVideoContainer);
        }

        if (useNativeVideoPlayer) {
            nativeVideoAdView = new NativeVideoAdView2(context);
        } else {
            nativeVideoAdView = new NativeVideoAdView(context);
        }
        nativeVideoAdView.omSession = mAdsManager.getOmSession();

        // 将WebView容器注册为omsdk的友好遮挡视图
        if (mWebViewContainer != null) {
            mAdsManager.addOmidFriendlyObstructionView(new OmFriendlyViewBean(mWebViewContainer, FriendlyObstructionPurpose.OTHER));
        }
        try {
            nativeVideoAdView.init(mBidresp, mAdsManager.getEventCommonParams());
        } catch (Exception e) {
            DeveloperLog.LogD("HybridAdView NativeVideoAdView2 init error...");
            throw new RuntimeException(e);
        }
        // With no configurations the constructor stops here and cacheRatio stays 0.
        if (configurations == null) {
            return;
        }
        // With the proxy enabled a banner uses the banner ratio and any other type the video
        // ratio; with it disabled the ratio is 100 and readiness comes from the background file
        // lookup in handlePreloadResult.
        if (InitImp.isEnableLocalHost()) {
            if (mAdsManager.getAdType() == 1) {
                cacheRatio = configurations.getBannerCacheRatio();
            } else {
                cacheRatio = configurations.getVideoCacheRadio();
            }
        } else {
            cacheRatio = 100;
        }

    }

    /**
     * Called after page_ready attaches the player: cancels the base timeout, shows the video page
     * and reports the show.
     */
    public void visible() {
        clearTimeOut();
        nativeVideoAdView.showVideoPage();
        nativeVideoAdView.setVisibility(VISIBLE);
        callbackAdShow();
    }

    @Override
    public void initViewAndLoad(String adMarkup) {
        super.initViewAndLoad(adMarkup);
        // Only non-banner ads get a transparent web view background at full alpha.
        if (!isBanner) {
            mAdWebView.setBackgroundColor(Color.TRANSPARENT);
            mAdWebView.setAlpha(1f);
        }
    }

    /**
     * Only starts the media download; the parent's page load is deferred to the first visible
     * callback.
     */
    @Override
    public void loadPage() {
        // super.loadPage() 在onVisibilityChanged中调用
        startDownload();
    }

    @Override
    public boolean isReady() {
        // True only after videoAdLoad has passed its gates and set the flag.
        return safeState.isVideoAdLoad();
    }

    @Override
    public void callbackAdLoad() {
        // Runs at most once, after the web view has loaded, and sends the page the videoInit event
        // carrying getInitData.
        if (mAdsManager == null || !safeState.isWebViewLoaded() || isLoaded) {
            return;
        }
        if (mJsBridge != null) {
            mJsBridge.reportEvent2("videoInit", getInitData());
        }
        if (safeState.isVideoAdLoad()) {
            DeveloperLog.LogD("callbackAdLoad play video isVideoAdLoad: true");
        }
        isLoaded = true;
    }

    /**
     * Builds {"video":[{id, companion, width, height, click_through_url}], "icon":[...],
     * "banner":{title, desc, cta}} for the page. It returns "{}" when the bid or video response is
     * missing, or when any step throws, which is also reported to CrashUtil.
     */
    public String getInitData() {
        JSONObject initData = new JSONObject();
        if (mBidresp == null) return "{}";
        VideoResp videoResp = mBidresp.getVideoResp();
        if (videoResp == null) return "{}";
        try {
            JSONArray videoList = new JSONArray();
            JSONObject videoEntity = new JSONObject();
            videoList.put(videoEntity);
            initData.put("video", videoList);
            // The id is the MD5 of the player's current video path.
            videoEntity.put("id", Encrypter.md5(nativeVideoAdView.getVideoPath()));
            JSONObject companion = new JSONObject();
            if (!TextUtils.isEmpty(videoResp.getCompanion().getStaticResource())) {
                companion.put("static_resource", videoResp.getCompanion().getStaticResource());
            }
            if (!TextUtils.isEmpty(videoResp.getCompanion().getClickThroughUrl())) {
                companion.put("click_through_url", videoResp.getCompanion().getClickThroughUrl());
            }
            videoEntity.put("companion", companion);
            videoEntity.put("width", videoResp.getWidth());
            videoEntity.put("height", videoResp.getHeight());
            videoEntity.put("click_through_url", videoResp.getClickThroughUrl());

            JSONObject banner = new JSONObject();
            banner.put("title", "");
            banner.put("desc", "");
            banner.put("cta", "");
            // Only the first icon is sent, and the icon key is left out when there are none.
            if (videoResp.getIcon() != null && videoResp.getIcon().length > 0) {
                JSONArray App_IconAsset = new JSONArray();
                App_IconAsset.put(Icon.toJSON(videoResp.getIcon()[0]));
                initData.put("icon", App_IconAsset);
            }
            initData.put("banner", banner);
            return initData.toString();
        } catch (Throwable e) {
            DeveloperLog.LogE("HybridAdView convert JSONObject error: " + e.getMessage());
            CrashUtil.getSingleton().reportSDKException(e, "HybridAdView");
        }
        return "{}";
    }

    /**
     * Does nothing when the video was found cached. In proxy mode the preload size is set to
     * 1024*1024*1024 bytes (1 GiB), and cacheListener is registered for the media path so cache
     * progress drives readiness.
     */
    public void preload() {
        if (isCachedVideo) return;
        if (nativeVideoAdView == null) return;
        // 走 proxy 策略进行cache
        if (InitImp.isEnableLocalHost()) {
            cacheServer = HttpProxyCacheServer.getInstance(ContextHolder.getGlobalAppContext());
            PreloadHelper.getInstance().setPreloadSize(1024 * 1024 * 1024L);
            PreloadHelper.getInstance().load(cacheServer, nativeVideoAdView.getMediaPath(), new PreloadListener() {
                @Override
                public void failed(String errMsg) {
                    // A failure after playback started reports -4/1003; before that it reports
                    // -5/1007 only while the web view and video are not both loaded, otherwise it
                    // is ignored.
                    if (nativeVideoAdView == null) return;
                    if (nativeVideoAdView.isStartPlayer) {
                        nativeVideoAdView.processErrorEvent(-4, 1003, errMsg);
                    } else if (!safeState.isWebViewAndVideoLoaded()) {
                        nativeVideoAdView.processErrorEvent(-5, 1007, errMsg);
                    }
                }
            });
            cacheServer.registerCacheListener(cacheListener, nativeVideoAdView.getMediaPath());
        } else {
            // 后台查找本地缓存文件，UI线程处理结果
            ThreadSwitcher.doInBackground(() -> getCachedFile())
                    .onUiThread(path -> handlePreloadResult(path))
                    .execute();
        }
    }

    /**
     * Runs on a background thread and returns the cached media file, or null when none exists.
     */
    private File getCachedFile() {
        Application app = ApplicationUtil.getInstance().getApplicationContext();
        if (Cache.existCache(app, nativeVideoAdView.getMediaPath())) {
            return Cache.getCacheFile(app, nativeVideoAdView.getMediaPath(), null);
        } else {
            return null;
        }
    }

    /**
     * Runs on the UI thread. A found file becomes the player's path, counts as cache success and
     * is prepared before the readiness check. A missing file cancels the cache timeout and fails
     * the load once with 411.
     */
    private void handlePreloadResult(File path) {
        if (path != null) {
            nativeVideoAdView.setVideoPath(path.getPath());
            isCacheSuccess = true;
            nativeVideoAdView.prepareMediaPlayer();
            videoAdLoad();
        } else {
            clearTimeOut2();
            if (videoCacheFailed.compareAndSet(false, true)) {
                callbackAdLoadFailed(ErrorBuilder.build(411, 2));
            }
        }
    }

    /**
     * The cache budget is measured from startLoadTime. With mCacheTimeOut 2000 and 500 ms already
     * elapsed, the timeout is scheduled for 1500 ms. If the budget is already spent, the timeout
     * runs now and nothing else is set up.
     */
    private void startDownload() {
        long diffTime = System.currentTimeMillis() - startLoadTime;
        if (diffTime >= mCacheTimeOut) {
            timeoutRun2.run();
            DeveloperLog.LogD("callbackAdLoad called 1, startLoadTime: " + startLoadTime +
                    ", diffTime:" + diffTime + ", cacheTimeOut:" + mCacheTimeOut + ", webViewFailed:" + webViewFailed.get());
            return;
        }
        long outTime = mCacheTimeOut - diffTime;
        DeveloperLog.LogD("callbackAdLoad called 2, startLoadTime: " + startLoadTime + ", outTime:" + outTime);
        startVideoTimeOut(outTime);

        // A cached file marks the ad as cached; otherwise, with cacheRatio -1, readiness waits for
        // the player to prepare.
        if (nativeVideoAdView.existsCache()) {
            DeveloperLog.LogD("preload is cache ready..");
            isCachedVideo = true;
        } else if (cacheRatio == -1) {
            nativeVideoAdView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    DeveloperLog.LogD("HybridAdView onPrepared");
                    isPrepared = true;
                    videoAdLoad();
                }
            });
        }
        preload();
        // Bridges player events to ad callbacks. Completion also tells the page to show the
        // endcard, and both failures cancel the cache timeout before reporting.
        nativeVideoAdView.setVideoAdListener(new RewardedVideoListener() {
            @Override
            public void onRewardedVideoAdStarted(String s) {
                super.onRewardedVideoAdStarted(s);
                callbackAdVideoStart();
            }

            @Override
            public void onRewardedVideoAdCompleted(String s) {
                super.onRewardedVideoAdCompleted(s);
                callbackAdVideoCompleted();
                // 通知webView显示endcard
                if (mJsBridge != null) {
                    mJsBridge.reportEvent2("notifyEndcard");
                }
            }

            @Override
            public void onRewardedVideoAdShowFailed(String s, com.dravivan.sdk.ad.utils.error.Error adError) {
                super.onRewardedVideoAdShowFailed(s, adError);
                clearTimeOut2();
                callbackAdShowFailed(adError);
            }

            @Override
            public void onRewardedVideoAdLoadFailed(String s, com.dravivan.sdk.ad.utils.error.Error adError) {
                super.onRewardedVideoAdLoadFailed(s, adError);
                clearTimeOut2();
                callbackAdLoadFailed(adError);
            }
        });

        // Forwards each progress tick to the page as {"progress":n}.
        nativeVideoAdView.setProgressListener(new BaseVideoView.ProgressListener() {
            boolean isFirst = true;

            @Override
            public void onProgress(long progress, long duration) {
                DeveloperLog.LogD("video-progress:" + progress);
                if (isFirst && !isError) {
                    isFirst = false;
                }

                if (mJsBridge != null) {
                    mJsBridge.reportEvent2("notifyProgress", "{\"progress\":" + progress + "}");
                }
            }
        });
        // Prepares now when the ratio is below 100 or the file is cached. At 100, preparation
        // waits for onCacheAvailable, so that the player reads the local cached path.
        if (cacheRatio < 100 || isCachedVideo) {
            nativeVideoAdView.prepareMediaPlayer();
        }
        // This can succeed at once, for example with a cached file or a ratio of 0; otherwise a
        // later callback repeats the check.
        videoAdLoad();
    }

    /**
     * Set once by the cache listener or by handlePreloadResult; videoAdLoad reads it as the cache
     * gate.
     */
    public boolean isCacheSuccess = false;
    private CacheListener cacheListener = new CacheListener() {
        @Override
        public void onCacheAvailable(File cacheFile, String url, int percentsAvailable) {
            DeveloperLog.LogD("onCacheAvailable: " + url + "  " + percentsAvailable + ", filePath=" + cacheFile.getAbsolutePath());
            // Triggers once, at the first progress at or above the ratio. With ratio 30 and
            // updates at 10, 25 and 31, only 31 triggers. A ratio of 0 or less never triggers
            // here.
            if (cacheRatio > 0 && percentsAvailable >= cacheRatio && !isCacheSuccess) {
                DeveloperLog.LogD("onCacheAvailable ready hashCode=" + hashCode());
                isCacheSuccess = true;
                if (mAdsManager != null) {
                    mAdsManager.onResDownloadCompleted();
                }
                // For a full download the player is pointed at the local cache first. A missing
                // cache is reported as -4/1005, but preparation still goes ahead.
                if (cacheRatio >= 100) {
                    // 注意：需要resetVideoPath来Override当前videoPath
                    nativeVideoAdView.resetVideoPath();
                    if (!nativeVideoAdView.existsCache()) {
                        nativeVideoAdView.reportErrorForVideo(-4, 1005, "reset failed, not exists cache");
                    }
                    nativeVideoAdView.prepareMediaPlayer();
                }
                videoAdLoad();
            }
        }
    };

    /**
     * Two gates apply. Without a cached file, a positive ratio needs isCacheSuccess. A ratio of -1
     * needs isPrepared unless the file is cached; that ratio skips the first gate because -1 is
     * not above 0. Once past both gates, and if no error was flagged, it cancels the cache
     * timeout, marks the video loaded and reports render success.
     */
    public void videoAdLoad() {
        if (!isCachedVideo && cacheRatio > 0 && !isCacheSuccess) {
            DeveloperLog.LogD("videoAdLoad isCachedVideo:false, cacheRatio=" + cacheRatio + ", isCacheSuccess=false");
            return;
        }
        if (cacheRatio == -1 && !isPrepared && !isCachedVideo) {
            DeveloperLog.LogD("videoAdLoad isPrepared:false,isCachedVideo:false");
            return;
        }
        DeveloperLog.LogD("videoAdLoad success cacheRatio:" + cacheRatio + ", isPrepared:" + isPrepared + ", isCachedVideo:" + isCachedVideo);
        if (mAdsManager != null && !isError) {
            clearTimeOut2();
            safeState.setVideoAdLoad(true);
            mAdsManager.onRenderSuccess();
        }
    }

    /**
     * Fails the load with 411 unless handlePreloadResult already reported it.
     */
    private final Runnable timeoutRun2 = new Runnable() {
        @Override
        public void run() {
            if (videoCacheFailed.compareAndSet(false, true)) {
                callbackAdLoadFailed(ErrorBuilder.build(411, 2));
            }
        }
    };

    /**
     * Schedules the timeout on the UI thread after outTime milliseconds.
     */
    public void startVideoTimeOut(long outTime) {
        HandlerUtil.runOnUiThread(timeoutRun2, outTime);
    }

    /**
     * Cancels any pending timeout; called on every success or failure path so a late timeout does
     * not fire.
     */
    public void clearTimeOut2() {
        HandlerUtil.remove(timeoutRun2);
    }

    @Override
    public void onVisibilityChanged(@NonNull View changedView, int visibility) {
        DeveloperLog.LogD("HybridAdView onVisibilityChanged visibility=" + visibility + ",hashCode=" + hashCode());
        // On the first visible and shown callback, it sets a 2000 ms cache budget and calls the
        // parent's loadPage, not this class's override. Non-banner ads then swap the ad-load
        // countdown for the closeable countdown and dismiss the native close button. The parent
        // always receives the call.
        if (visibility == View.VISIBLE && isShown()) {
            if (!isCallbackAdShow) {
                mCacheTimeOut = 2000;
                super.loadPage();
                isCallbackAdShow = true;
                if (!isBanner) {
                    isAdLoadTimeOut = false;
                    DeveloperLog.LogD("onVisibilityChanged visibility=" + 0 + ", stopAdLoadCountdown");
                    stopAdLoadCountdown();
                    startCloseableCountdown(adCloseableTimeout);
                    dismissNativeClose();
                }
            }
        }
        super.onVisibilityChanged(changedView, visibility);
    }

    @Override
    public void onDestroy() {
        DeveloperLog.LogD("HybridAdView destroy hashCode:" + this.hashCode());

        // Unregisters and clears the listener, stops this media's preload and destroys the player;
        // cacheListener is null from here on.
        if (cacheServer != null && cacheListener != null) {
            cacheServer.unregisterCacheListener(cacheListener);
        }
        PreloadHelper.getInstance().stopPreload(nativeVideoAdView.getMediaPath(), true);
        cacheServer = null;
        cacheListener = null;
        nativeVideoAdView.destroy();
        super.onDestroy();
    }

    @Override
    public void onReceiveMessage(String msg, JSONObject data) {
        super.onReceiveMessage(msg, data);
        // The player fills the container unless this is a banner, which uses the dp rectangle sent
        // by the page. For left 10 and right 330 the width is dpToPx(320), and the margins are
        // converted the same way.
        if ("page_ready".equals(msg)) {
            if (nativeVideoAdView != null) {
                int left = 0, top = 0, width = ViewGroup.LayoutParams.MATCH_PARENT, height = ViewGroup.LayoutParams.MATCH_PARENT;
                // 注意：这里需要根据前端传过来的点进行适配
                if (isBanner) {
                    left = data.optInt("left");
                    top = data.optInt("top");
                    int right = data.optInt("right");
                    int bottom = data.optInt("bottom");
                    width = Utils.dpToPx(right - left);
                    height = Utils.dpToPx(bottom - top);
                    DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
                    DeveloperLog.LogD("page_ready",
                            "left:" + left + ", top:" + top + ", right:" + right + ", bottom:" + bottom + ", width:" + width + ", height=" + height + ", density=" + dm.density
                                    + ", rootWidth" + getWidth() + ",rootHeight=" + getHeight());
                }

                // 添加到视频容器
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
                params.leftMargin = Utils.dpToPx(left);
                params.topMargin = Utils.dpToPx(top);
                // Android refuses to add a view that already has a parent, so it is detached
                // first.
                if (nativeVideoAdView.getParent() != null) {
                    ((ViewGroup) nativeVideoAdView.getParent()).removeView(nativeVideoAdView);
                }
                nativeVideoAdView.setLayoutParams(params);
                // Added hidden; visible() then shows it and reports the show.
                nativeVideoAdView.setVisibility(View.GONE);
                mVideoContainer.addView(nativeVideoAdView);
                visible();
            }
        } else if ("companion_imp".equals(msg)) {
            // Endcard has been displayed, release videoContainer resources
            if (nativeVideoAdView != null) {
                // The endcard is on screen, so the player is destroyed and its container removed
                // from the root layout.
                nativeVideoAdView.destroy();
                nativeVideoAdView.showEndPage();
                mVideoContainer.removeAllViews();
                mAdRoot.removeView(mVideoContainer);
                mAdRoot.requestLayout();
            }
        } else if ("trumpet".equals(msg)) {
            // 0 unmutes and 1 mutes; a missing key gives -1, and that or any other value is
            // ignored.
            int isMute = data.optInt("isMute", -1);
            if (nativeVideoAdView != null) {
                if (isMute == 0) {
                    nativeVideoAdView.setVolume(false);
                } else if (isMute == 1) {
                    nativeVideoAdView.setVolume(true);
                }
            }
        } else if ("icon_view".equals(msg)) {
            if (nativeVideoAdView != null) {
                nativeVideoAdView.viewIconTrack();
            }
        }
    }

    @Override
    public void click(String viewName, String clickData) {
        // An icon click records only the icon track and opens no URL. end_fullscreen records the
        // companion track, and any other view records the main click track.
        boolean isLoadUrl = true;
        if (nativeVideoAdView == null) return;
        if (viewName.equals("icon")) {
            nativeVideoAdView.clickIconTrack();
            isLoadUrl = false;
        } else if (viewName.equals("end_fullscreen")) {
            nativeVideoAdView.clickCompanionTrack();
        } else {
            nativeVideoAdView.clickTrack();
        }
        super.click(viewName, clickData, isLoadUrl);
    }

    @Override
    public View getOmRegisterView() {
        // Prefers the player's own play container as the OM view and falls back to the video
        // container.
        if (nativeVideoAdView != null && nativeVideoAdView.getVideoPlayContainerView() != null) {
            return nativeVideoAdView.getVideoPlayContainerView();
        }
        return mVideoContainer;
    }

}
