/*
 * Shows a video ad whose native player, an ExoVideoAdView, runs inside a web ad page, with the two
 * talking through mJsBridge events and received messages. loadPage starts the video download under
 * a cache timeout, and cache progress or download results mark the ad loaded through videoAdLoad
 * once enough of the file is cached. If that does not happen in time, timeoutRun2 fails the load
 * once. The page's page_ready message places the player and starts playback, and later messages
 * switch to the end page, change mute or track icon views. The show callback fires on visibility
 * or on player preparation, depending on the bid's impStandard value.
 */
package com.dravivan.sdk.core.imp.video;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.dravivan.sdk.R_2;
import com.dravivan.sdk.ad.utils.Encrypter;
import com.dravivan.sdk.ad.utils.error.Error;
import com.dravivan.sdk.ad.utils.error.ErrorBuilder;
import com.dravivan.sdk.ad.video.RewardedVideoListener;
import com.dravivan.sdk.bean.AdBean;
import com.dravivan.sdk.bean.Bidresp;
import com.dravivan.sdk.bean.Icon;
import com.dravivan.sdk.bean.VideoResp;
import com.dravivan.sdk.core.AbstractAdsManager;
import com.dravivan.sdk.mraid.utils.Utils;
import com.dravivan.sdk.utils.HandlerUtil;
import com.dravivan.sdk.utils.IdentifierGetter;
import com.dravivan.sdk.utils.ThreadSwitcher;
import com.dravivan.sdk.utils.crash.CrashUtil;
import com.dravivan.sdk.utils.log.DeveloperLog;
import com.dravivan.sdk.video.manager.IVideoPlayer;
import com.dravivan.sdk.video.view.ExoVideoAdView;
import com.dravivan.sdk.video.view.ExoVideoView;

import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

public class BHybridAdView2 extends VideoAdView {

    /**
     * Fires when the cache budget runs out before videoAdLoad clears it; startVideoTimeOut
     * schedules it and clearTimeOut2 removes it.
     */
    private final Runnable timeoutRun2 = new Runnable() {
        @Override
        public void run() {
            // compareAndSet lets only the first run report failure, so a direct run from
            // startDownload and a scheduled run cannot both call callbackAdLoadFailed.
            if (videoCacheFailed.compareAndSet(false, true)) {
                callbackAdLoadFailed(ErrorBuilder.build(411, 2));
            }
        }
    };

    private final FrameLayout mAdRoot;
    protected FrameLayout mVideoContainer;
    private final boolean isBanner;
    private final Bidresp mBidresp;
    private final ExoVideoView nativeVideoAdView;
    /**
     * Percentage of the video that must be cached before the ad counts as loaded. It is compared
     * with cache percents up to 100, and 0 (also the value when configurations is null) lets
     * videoAdLoad pass without any cache.
     */
    private int cacheReadyRadio = 0;
    /**
     * Set once a download result reports 100 percent cached.
     */
    private boolean isCacheComplete = false;
    /**
     * Set once cachePercent reaches cacheReadyRadio, or when a download error finds enough of the
     * file cached; it also stops further downloads for banners.
     */
    public boolean isCacheExceedLimit = false;

    /**
     * When the video cache of the playable ad times out, the video ad fails to load.
     */
    private final AtomicBoolean videoCacheFailed = new AtomicBoolean(false);

    public BHybridAdView2(@NonNull Context context, @NonNull AbstractAdsManager adsManager, boolean isBanner, long loadStartTime) throws Exception {
        super(context, adsManager, loadStartTime);

        // Ids are looked up by name first, with the generated R_2 ids as the fallback argument.
        mAdRoot = findViewById(IdentifierGetter.getId(getContext(), "layout_ad_root", R_2.id.layout_ad_root));
        mVideoContainer = findViewById(IdentifierGetter.getId(getContext(), "layout_video_container", R_2.id.layout_video_container));
        if (mAdsManager == null) {
            throw new RuntimeException("adsManager cannot be null");
        }

        final AdBean adBean = mAdsManager.getAdBean();
        if (adBean == null) {
            throw new RuntimeException("mAdBean cannot be null");
        }

        mBidresp = adBean.getBidBean();
        if (mBidresp == null) {
            throw new RuntimeException("mBidresp cannot be null");
        }

        // Ad type 1 marks a banner; the flag chooses the cache ratio setting, the page_ready
        // layout, whether downloading stops early and what showSuccess does.
        this.isBanner = mAdsManager.getAdType() == 1;

        nativeVideoAdView = new ExoVideoAdView(context);
        // The OM session is handed over before init so the player has it from the start.
        nativeVideoAdView.omSession = mAdsManager.getOmSession();
        try {
            // An init failure is logged and rethrown, so construction fails rather than leaving a
            // half-built player.
            nativeVideoAdView.init(mBidresp, mAdsManager.getEventCommonParams());
        } catch (Exception e) {
            DeveloperLog.LogD("HybridAdView NativeVideoAdView2 init error...");
            throw e;
        }

        if (configurations != null) {
            // Banners and full-screen videos read separate cache ratios from configurations.
            if (mAdsManager.getAdType() == 1) {
                cacheReadyRadio = configurations.getBannerCacheRatio();
            } else {
                cacheReadyRadio = configurations.getVideoCacheRadio();
            }

        }

    }

