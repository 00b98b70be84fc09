/*
 * Adapts a download completion to an ApiResultCallback. A file that exists on disk is passed on as
 * a File. Anything else, such as a null file or a path that no longer exists, becomes an Exception
 * built from errorMsg, which may itself be null.
 */
package com.vallania.sdk.flow.api;

import com.vallania.sdk.ads.banner.BannerLogger;
import com.vallania.sdk.base.common.download.FileDownloadManager;
import com.vallania.sdk.base.common.logging.VallaniaLog;

import java.io.File;

class StorageApiProviderDownloadListener implements FileDownloadManager.FileDownloadListener {
    public final ApiResultCallback callback;

    public StorageApiProviderDownloadListener(ApiResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onFinished(File file, String errorMsg) {
        try {
            if (file != null && file.exists()) {
                callback.onResult(file);
            } else {
                callback.onResult(new Exception(errorMsg));
            }
        } catch (Exception e) {
            // An exception thrown by the callback is logged and swallowed here, so it never
            // propagates back into the download manager.
            VallaniaLog.AdLogEvent event = VallaniaLog.AdLogEvent.DEVELOP;
            BannerLogger.log("    >> [StorageApiProvider] downloadFile call back onFinished failed: ", e);
            String tag = VallaniaLog.LOGTAG;
        }
    }
}
