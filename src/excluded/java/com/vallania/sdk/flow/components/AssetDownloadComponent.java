/*
 * Downloads the assets an ad needs before the flow goes on, running on a background thread.
 * execute reads the AdResponse from the flow context, has downloadAssets start one download per
 * asset entry and return how many of them gate completion, then blocks on a DownloadLatch until
 * those report in or one fails. Download callbacks can fire on other threads before the latch
 * exists, so downloadLatch, the earlyDone counter and the first failure in downloadExpRef are
 * shared under latchLock. Afterwards it tracks the end, sets the AdResponse status to 1 or 2,
 * updates the DB on failure and reports through reportResult.
 */
package com.vallania.sdk.flow.components;

import android.os.SystemClock;
import android.text.TextUtils;

import com.vallania.sdk.base.common.download.FileCache;
import com.vallania.sdk.base.common.download.FileDownloadManager;
import com.vallania.sdk.base.common.logging.VallaniaLog;
import com.vallania.sdk.base.common.metadata.DeviceMetadataHolder;
import com.vallania.sdk.base.common.util.AdResponseValidator;
import com.vallania.sdk.base.common.util.DownloadLatch;
import com.vallania.sdk.base.common.video.player.VideoPlayerChecker;
import com.vallania.sdk.base.network.AdResponse;
import com.vallania.sdk.flow.api.ApiProviderManager;
import com.vallania.sdk.flow.components.video.template.style.TemplateStyleManager;
import com.vallania.sdk.flow.config.AssetEntry;
import com.vallania.sdk.flow.context.FlowContext;
import com.vallania.sdk.flow.executor.ComponentCompletionCallback;
import com.vallania.sdk.flow.model.ComponentError;
import com.vallania.sdk.track.TrackEvent2;
import com.vallania.sdk.track.TrackManager;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 资源下载
 */
@SceneComponent(
        value = "asset_download",
        threadMode = SceneComponent.ThreadMode.BACKGROUND
)
public class AssetDownloadComponent extends BaseComponent {

    /**
     * Created only after downloadAssets returns; results that arrive before then are counted and
     * applied to the latch when it is created.
     */
    private DownloadLatch downloadLatch = null;
    /**
     * Elapsed-realtime stamp taken in execute just before downloads start; trackDownloadEnd
     * subtracts it to get the m_download_end duration.
     */
    private long startTime;
    /**
     * Flow context from the latest execute call; downloadAssets tracks with it and reportResult
     * marks load_campaign_status on it, so it is set before the first early return.
     */
    private FlowContext context;

