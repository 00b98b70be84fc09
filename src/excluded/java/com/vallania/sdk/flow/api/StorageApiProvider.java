/*
 * Serves file-URL storage calls (downloadFile, existCache, getCacheFile), reading file_url from a
 * parameter map. The synchronous path runs executeImpl on the calling thread and wraps the
 * callback in a StorageApiProviderSyncCallback that holds it only weakly. The asynchronous path
 * gives a StorageApiProviderAsyncTask both the weak and the strong callback through
 * ExecutorHelper. Every outcome, errors included, goes to onResult as a plain object: an Exception
 * for failures, a Boolean for existCache, and a File or null for getCacheFile. For downloadFile,
 * the result comes later from StorageApiProviderDownloadListener.
 */
package com.vallania.sdk.flow.api;

import android.text.TextUtils;

import com.vallania.sdk.ads.banner.BannerLogger;
import com.vallania.sdk.base.common.CommonLog;
import com.vallania.sdk.base.common.StringUtils;
import com.vallania.sdk.base.common.download.FileCache;
import com.vallania.sdk.base.common.download.FileDownloadManager;
import com.vallania.sdk.base.common.executor.ExecutorHelper;
import com.vallania.sdk.base.common.logging.VallaniaLog;
import com.vallania.sdk.flow.context.FlowContext;
import com.vallania.sdk.flow.model.ComponentIntermediateState;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * 缓存能力提供者（异步/同步调用 file_url 下载/查询）
 */
public class StorageApiProvider implements ApiProvider {

    //region 核心执行

    /**
     * 执行存储操作
     */
    @Override
    public final void execute(final String method,
                              final Object paramsData,
                              final ComponentIntermediateState paramsState,
                              final FlowContext context,
                              final boolean isAsync,
                              final ApiResultCallback callback) {
        // The sync path keeps only this weak reference, so its result is dropped if the caller's
        // callback has been collected; the async task also gets the strong one.
        final WeakReference<ApiResultCallback> weakCallback = new WeakReference<>(callback);

        if (isAsync) {
            ExecutorHelper.execute(new StorageApiProviderAsyncTask(this, method, paramsData, paramsState, context, weakCallback, callback), "StorageApiProvider-execute");
        } else {
            executeImpl(method, paramsData, paramsState, new StorageApiProviderSyncCallback(this, weakCallback));
        }
    }
    //endregion

    //region 工具方法

    /**
     * @return 文件URL
     */
    public static String extractFileUrl(Map map) {
        try {
            // Returns the entry only when it is a String. A missing key, a null value or another
            // type yields "", and a null map throws inside the try and also yields "".
            Object f_url = map.get("file_url");
            return (f_url != null && f_url instanceof String) ? ((String) f_url) : "";
        } catch (Exception e) {
            VallaniaLog.AdLogEvent event = VallaniaLog.AdLogEvent.DEVELOP;
            BannerLogger.log("    >> [StorageApiProvider] extractFileUrl failed: ", e);
            String tag = VallaniaLog.LOGTAG;
            return "";
        }
    }

    /**
     * Reports at most one result through callback per call. downloadFile may deliver it later from
     * the download listener, while the other methods deliver it before returning.
     */
    public static void executeImpl(String method,
                                   Object paramsData,
                                   ComponentIntermediateState paramsState,
                                   final ApiResultCallback callback) {
        Map paramsMap = null;
        try {
            // A Map in paramsData takes precedence; paramsState.extras is used only when
            // paramsData is null or of another type.
            if (paramsData != null && paramsData instanceof Map) {
                paramsMap = (Map) paramsData;
            } else if (paramsState != null) {
                Map extras = paramsState.extras;
                paramsMap = extras != null ? extras : null;
            }
        } catch (Exception e) {
            VallaniaLog.AdLogEvent event = VallaniaLog.AdLogEvent.DEVELOP;
            BannerLogger.log("    >> [StorageApiProvider] getParamsData failed: ", e);
            String tag = VallaniaLog.LOGTAG;
            paramsMap = null;
        }
        // For example, a null paramsData with a null state or null extras ends here: the callback
        // gets an IllegalArgumentException naming the method, and no branch runs.
        if (paramsMap == null) {
            String errorMessage = StringUtils.concat("  execute, StorageApiProvider, handle method ", method, "  paramsData is error");
            VallaniaLog.AdLogEvent event = VallaniaLog.AdLogEvent.DEVELOP;
            CommonLog.log("StorageApiProvider", errorMessage);
            String tag = VallaniaLog.LOGTAG;
            callback.onResult(new IllegalArgumentException(errorMessage));
            return;
        }
        final Map finalParamsMap = paramsMap;
        try {
            // A null method makes this switch throw, and the outer catch only logs it, so the
            // callback receives nothing in that case.
            switch (method) {
                case "downloadFile":
                    String file_url = extractFileUrl(finalParamsMap);
                    if (!TextUtils.isEmpty(file_url)) {
                        // The listener later passes a File on success or an Exception carrying the
                        // download's error message.
                        FileDownloadManager.downloadFile(file_url, new StorageApiProviderDownloadListener(callback));
                    } else {
                        callback.onResult(new IllegalArgumentException("File Url is empty"));
                    }
                    break;
                case "existCache":
                    String f_url = extractFileUrl(finalParamsMap);
                    // Yields a Boolean. An empty URL gives false without touching the cache;
                    // otherwise the result is true if either the main cache or the fallback lookup
                    // finds the URL, with 100 passed to both.
                    callback.onResult(!TextUtils.isEmpty(f_url) ?
                            FileCache.exists(100, f_url)
                                    || FileCache.existsInFallback(100, f_url)
                            : false);
                    break;
                case "getCacheFile":
                    // Stays null when the URL is empty or the lookup throws, so the callback then
                    // receives null rather than an Exception.
                    File resultFile = null;
                    try {
                        String fileUrl = extractFileUrl(finalParamsMap);
                        if (!TextUtils.isEmpty(fileUrl)) {
                            resultFile = FileCache.getFile(fileUrl, null);
                        }
                    } catch (Exception e) {
                        VallaniaLog.AdLogEvent event = VallaniaLog.AdLogEvent.DEVELOP;
                        e.toString();
                        String tag = VallaniaLog.LOGTAG;
                    }
                    callback.onResult(resultFile);
                    break;
                default:
                    // For example, method "foo" yields an IllegalArgumentException with message
                    // "not support method:foo".
                    String NotSupportMethod = "not support method:" + method;
                    VallaniaLog.AdLogEvent event = VallaniaLog.AdLogEvent.DEVELOP;
                    String tag = VallaniaLog.LOGTAG;
                    callback.onResult(new IllegalArgumentException(NotSupportMethod));
                    break;
            }
        } catch (Exception e) {
            VallaniaLog.AdLogEvent event = VallaniaLog.AdLogEvent.DEVELOP;
            // An exception thrown by any branch, including one thrown from the callback itself, is
            // logged here and not rethrown.
            BannerLogger.log("    >> [StorageApiProvider] executeImpl Failed: ", e);
            String tag = VallaniaLog.LOGTAG;
        }
    }

    //endregion


}
