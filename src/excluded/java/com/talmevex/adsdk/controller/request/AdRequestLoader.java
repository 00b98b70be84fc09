/*
 * Serializes fetches of the app settings config for waiting callers. dispatch wraps each caller in
 * a RequestTask and, unless the config state already settles it, queues it and calls startRequest,
 * which sends at most one AppSettingRequest at a time and only when ConfigManager.canRequest
 * allows. A parsed success completes every queued task; a failure fails only the head task and
 * starts a new request for the rest. Outcomes are handled through TaskExecutor, and attemptCounter
 * and lastRequestTime carry retry state from one attempt to the next.
 */
package com.talmevex.adsdk.controller.request;

import android.content.Context;
import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talmevex.adsdk.api.AdError;
import com.talmevex.adsdk.base.adapter.EmptyAdapter;
import com.talmevex.adsdk.base.common.SdkContext;
import com.talmevex.adsdk.base.common.task.TaskExecutor;
import com.talmevex.adsdk.base.common.utils.UrlUtils;
import com.talmevex.adsdk.base.error.ErrorCodes;
import com.talmevex.adsdk.controller.RequestController;
import com.talmevex.adsdk.controller.config.ConfigManager;
import com.talmevex.adsdk.controller.request2.AppSettingRequest;
import com.talmevex.adsdk.inner.report.EventReporter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/**
 * 配置请求控制器
 * 负责回调队列管理，请求失败时通知回调并继续处理剩余请求
 */
public final class AdRequestLoader extends RequestController {
    @Override
    public void init() {
    }

    public static final class RequestTask implements RequestCallback {
        private final RequestCallback callback;
        private final ConfigManager configManager;
        private final SdkContext deviceInfo;
        private final String adUnitId;
        private final AdRequestLoader loader;

        public RequestTask(String adUnitId, RequestCallback callback, @NonNull ConfigManager configManager, @NonNull SdkContext deviceInfo, @NonNull AdRequestLoader loader) {
            this.adUnitId = adUnitId;
            this.callback = callback;
            this.deviceInfo = deviceInfo;
            this.configManager = configManager;
            this.loader = loader;
            // Each new task moves the shared throttle state from -1 back to 0; any other value is
            // left as it is.
            RequestThrottle.getInstance().state.compareAndSet(-1, 0);
        }

        @Override
        public void onComplete(int state) {
            // The throttle is told of the success before the caller hears of it.
            RequestThrottle.getInstance().markComplete();
            if (this.callback != null) {
                this.callback.onComplete(state);
            }
        }

        @Override
        public void onError(int state, int errorCode, String message) {
            RequestThrottle throttle = RequestThrottle.getInstance();
            String unitId = this.adUnitId;
            // Only codes 1101 and 1105 touch the throttle; any other error goes straight to the
            // caller.
            if (errorCode == 1101 || errorCode == 1105) {
                Map<String, Long> map = throttle.failureTimes;
                // The failure map is created on first need and stored on the shared throttle.
                if (map == null) {
                    map = new ConcurrentHashMap<>();
                    throttle.failureTimes = map;
                }
                if (unitId != null) {
                    Long lastTime = map.get(unitId);
                    // A unit's failure time is renewed only after 600000 ms: a first failure at
                    // 1000 is stored, one at 300000 keeps 1000, and one at 700000 (699000 later)
                    // replaces it.
                    if (lastTime == null || SystemClock.elapsedRealtime() - lastTime > 600000) {
                        map.put(unitId, SystemClock.elapsedRealtime());
                    }
                }
                // Flips the throttle state to -1 only if it is still 0.
                throttle.state.compareAndSet(0, -1);
            }
            if (this.callback != null) {
                this.callback.onError(state, errorCode, message);
            }
        }
    }

    /**
     * Counts failed attempts since the last parsed success and is fed to ConfigManager.canRequest;
     * a success resets it to 0.
     */
    final AtomicInteger attemptCounter;
    private final SdkContext deviceInfo;
    private final List<RequestTask> callbacks;
    /**
     * Non-null while a request is in flight, which stops startRequest from sending a second one.
     */
    private final AtomicReference<AppSettingRequest> pendingRequest;
    /**
     * Config state captured when the request started and handed to every task outcome.
     */
    private int pendingCode;
    int pendingType;
    /**
     * -1 before any send, the elapsedRealtime of the last send after one, and 0 after a success;
     * passed to ConfigManager.canRequest.
     */
    long lastRequestTime = -1;
    private final Context context;
    final ConfigManager configManager;

    public interface RequestCallback {
        void onComplete(int state);

        void onError(int state, int errorCode, String message);
    }

    public AdRequestLoader(@NonNull Context context, @NonNull ConfigManager config, @NonNull SdkContext deviceInfo) {
        this.context = context;
        this.deviceInfo = deviceInfo;
        this.callbacks = new ArrayList<>();
        this.pendingRequest = new AtomicReference<>();
        this.attemptCounter = new AtomicInteger(0);
        this.configManager = config;
    }