    /**
     * The result depends only on whether a gated asset failed: an empty asset list, cached assets,
     * and failures of assets without completeOnProgress all still give success. Every path ends in
     * a reportResult call, including the null-adResponse path and any exception thrown outside the
     * download wait.
     */
    @Override
    protected void execute(FlowContext context, ComponentCompletionCallback callback, JSONObject sceneConfig) {
        this.sceneConfig = sceneConfig;
        try {
            VallaniaLog.v("    >> [AssetDownloadComponent] " + Thread.currentThread().getId());
            this.context = context;
            AdResponse adResponse = context.get("adResponse");
            VallaniaLog.d("    >> [AssetDownloadComponent] start, adResponse = " + adResponse);
            // 参数校验
            if (adResponse == null) {
                reportResult(callback, false, ComponentError.createCustomInternalMsg(
                        20106, "adResponse is null in context when download asset, "
                                + "Component failed!"));
                return;
            }
            // Style loading is started before the downloads, and nothing from it feeds into this
            // component's success.
            TemplateStyleManager.getInstance().loadStyle(adResponse.getTemplateStyleId(),
                    adResponse.getTemplateStyleUrl());
            startTime = SystemClock.elapsedRealtime();
            // Holds the first failure reported by a gated asset; a non-null value at the end makes
            // the component fail.
            AtomicReference<Exception> downloadExpRef = new AtomicReference<>();
            final Object latchLock = new Object();
            // One-element array so the anonymous callback can increment it: it counts gated
            // successes that arrive while downloadLatch is still null.
            final int[] earlyDone = {0};
            // Cleared so that a latch left from an earlier execute on this instance is not counted
            // down by the new callbacks.
            downloadLatch = null;
            try {
                int n = downloadAssets(context, adResponse, new DownloadAssetCallback() {
                    @Override
                    public void onResult(boolean success, boolean completeOnProgress, String url, Serializable result) {
                        VallaniaLog.d("    >> [AssetDownloadComponent] onResult : " + success + "  completeOnProgress = " + completeOnProgress + "  url = " + url);
                        // Only gated assets touch the latch or the failure reference; results with
                        // completeOnProgress false, including cached hits, are logged and dropped
                        // here.
                        if (completeOnProgress) {
                            try {
                                if (success) {
                                    // Under the lock, a success either adds to earlyDone while the
                                    // latch is not built yet, or counts the existing latch down,
                                    // skipping a latch already marked released.
                                    synchronized (latchLock) {
                                        if (downloadLatch == null) {
                                            earlyDone[0]++;
                                        } else if (!downloadLatch.released) {
                                            downloadLatch.countDown();
                                        }
                                    }
                                } else {
                                    if (result instanceof Exception) {
                                        // Only the first exception is kept; when another thread
                                        // already stored one, the loop sees it non-null and leaves
                                        // it in place.
                                        if (!downloadExpRef.compareAndSet(null, (Exception) result)) {
                                            while (true) {
                                                if (downloadExpRef.get() != null) {
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                    // A failure releases the whole latch if it exists; if it does
                                    // not exist yet, the creation block sees downloadExpRef set
                                    // and releases it there.
                                    synchronized (latchLock) {
                                        if (downloadLatch != null) {
                                            downloadLatch.releasedAll();
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                VallaniaLog.e("    >> [AssetDownloadComponent]  downloadExpRef onResult Failed: ", e);
                            }
                        }
                    }
                });
                // An n of zero means there is nothing to wait for (no gated assets, all of them
                // cached, or an early return before any was counted), so no latch is made and
                // downloadLatch stays null.
                if (n > 0) {
                    synchronized (latchLock) {
                        // Example: n = 3 and two gated assets already succeeded, so earlyDone is
                        // 2; the latch is built with 3 and counted down twice, leaving one to wait
                        // for. Creating the latch, replaying earlyDone and checking for a failure
                        // inside one latchLock block keeps a callback from slipping in between
                        // these steps.
                        downloadLatch = new DownloadLatch(n);
                        for (int i = 0; i < earlyDone[0]; i++) {
                            downloadLatch.countDown();
                        }
                        if (downloadExpRef.get() != null) {
                            downloadLatch.releasedAll();
                        }
                    }
                    // Waits outside the lock so that callbacks can still take latchLock to count
                    // down or release.
                    downloadLatch.await();
                }
            } catch (Exception e) {
                VallaniaLog.e("    >> [AssetDownloadComponent]  downloadExpRef Failed: ", e);
            } finally {
                // Runs on every way out of the wait, including an exception from downloadAssets or
                // await.
                if (downloadLatch != null) {
                    downloadLatch.releasedAll();
                }
            }
            Exception downloadExp = downloadExpRef.get();
            boolean isComponentSuccess;
            // 下载过程中未发生异常 && 所有的资源都都下载成功
            if (downloadExp == null) {
                isComponentSuccess = true;
            } else {
                isComponentSuccess = false;
            }
            trackDownloadEnd(adResponse,context,isComponentSuccess);
            VallaniaLog.d("    >> [AssetDownloadComponent], Component Finished, isComponentSuccess = " + isComponentSuccess);
            // Status 1 on success and 2 on failure; the DB update below passes the same 2.
            adResponse.setStatus(isComponentSuccess ? 1 : 2);

            // On failure the DB API provider handles an update with 2 and this flow context; an
            // exception from it falls to the outer catch and is reported as a failed component.
            if (!isComponentSuccess) {
                // 素材下载失败
                // 1. update db
                ApiProviderManager.getInstance().
                        getDbApiProvider().
                        handle(
                                "update",2,
                                null,
                                context,
                                true,
                                null
                        );
            }
            // Device memory info is refreshed whether or not the downloads succeeded.
            DeviceMetadataHolder.getInstance().getSystemInfoProvider().updateDeviceMemoryInfo();
            // The error carries the message of the first stored download exception, and is null on
            // success.
            reportResult(callback, isComponentSuccess, downloadExp != null ? ComponentError.createCustomInternalMsg(20106, "download Exp " + downloadExp.getMessage()) : null);
        } catch (Exception e) {
            VallaniaLog.e("    >> [AssetDownloadComponent]  Component Failed: ", e);
            reportResult(callback, false, ComponentError.createCustomInternalMsg(20106, "Failed to download assets " + e.getMessage()));
        }
    }

    /**
     * 下载资源
     * @return 需要等待下载完成的资源数量
     */
    private int downloadAssets(FlowContext context, AdResponse response, DownloadAssetCallback callback) {
        // Starts every download without waiting and returns how many gated (completeOnProgress)
        // assets were counted; callbacks may fire before it returns. It returns early with the
        // count so far when a gated entry has an invalid url or its cache check throws, after
        // reporting that failure, so later entries are never started.
        if (context == null) {
            return 0;
        }
        int n = 0;
        String adType = response.getAdType();
        VallaniaLog.d("    >> [AssetDownloadComponent] 广告类型: " + adType);
        // The asset fields for this ad type come from context.assetConfig; no fields, or no parsed
        // entries, means nothing to download and a count of 0.
        JSONArray fields = AdResponseValidator.getAssetFields(adType, context.assetConfig);
        // 广告完整性校验
        if (fields == null || fields.length() == 0) {
            return n;
        }
        ArrayList<AssetEntry> list = AssetEntry.parseList(response, fields);
        if (list.isEmpty()) {
            return n;
        }
        // Tracking uses the context field that execute set, not the parameter; both are the same
        // object when called from execute.
        FlowContext flowContext = this.context;
        try {
            trackDownloadStart(response,flowContext);
        } catch (Exception e) {
            VallaniaLog.e("    >> [AssetDownloadComponent]  trackDownloadStart Failed: ", e);
        }

        for (AssetEntry entry : list) {
            // Null entries are skipped without being counted.
            if (null == entry) {
                continue;
            }
            try {
                Object field = entry.url;
                String assetType = entry.assetType;
                int progressThreshold = entry.progressThreshold;
                boolean completeOnProgress = entry.completeOnProgress;
                VallaniaLog.d("    >> [AssetDownloadComponent] start, field = " + field);
                // The url must be a non-empty String; otherwise the failure is sent with an empty
                // url, and only a gated entry stops the loop.
                if (field == null || !(field instanceof String) || TextUtils.isEmpty((String) field)) {
                	callback.onResult(false, completeOnProgress,"",new Exception("field is not valid, field = " + field));
                	if (completeOnProgress) { return n;}
                	continue;
                }
                // Per-asset flags shared by that asset's progress and finish callbacks: finished
                // lets the asset report only once, and active turns off threshold checks after a
                // video fails the playability test.
                AtomicBoolean finished = new AtomicBoolean(false);
                AtomicBoolean active = new AtomicBoolean(true); // 视频无法播放时置为 false
                final String url = (String) field;
                // 1.是否需要通知状态
                VallaniaLog.d("    >> [AssetDownloadComponent] start, request, url = " + url);
                try {
                    // A cached asset reports success here but is not counted, so it is
                    // reported as not gated and does not affect the latch.
                    if (FileCache.isCached(100, url)) {
                        File file = FileCache.getCachedFile(url, null);
                        if (file != null && file.exists()) {
                            callback.onResult(true,false,url,100);
                            continue;
                        }
                    }

                    // Counted before the download starts; a callback that arrives before the latch
                    // exists is applied when the latch is created.
                    if (completeOnProgress) {
                        n++;
                    }
                } catch (Exception e) {
                    VallaniaLog.d("    >> [AssetDownloadComponent] start, check cache Exception, e = " + e);
                    callback.onResult(false,completeOnProgress,"",new Exception("check cache Exception, field = " + field + "   e = " + e));
                    if (completeOnProgress) { return n;}
                    continue;
                }
                final DownloadCallback downloadCallback = new DownloadCallback() {
                    @Override
                    public void onAssetProgress(int progress, String assetType, String url) {
                        VallaniaLog.d("    >> [AssetDownloadComponent], onProgress, url = " + url + "   progress = " + progress);
                        // Example: with progressThreshold 30, a progress of 35 on an image asset
                        // reports success at 35; the later onFinished with the file then calls
                        // onAssetFinished(100), which finished turns into a no-op, so the latch is
                        // counted down once.
                        if (progress >= progressThreshold && !finished.get()) {
                            if (!active.get()) {
                                return;
                            }
                            // A video is only treated as ready early if VideoPlayerChecker says it
                            // can play; otherwise active is cleared and the asset finishes or
                            // fails only through the download listener.
                            if (TextUtils.equals(assetType, "video")) {
                                boolean canPlayVideo = VideoPlayerChecker.canPlay(url);
                                VallaniaLog.d("    >> [AssetDownloadComponent], onProgress, canPlayVideo = " + canPlayVideo);
                                if (canPlayVideo) {
                                    onAssetFinished(progress, assetType, url);
                                } else {
                                    active.set(false);
                                }
                            } else {
                                onAssetFinished(progress, assetType, url);
                            }
                        }
                    }

                    @Override
                    public void onAssetFinished(int progress, String assetType, String url) {
                        // compareAndSet lets at most one finish or fail through per asset, even
                        // when progress and completion callbacks race on different threads.
                        if (finished.compareAndSet(false, true)) {
                            VallaniaLog.d("    >> [AssetDownloadComponent], asset finish , url = " + url + "   progress = " + progress);
                            // The int progress is boxed to Integer to fit the Serializable result.
                            callback.onResult(true, completeOnProgress, url, progress);
                        }
                    }

                    @Override
                    public void onAssetFailed(String url, Exception e) {
                        if (finished.compareAndSet(false, true)) {
                            callback.onResult(false, completeOnProgress, url, e);
                        }
                    }
                };
                // The listener maps the outcome onto downloadCallback: an existing file is success
                // at 100, and anything else becomes a failure carrying the listener's error text.
                FileDownloadManager.downloadFile(field.toString(), new FileDownloadManager.FileDownloadListener() {
                    @Override
                    public void onFinished(File result, String error) {
                        // Exceptions from the callbacks are logged here rather than thrown back
                        // into FileDownloadManager.
                        try {

                            if (result != null && result.exists()) {
                                downloadCallback.onAssetFinished(100, assetType, url);
                            } else {
                                downloadCallback.onAssetFailed(url, new Exception("download url = " + url + "  error = " + error));
                            }
                        } catch (Exception e) {
                            VallaniaLog.e("    >> [AssetDownloadComponent]  downloadAsset onFinished callback cause Failed: ", e);
                        }
                    }

                    @Override
                    public void onProgress(int progress) {
                        try {
                            downloadCallback.onAssetProgress(progress, assetType, url);
                        } catch (Exception e) {
                            VallaniaLog.e("    >> [AssetDownloadComponent]  downloadAsset onProgress callback cause Failed: ", e);
                        }
                    }
                });
            }catch (Exception e){
                // An exception for one entry is logged and the loop moves on to the next entry.
                VallaniaLog.e("    >> [AssetDownloadComponent]  assetType traverse Failed: ",e);
            }
        }
        return n;
    }

    /**
     * Sends m_download_start with the wall-clock start time; errors are logged and swallowed.
     */
    private void trackDownloadStart(AdResponse adResponse,FlowContext flowContext) {
        try {
            TrackManager.getInstance().track(
                    new TrackEvent2(adResponse, flowContext, "m_download_start")
                            .put("start_downloading_asset", "start downloading asset")
                            .put("start_downloading_time", System.currentTimeMillis())
            );
        } catch (Exception e) {
            VallaniaLog.e("    >> [AssetDownloadComponent]  trackDownloadStart Failed: ", e);
        }
    }

    /**
     * Sends up to three events: load_lifecycle with the outcome, load_ready only on success, and
     * m_download_end with its status and the time since startTime. An exception in any of them is
     * logged, and the remaining events are skipped.
     */
    private void trackDownloadEnd( AdResponse adResponse,FlowContext flowContext,boolean isComponentSuccess) {
        try {
            TrackManager.getInstance().track(
                    new TrackEvent2(adResponse, flowContext, "load_lifecycle")
                            .put("site", isComponentSuccess ? "asset_download_success" : "asset_download_failed")
            );

            if (isComponentSuccess) {
                long loadStartTime = 0;
                if (flowContext != null) {
                    // loadStartTime is read from the flow context and cast to long; with a null
                    // flowContext it stays 0, which gives a load_ready duration of 0 rather than
                    // the full uptime.
                    loadStartTime = (long) flowContext.get("loadStartTime");
                }
                TrackManager.getInstance().track(
                        new TrackEvent2(adResponse, flowContext, "load_ready")
                                .put("duration", loadStartTime != 0 ? SystemClock.elapsedRealtime() - loadStartTime : 0)
                );
            }

            TrackManager.getInstance().track(
                    new TrackEvent2(adResponse, flowContext, "m_download_end")
                            .put("duration", SystemClock.elapsedRealtime() - startTime)
                            .put("status", isComponentSuccess ? "success" : "failed")
            );
        } catch (Exception e) {
            VallaniaLog.e("    >> [AssetDownloadComponent]  trackDownloadEnd Failed: ", e);
        }
    }

    /**
     * Result sink from downloadAssets to execute: only calls with completeOnProgress true reach
     * the latch or the failure reference.
     */
    private interface DownloadAssetCallback {
        /**
         * @param success 成功与否
         * @param completeOnProgress 是否执行atomic的计数
         * @param url 资源连接
         * @param result progress or exception
         */
        void onResult(boolean success, boolean completeOnProgress, String url, Serializable result);
    }

    /**
     * Per-asset callback built inside downloadAssets and driven by the FileDownloadManager
     * listener and by progress checks.
     */
    private interface DownloadCallback {
        void onAssetProgress(int progress, String assetType, String url);

        void onAssetFinished(int progress, String assetType, String url);

        void onAssetFailed(String url, Exception e);
    }

    /**
     * Marks load_campaign_status as finish on the flow context, then forwards to the inherited
     * four-argument reportResult; if that throws, it forwards once more as a failure with error
     * 20106.
     */
    private void reportResult(ComponentCompletionCallback callback, boolean isComponentSuccess,
                              ComponentError error) {
        try {
            if (context != null) {
                context.put("load_campaign_status", "finish");
            }
            reportResult(callback,isComponentSuccess,error,context);
        } catch (Exception e) {
            reportResult(callback,false,ComponentError.createCustomInternalMsg(
                    20106, "Failed to callBack " + e.getMessage()),context);
        }
    }
}
