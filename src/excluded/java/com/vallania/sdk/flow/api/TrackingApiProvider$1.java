/*
 * Wraps a caller's result callback for one tracking call. A retried, not abandoned ApiResult
 * becomes a success or fail TrackEvent bound to the flow context, and that event (or null) goes to
 * TrackManager. The raw result is then forwarded to the caller's callback if it is still
 * reachable.
 */
package com.vallania.sdk.flow.api;

import android.text.TextUtils;

import com.vallania.sdk.base.common.logging.VallaniaLog;
import com.vallania.sdk.base.common.model.api.ApiResult;
import com.vallania.sdk.flow.context.FlowContext;
import com.vallania.sdk.track.TrackEvent;
import com.vallania.sdk.track.TrackManager;

import java.lang.ref.WeakReference;
import java.util.Objects;

class TrackingApiProvider$1 implements ApiResultCallback {
    public final String eventName;
    public final FlowContext flowContext;
    /**
     * Held weakly, so this wrapper does not keep the caller's callback alive; once that callback
     * is collected, results are no longer forwarded.
     */
    public final WeakReference callbackRef;

    public TrackingApiProvider$1(String eventName, FlowContext flowContext, WeakReference callbackRef) {
        this.eventName = eventName;
        this.flowContext = flowContext;
        this.callbackRef = callbackRef;
    }

    @Override
    public final void onResult(Object result) {
        VallaniaLog.AdLogEvent logEvent = VallaniaLog.AdLogEvent.DEVELOP;
        Objects.toString(result);
        String logTag = VallaniaLog.LOGTAG;

        TrackEvent event = null;
        if (result instanceof ApiResult) {
            String url = "";
            String errorMsg = "";
            int retryCount = 0;
            boolean trackStatus = false;
            // Starts as true so that if reading the result fails, the check below rejects it and
            // no event is built.
            boolean giveUp = true;
            try {
                ApiResult rs = (ApiResult) result;
                trackStatus = rs.success;
                url = rs.url;
                giveUp = rs.giveUp;
                errorMsg = rs.message;
                retryCount = rs.retryCount;
            } catch (Exception e) {
                errorMsg = e.getMessage();
            }
            // only retried, not abandoned reports are recorded
            if (!TextUtils.isEmpty(url) && !giveUp && retryCount > 0) {
                event = new TrackEvent(flowContext, trackStatus ? "track_report_success" : "track_report_fail");
                event.put("tracking_status", trackStatus);
                event.put("error_msg", errorMsg);
                event.put("retry_count", retryCount);
                event.put("track_url", url);
            }
        }
        TrackManager.getInstance().report(event);

        ApiResultCallback callback = (ApiResultCallback) this.callbackRef.get();
        if (callback != null) {
            callback.onResult(result);
        }
    }
}