    public final void dispatch(@Nullable RequestCallback callback, int adType) {
        // The app ID doubles as the unit ID under which the throttle records failures.
        RequestTask requestTask = new RequestTask(deviceInfo.getAppId(), callback, configManager, deviceInfo, this);
        int state = configManager.getState();
        // State 4 completes the caller at once and still starts a refresh. State 5 only completes
        // the caller, and any other state queues the task and starts a request.
        if (state == 4) {
            requestTask.onComplete(state);
            startRequest(adType, state);
        } else if (state == 5) {
            requestTask.onComplete(state);
        } else {
            // Only queued tasks hear the request's outcome; in state 4 the task has already
            // completed before the refresh starts, so that result reaches no caller.
            callbacks.add(requestTask);
            startRequest(adType, state);
        }
    }

    private void startRequest(int adType, int code) {
        // Returns without sending when a request is in flight or canRequest refuses, leaving
        // queued tasks waiting for a later dispatch or outcome.
        if (pendingRequest.get() != null || !ConfigManager.canRequest(attemptCounter.get(), lastRequestTime)) {
            return;
        }
        // The request is marked pending before the app ID check, so on the empty-ID path
        // notifyCallbacks clears it again.
        this.pendingRequest.set(new AppSettingRequest(this.deviceInfo, EmptyAdapter.Settings.getInstance().endpoint, this));
        this.pendingType = adType;
        this.pendingCode = code;
        // With no app ID nothing is sent: the head task fails with 700, and because
        // notifyCallbacks restarts for the remainder while neither counter nor time changes, every
        // queued task fails with 700 in turn.
        if (UrlUtils.isEmpty((CharSequence) this.deviceInfo.getAppId())) {
            notifyCallbacks(700, AdError.getMessage(700));
        } else {
            // The send time is stored first so the next canRequest check sees this attempt.
            lastRequestTime = SystemClock.elapsedRealtime();
            pendingRequest.get().send();
        }
    }

    @Override
    public final void onRequestFailed(int requestCode, int errorCode, @NonNull String message, @Nullable Object extra) {
        // Handling is posted to TaskExecutor.execute with 3 rather than run on the thread that
        // reports the failure.
        TaskExecutor.execute(3, new Runnable() {
            @Override
            public final void run() {
                String errorMessage = "Error from server: " + message;
                // Whether a config was already held is read before notifying, so the report
                // reflects the state at failure time.
                boolean hasConfig = configManager.hasConfig();
                notifyCallbacks(errorCode, errorMessage);
                // Report code: -1 maps to 903, a code ErrorCodes.isServerError accepts maps to
                // 902, anything else to 0; the report carries the attempt count from before the
                // increment.
                int reportCode = (-1 == errorCode) ? 903 : ErrorCodes.isServerError(errorCode) ? 902 : 0;
                EventReporter.report(0, reportCode, message, hasConfig, AdRequestLoader.this.pendingType, attemptCounter.getAndIncrement(), "");
            }
        });
    }

    public final void notifyCallbacks(int errorCode, String message) {
        // Clearing the pending request first is what lets the restart below send.
        pendingRequest.set(null);
        if (!callbacks.isEmpty()) {
            // Fails only the oldest task; the rest stay queued for the next attempt under the same
            // type and code.
            callbacks.remove(0).onError(pendingCode, errorCode, message);
            if (!callbacks.isEmpty()) {
                startRequest(pendingType, pendingCode);
            }
        }
    }

    @Override
    public final void onRequestSuccess(final int requestCode, @NonNull final Map<String, Object> map, @NonNull final String body) {
        TaskExecutor.execute(3, new Runnable() {
            @Override
            public final void run() {
                boolean hasConfig = configManager.hasConfig();
                try {
                    // Success if applyResult accepts the code and message, otherwise if the body
                    // parses as config; a code or msg of the wrong type throws into the catch
                    // below.
                    if (configManager.applyResult(((Integer) map.get("code")), ((String) map.get("msg"))) || configManager.parseConfig(body, true)) {
                        flushPending(AdRequestLoader.this);
                        int intValue = ((Integer) map.get("code"));
                        String msg = ((String) map.get("msg"));
                        // The report carries the failed-attempt count, which is then reset to 0.
                        EventReporter.report(1, intValue, msg, hasConfig, AdRequestLoader.this.pendingType, attemptCounter.getAndSet(0), configManager.getConfigVersion());
                        AdRequestLoader.this.lastRequestTime = 0;
                        return;
                    }
                    throw new Exception("Failed to parse global config");
                } catch (Exception ex) {
                    // A parse failure fails the head task with 902, and through getAndIncrement
                    // plus incrementAndGet raises attemptCounter by two, where onRequestFailed
                    // raises it by one.
                    notifyCallbacks(902, "config parse error");
                    EventReporter.report(0, 902, "config parse error", hasConfig, AdRequestLoader.this.pendingType, attemptCounter.getAndIncrement(), "");
                    AdRequestLoader.this.attemptCounter.incrementAndGet();
                }
            }
        });
    }

    /**
     * Static so it can be called for any loader; it clears the pending request, completes every
     * queued task with the state captured at start, then empties the queue.
     */
    public static void flushPending(AdRequestLoader adRequestLoader) {
        adRequestLoader.pendingRequest.set(null);
        for (RequestTask requestTask : adRequestLoader.callbacks) {
            requestTask.onComplete(adRequestLoader.pendingCode);
        }
        adRequestLoader.callbacks.clear();
    }
}