    @Override
    public void callbackAdLoad() {
        // Runs once per view, and only after the web page has loaded. isLoaded blocks repeats, so
        // the videoInit payload from getInitData is sent at most once.
        if (mAdsManager != null && safeState.isWebViewLoaded() && !isLoaded) {
            if(mJsBridge != null){
                mJsBridge.reportEvent2("videoInit", getInitData());
            }
            if (safeState.isVideoAdLoad()) {
                DeveloperLog.LogD("callbackAdLoad play video isVideoAdLoad: true");
            }
            isLoaded = true;
        }
    }

    @Override
    public void click(String actionType, String event){
        // actionType must not be null, since equals is called on it.
        if(nativeVideoAdView == null) {
            return;
        }
        // Only icon clicks are passed to the base class as outside the banner area; end_fullscreen
        // clicks fire the companion tracker, and every other type fires the main click tracker.
        boolean clickBannerArea = true;
        //click banner area callback click function
        if (actionType.equals("icon")) {
            nativeVideoAdView.clickIconTrack();
            clickBannerArea = false;
        } else if (actionType.equals("end_fullscreen")) {
            nativeVideoAdView.clickCompanionTrack();
        } else {
            nativeVideoAdView.clickTrack();
        }
        super.click(actionType, event, clickBannerArea);
    }

    private void startDownload() {
        nativeVideoAdView.setPlayerEventListener(new IVideoPlayer.PlayerEventListener() {
            @Override
            public void onCacheProgress(int downloadType, float cachePercent) {
                DeveloperLog.LogD("onCacheAvailable: " + nativeVideoAdView.getVideoPath() + "  " + cachePercent);
                // Nothing happens here when no ratio is set, so loading then depends on the
                // download result path.
                if (cacheReadyRadio > 0) {
                    if (cachePercent < cacheReadyRadio) {
                        return;
                    }
                    // isCacheExceedLimit is set before acting, so only the first progress event at
                    // or above the ratio can report. For example, with a ratio of 30, an event at
                    // 25 returns early and one at 30 proceeds; the resource-complete and load
                    // calls follow only when downloadType is 1.
                    if (!isCacheComplete && !isCacheExceedLimit) {
                        isCacheExceedLimit = true;
                        DeveloperLog.LogD("onCacheAvailable ready hashCode=" + hashCode());
                        if (downloadType == 1 && mAdsManager != null) {
                            mAdsManager.onResDownloadCompleted();
                            videoAdLoad();
                        }
                    }
                }
            }

            @Override
            public void onDownloadError(String message, String mp2) {
                downloadErrorHandle(message, mp2);
            }

            @Override
            public void onPrepared() {
                DeveloperLog.LogD("onPrepared");
                // With impStandard 1 the show is counted when the player is prepared; with 0 it is
                // counted on visibility instead.
                if (mBidresp != null && mBidresp.getImpStandard() == 1) {
                    showSuccess();
                }

            }
        });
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
                // Completion of the video tells the page to bring up the end card.
                if (mJsBridge != null) {
                    mJsBridge.reportEvent2("notifyEndcard");
                }
            }

            @Override
            public void onRewardedVideoAdLoadFailed(String s, Error error) {
                super.onRewardedVideoAdLoadFailed(s, error);
                callbackAdLoadFailed(error);
            }

            @Override
            public void onRewardedVideoAdShowFailed(String s, Error error) {
                super.onRewardedVideoAdShowFailed(s, error);
                callbackAdShowFailed(error);
            }
        });
        nativeVideoAdView.setProgressListener(new ExoVideoView.ProgressListener() {

            boolean isFirst = true;
            @Override
            public void onProgress(long progress) {

                DeveloperLog.LogD("video-progress:" + progress);
                if (isFirst && !isError) {
                    isFirst =  false;
                }

                if (mJsBridge != null) {
                    // Progress reaches the page as a JSON string such as {"progress":1500}.
                    mJsBridge.reportEvent2("notifyProgress", "{\"progress\":" + progress + "}");
                }
            }
        });

        // Time already used since startLoadTime counts against the cache budget. For example, with
        // mCacheTimeOut 2000 and 2500 ms gone, the load fails at once and no download starts; with
        // 800 ms gone, the timeout is scheduled for the remaining 1200 ms.
        long diffTime = System.currentTimeMillis() - startLoadTime;
        if (diffTime >= mCacheTimeOut) {
            timeoutRun2.run();
            DeveloperLog.LogD("callbackAdLoad called 1, startLoadTime: " + startLoadTime + ", diffTime:" + diffTime + ", cacheTimeOut:" + mCacheTimeOut + ", webViewFailed:" + webViewFailed.get());
            return;
        }

        long time = mCacheTimeOut - diffTime;
        DeveloperLog.LogD("callbackAdLoad called 2, startLoadTime: " + startLoadTime + ", outTime:" + time);
        startVideoTimeOut(time);
        nativeVideoAdView.openDownloadCallback();
        // download runs off the UI thread and hands its cache percent back on the UI thread, where
        // the flags are updated and videoAdLoad decides whether the ad is ready.
        ThreadSwitcher.doInBackground(nativeVideoAdView::download).onUiThread(cachePercent -> {
            // With cacheReadyRadio 0 this holds for any non-negative percent, so the limit flag is
            // always set.
            if (cachePercent >= cacheReadyRadio) {
                isCacheExceedLimit = true;
            }
            if (cachePercent >= 100.0F) {
                DeveloperLog.LogD("preload is cache ready..");
                isCacheComplete = true;
            }
            // keep downloading until fully cached, except for a banner that already reached its ratio
            if (!isCacheComplete && (!isBanner || !isCacheExceedLimit)) {
                nativeVideoAdView.startDownload();
            }
            videoAdLoad();
        }).execute();
    }

    @Override
    public void onVisibilityChanged(@NonNull View changedView, int visibility) {
        DeveloperLog.LogD("HybridAdView onVisibilityChanged visibility=" + visibility + ",hashCode=" + hashCode());
        // The whole block runs once, because setCallbackAdShow(true) makes the isCallbackAdShow
        // check fail on later visibility changes.
        if (visibility == View.VISIBLE && isShown()) {
            if (nativeVideoAdView != null && !nativeVideoAdView.isCallbackAdShow()) {
                if(mBidresp != null && mBidresp.getImpStandard() == 0){
                    showSuccess();
                }
                isShowing = true;
                // The cache budget is reset to 2000 ms before the base class's loadPage runs; the
                // call goes to VideoAdView's loadPage, not this class's override.
                mCacheTimeOut = 2000;
                super.loadPage();
                nativeVideoAdView.setCallbackAdShow(true);
            }
        }
        super.onVisibilityChanged(changedView, visibility);
    }

    private void downloadErrorHandle(String message, String mp2) {
        // Without configurations the ratio is 0, so any reported cache percent counts as ready.
        int ratio = configurations != null ? configurations.getExoCacheRatio() : 0;

        if(mAdsManager != null) {
            mAdsManager.onResDownloadCompleted();
        }
        // Both values are read off the UI thread and come back as an Object array of Boolean and
        // Float, in that order, which the casts below rely on.
        ThreadSwitcher.doInBackground(() -> new Object[]{nativeVideoAdView.isMoovAtStart(), nativeVideoAdView.getCachePercent()})
                .onUiThread(result -> {
                    boolean isPlay = (Boolean) result[0];
                    boolean isReady = (Float) result[1] >= ratio;
                    DeveloperLog.LogW("HybridAdView downloadErrorHandle isPlay=" + isPlay + ", isReady=" + isReady);
                    // enough of the video is cached to play despite the error
                    if (isPlay && isReady) {
                        isCacheExceedLimit = true;
                        videoAdLoad();
                        return;
                    }
                    // Once the ad has already been marked loaded, a later download error is not
                    // passed to the player.
                    if (safeState.isVideoAdLoad()) {
                        return;
                    }
                    nativeVideoAdView.downloadError(message, mp2);
                })
                .execute();
    }

    public void clearTimeOut2() {
        HandlerUtil.remove(timeoutRun2);
    }

    /**
     * The delay is in milliseconds; startDownload passes the part of mCacheTimeOut not yet used.
     */
    public void startVideoTimeOut(long time) {
        HandlerUtil.runOnUiThread(timeoutRun2, time);
    }

    public void videoAdLoad() {

        // The ad counts as ready when the file is fully cached, when no ratio is set, or when the
        // ratio has been reached; otherwise the call only logs.
        if (isCacheComplete || cacheReadyRadio <= 0 || isCacheExceedLimit) {
            DeveloperLog.LogD("videoAdLoad success cacheRatio:" + cacheReadyRadio + ", isCachedVideo:" + isCacheComplete);
        } else {
            DeveloperLog.LogD("videoAdLoad isCachedVideo:false" + ", cacheRatio=" + cacheReadyRadio + ", isCacheSuccess=" + false);
            return;
        }

        if (mAdsManager == null || isError) {
            return;
        }

        // The cache timeout is cancelled before the ad is marked loaded, so timeoutRun2 cannot
        // fail a load that has just succeeded.
        clearTimeOut2();
        safeState.setVideoAdLoad(true);
        mAdsManager.onRenderSuccess();
    }

    //广告素材准备完成，开始播放
    public void visible() {
        // This clears the base class's timeout, not timeoutRun2, which is handled by
        // clearTimeOut2.
        clearTimeOut();
        nativeVideoAdView.showVideoPage();
        nativeVideoAdView.setVisibility(VISIBLE);
            // Called from page_ready after the player has been added hidden to the container, so
            // the player is visible before preparation starts.
            nativeVideoAdView.prepareMediaPlayer();
    }

    @Override
    public void initViewAndLoad(String endcardUrl) {
        super.initViewAndLoad(endcardUrl);
        // The web view's background is made fully transparent (alpha 0 in the color).
        mAdWebView.setBackgroundColor(0x00000000);
        mAdWebView.setAlpha(1f);
    }

    @Override
    public boolean isReady() {
        // True only after videoAdLoad has passed its cache and error checks.
        return safeState.isVideoAdLoad();
    }

    @Override
    public void onReceiveMessage(String msgId, JSONObject data) {
        super.onReceiveMessage(msgId, data);
        if ("page_ready".equals(msgId)) {
            if (nativeVideoAdView != null) {
                FrameLayout.LayoutParams adLayoutParams;
                // -1 is MATCH_PARENT, so full-screen ads fill the container with zero margins.
                int width =  -1 ;
                int height = -1 ;
                int marLeft = 0;
                int marTop = 0;
                if (isBanner) {
                    // Banner bounds arrive in dp from the page and are turned into pixels. For
                    // example, left 10 and right 330 give a width of dpToPx(320).
                    marLeft = data.optInt("left");
                    marTop = data.optInt("top");
                    int right = data.optInt("right");
                    int bottom = data.optInt("bottom");
                    width = Utils.dpToPx(right - marLeft);
                    height  = Utils.dpToPx(bottom - marTop);
                    float density = Resources.getSystem().getDisplayMetrics().density;
                    DeveloperLog.LogD("page_ready", "left:" + marLeft + ", top:" + marTop + ", right:" + right
                            + ", bottom:" + bottom + ", width:" + width + ", height=" + height + ", density=" + density
                            + ", rootWidth" + getWidth() + ",rootHeight=" + getHeight());
                }
                adLayoutParams = new FrameLayout.LayoutParams(
                        width, height);
                adLayoutParams.leftMargin = Utils.dpToPx(marLeft);
                adLayoutParams.topMargin = Utils.dpToPx(marTop);
                // Android does not allow a view to be added while it still has a parent, so the
                // player is first detached from any earlier container.
                if (nativeVideoAdView.getParent() != null) {
                    ((ViewGroup) nativeVideoAdView.getParent()).removeView(nativeVideoAdView);
                }
                nativeVideoAdView.setLayoutParams(adLayoutParams);
                // The player is added hidden; visible() then shows it and prepares playback.
                nativeVideoAdView.setVisibility(View.GONE);
                mVideoContainer.addView(nativeVideoAdView);
                visible();
            }

        } else if ("companion_imp".equals(msgId)) {
            if (nativeVideoAdView != null) {
                // On the companion impression the player is destroyed and the end page is shown,
                // and then the whole video container is taken out of the root layout.
                nativeVideoAdView.destroy();
                nativeVideoAdView.showEndPage();
                mVideoContainer.removeAllViews();
                mAdRoot.removeView(mVideoContainer);
                mAdRoot.requestLayout();
            }
        } else if ("trumpet".equals(msgId)) {
            //上报到视频也处理mute
            int isMute = data.optInt("isMute", -1);
            if (nativeVideoAdView != null) {
                if (isMute == 0) {
                    nativeVideoAdView.setVolume(false);
                } else if (isMute == 1) {
                    nativeVideoAdView.setVolume(true);
                }
            }

        }  else if ("icon_view".equals(msgId)) {
            if (nativeVideoAdView != null) {
                nativeVideoAdView.viewIconTrack();
            }

        }
    }

    public String getInitData() {
        // Builds a payload of the form {"video":[{id, companion, width, height,
        // click_through_url}], "icon":[first icon], "banner":{title, desc, cta}}; "icon" is
        // included only when the bid has at least one icon.
        JSONObject data = new JSONObject();
        try {
            if (mBidresp == null) {
                return "{}";
            }
            VideoResp resp = mBidresp.getVideoResp();
            if (resp == null) {
                return "{}";
            }
            JSONArray videoArray = new JSONArray();
            JSONObject videoDataJson = new JSONObject();
            videoArray.put(videoDataJson);
            data.put("video", videoArray);
            // The video id is the MD5 of the player's video path.
            videoDataJson.put("id", Encrypter.md5(nativeVideoAdView.getVideoPath()));
            JSONObject companionJson = new JSONObject();
            if (!TextUtils.isEmpty(resp.getCompanion().getStaticResource())){
                companionJson.put("static_resource", resp.getCompanion().getStaticResource());
            }
            if (!TextUtils.isEmpty(resp.getCompanion().getClickThroughUrl())) {
                companionJson.put("click_through_url", resp.getCompanion().getClickThroughUrl());
            }
            videoDataJson.put("companion", companionJson);
            videoDataJson.put("width", resp.getWidth());
            videoDataJson.put("height", resp.getHeight());
            videoDataJson.put("click_through_url", resp.getClickThroughUrl());
            JSONObject bannerJson = new JSONObject();
            bannerJson.put("title", "");
            bannerJson.put("desc", "");
            bannerJson.put("cta", "");

            if(resp.getIcon() != null && resp.getIcon().length > 0) {
                JSONArray iconJsonArray = new JSONArray();
                JSONObject iconJsonObj = Icon.toJSON(resp.getIcon()[0]);

                iconJsonArray.put(iconJsonObj);
                data.put("icon", iconJsonArray);
            }
            data.put("banner", bannerJson);
        } catch (Throwable e) {
            DeveloperLog.LogE("HybridAdView convert JSONObject error: " + e.getMessage());
            CrashUtil.getSingleton().reportSDKException(e, "HybridAdView");
            return "{}";
        }
        return data.toString();
    }

    @Override
    public void loadPage() {
        // Loading the page here means starting the cached video download with its timeout; the
        // base page load runs later from onVisibilityChanged.
        startDownload();
    }

    @Override
    public void onDestroy() {
        DeveloperLog.LogD("HybridAdView destroy hashCode:" + hashCode());
        // The player is released before the base class tears down the rest of the view.
        nativeVideoAdView.destroy();
        super.onDestroy();
    }

    private void showSuccess() {
        DeveloperLog.LogD("showVideo stopAdLoadCountdown isBanner=" + isBanner);
        callbackAdShow();

        // Banners only report the show; full-screen ads also stop the load countdown, start the
        // closeable countdown with adCloseableTimeout, and dismiss the native close control.
        if (!isBanner) {
            //loadTimeout停止
            isAdLoadTimeOut = false;
            stopAdLoadCountdown();

            startCloseableCountdown(adCloseableTimeout);

            dismissNativeClose();
        }
    }
}
