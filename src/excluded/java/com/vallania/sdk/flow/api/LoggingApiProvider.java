/*
 * Collects ad tracking data for flows through command strings, and holds a queue of session log
 * entries that it uploads in batches. execute runs dispatchCommand on the calling thread or on a
 * background thread. The config commands change uploadUrl, batchSize, flushInterval and
 * autoFlushEnabled, and the scheduler is rebuilt when the interval or the auto-flush setting
 * changes. "collect" turns a TrackEvent2 into a JSON TrackEvent and posts it to the TrackManager
 * handler. "collectBatch" feeds logQueue through addLogEntry, and flushLogs drains up to batchSize
 * entries into a JSONArray for uploadBatch. The constructor creates the scheduler but schedules
 * nothing, so nothing flushes on a timer until startAutoFlush is called.
 */
package com.vallania.sdk.flow.api;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.vallania.sdk.ads.banner.BannerLogger;
import com.vallania.sdk.base.common.CommonLog;
import com.vallania.sdk.base.common.executor.ExecutorHelper;
import com.vallania.sdk.base.common.metadata.DeviceMetadataHolder;
import com.vallania.sdk.base.common.metadata.NetworkInfo;
import com.vallania.sdk.base.common.setting.RemoteConfig;
import com.vallania.sdk.base.common.setting.AdSettings;
import com.vallania.sdk.base.common.util.JsonHelper;
import com.vallania.sdk.flow.context.FlowContext;
import com.vallania.sdk.flow.model.ComponentIntermediateState;
import com.vallania.sdk.track.TrackHandlerHolder;
import com.vallania.sdk.track.TrackEvent;
import com.vallania.sdk.track.TrackEvent2;
import com.vallania.sdk.track.TrackEventType;
import com.vallania.sdk.track.TrackManager;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.UploadTask;
import unnamed.FlushTask;

public class LoggingApiProvider implements ApiProvider {
    
    /**
     * Static, so every instance shares this one lock. In the shown code it only guards the
     * check-and-replace of the scheduler in restartAutoFlush.
     */
    public static final Object flushLock = new Object();
    
    /**
     * Unbounded queue, so offer in addLogEntry never blocks or refuses an entry. flushLogs drains
     * it from the head, oldest entries first.
     */
    public final LinkedBlockingQueue<LogEntry> logQueue = new LinkedBlockingQueue<>();
    /**
     * The cached pool creates threads on demand. It runs UploadTask from uploadBatch and the early
     * FlushTask that addLogEntry submits when the queue reaches batchSize.
     */
    public final ExecutorService uploadExecutor = Executors.newCachedThreadPool();
    /**
     * Volatile because restartAutoFlush can swap in a new instance, and other threads calling
     * start or stop must see that new instance.
     */
    public volatile ScheduledExecutorService scheduler;
    
    /**
     * Read by postLogs each time it opens a connection, so a value set with setUploadUrl takes
     * effect on the next upload.
     */
    public String uploadUrl = "https://logs.adsdk.example/logs/upload";
    /**
     * Serves two purposes: addLogEntry uses it as the queue size that triggers an early flush, and
     * flushLogs uses it as the most entries per upload. With 50, the fiftieth queued entry
     * triggers a flush.
     */
    public int batchSize = 50;
    /**
     * In milliseconds. It is used for both the first delay and the delay between runs when the
     * flush task is scheduled.
     */
    public int flushInterval = 30000;
    /**
     * Read only in startAutoFlush, so clearing it alone does not cancel a task that is already
     * scheduled; setAutoFlush also calls stopAutoFlush.
     */
    public boolean autoFlushEnabled = true;
    /**
     * Makes flushLogs return early while a flush is in progress, and is reset in its finally
     * block.
     */
    public boolean flushing = false;

    // Cache unique keys per adSessionId using ConcurrentHashMap for thread safety
    public final ConcurrentHashMap<String, String> sessionKeys = new ConcurrentHashMap<>();

    /**
     * A single-thread scheduler is enough because only one periodic FlushTask is ever scheduled on
     * each instance.
     */
    public LoggingApiProvider() {
        this.scheduler = Executors.newScheduledThreadPool(1);
    }

    /**
     * Start automatic flush task
     */
    public final void startAutoFlush() {
        // A shut-down ScheduledExecutorService rejects new tasks, so this check skips scheduling
        // instead of relying on the catch below.
        if (autoFlushEnabled && !scheduler.isShutdown()) {
            try {
                // With a fixed delay, the next run starts flushInterval ms after the previous one
                // ends. With 30000 the first run comes after 30 s, then 30 s after each finish, so
                // slow runs never overlap.
                scheduler.scheduleWithFixedDelay(new FlushTask(this, (byte) 23), flushInterval, flushInterval, TimeUnit.MILLISECONDS);
            } catch (Throwable e) {
                // scheduling failures are ignored
            }
        }
    }

    /**
     * Stop automatic flush task
     */
    public final void stopAutoFlush() {
        try {
            if (!scheduler.isShutdown()) {
                // Under the default ScheduledThreadPoolExecutor policy, shutdown stops periodic
                // tasks from running again. The executor cannot be restarted after this, which is
                // why restartAutoFlush makes a new one.
                scheduler.shutdown();
            }
        } catch (Exception e) {
            // shutdown failures are ignored
        }
    }

    /**
     * Restart auto flush task
     */
    public final void restartAutoFlush() {
        try {
            // The order is stop, then replace, then start, so the old schedule is gone before a
            // new task is scheduled at the current flushInterval.
            stopAutoFlush();
            synchronized (flushLock) {
                if (scheduler.isShutdown()) {
                    // The check and the replacement share the lock, so when two restarts race, the
                    // second one sees a live scheduler and does not create another.
                    scheduler = Executors.newScheduledThreadPool(1);
                }
            }
            startAutoFlush();
        } catch (Exception e) {
            BannerLogger.describe("    >> [OMSDKApiProvider] restartAutoFlushTask failed: ", e);
        }
    }

    /**
     * Batch upload log data
     */
    public final void uploadBatch(JSONArray data) {
        uploadExecutor.execute(new UploadTask(this, data, (byte) 28));
    }

    @Override
    public final void execute(String command, Object data, ComponentIntermediateState state, FlowContext context, boolean async, ApiResultCallback resultCallback) {
        // Choosing async moves dispatchCommand, and so the callback, onto a thread from
        // ExecutorHelper under the given name; otherwise the callback runs on the caller's thread
        // before execute returns.
        if (async) {
            ExecutorHelper.execute(new Runnable() {
                public final void run() {
                    LoggingApiProvider.this.dispatchCommand(command, data, resultCallback);
                }
            }, "LoggingApiProvider-execute");
        } else {
            dispatchCommand(command, data, resultCallback);
        }
    }

    /**
     * Dispatch commands to corresponding handling methods
     */
    public final void dispatchCommand(String command, Object data, ApiResultCallback callback) {
        try {
            // Switching on a null command throws NullPointerException, which the catch below turns
            // into a null result.
            switch (command) {
                case "setUploadUrl":
                    setUploadUrl(data, callback);
                    return;
                case "setBatchSize":
                    setBatchSize(data, callback);
                    return;
                case "setFlushInterval":
                    setFlushInterval(data, callback);
                    return;
                case "enableAutoFlush":
                    setAutoFlush(data, callback);
                    return;
                case "flush":
                    try {
                        // flushLogs catches its own errors and returns quietly on an empty queue,
                        // so the callback gets true even when nothing was sent.
                        flushLogs();
                        if (callback != null) {
                            callback.onResult(Boolean.valueOf(true));
                        }
                    } catch (Exception e) {
                        if (callback != null) {
                            callback.onResult(Boolean.valueOf(false));
                        }
                    }
                    return;
                case "collect":
                    collectEvent(data, callback);
                    return;
                case "collectBatch":
                    handleCollectBatch(data, callback);
                    return;
                // Unknown commands get null rather than false, so callers can tell an unsupported
                // command from a failed one.
                default:
                    if (callback != null) {
                        callback.onResult(null);
                    }
            }
        } catch (Exception e) {
            CommonLog.join("LoggingApiProvider execute failed: ", command);
            if (callback != null) {
                callback.onResult(null);
            }
        }
    }

    /**
     * Static and uses no instance state. On success the event goes to the track handler and the
     * callback is not invoked; a non-TrackEvent2 argument or any exception gives false.
     */
    public static void collectEvent(Object data, ApiResultCallback callback) {
        try {
            if (data instanceof TrackEvent2) {
                TrackEvent2 event = (TrackEvent2)data;
                if (event != null) {
                    JSONObject jsonObject = new JSONObject();
                    // Null and empty strings are left out, so optional fields are absent keys
                    // rather than empty values.
                    if (!TextUtils.isEmpty(event.cacheId)) {
                        jsonObject.put("cache_id", event.cacheId);
                    }
                    if (!TextUtils.isEmpty(event.adFrom)) {
                        jsonObject.put("ad_from", event.adFrom);
                    }
                    if (!TextUtils.isEmpty(event.mediation)) {
                        jsonObject.put("mediation", event.mediation);
                    }
                    if (!TextUtils.isEmpty(event.templateStyleId)) {
                        jsonObject.put("template_style_id", event.templateStyleId);
                    }
                    if (!TextUtils.isEmpty(event.requestId)) {
                        jsonObject.put("request_id", event.requestId);
                    }
                    // Unlike most fields here, ad_child_type is written unconditionally.
                    jsonObject.put("ad_child_type", event.adChildType);
                    if (!TextUtils.isEmpty(event.adGroupId)) {
                        jsonObject.put("ad_group_id", event.adGroupId);
                    }
                    
                    // Add event ratio
                    AdSettings settings = RemoteConfig.settings;
                    // If RemoteConfig.settings or its appSetting is null, this throws and the
                    // outer catch reports false.
                    jsonObject.put("event_ratio", settings.appSetting.eventRatio);
                    
                    // MRAID status
                    jsonObject.put("is_mraid", String.valueOf(event.mraid));
                    
                    // AppSetting test IDs
                    if (!TextUtils.isEmpty(settings.appSetting.testIds)) {
                        jsonObject.put("appsetting_test_ids", settings.appSetting.testIds);
                    }
                    if (!TextUtils.isEmpty(event.adTypeSettingTestIds)) {
                        jsonObject.put("adtypesetting_test_ids", event.adTypeSettingTestIds);
                    }
                    if (!TextUtils.isEmpty(event.unitSettingTestIds)) {
                        jsonObject.put("unitsetting_test_ids", event.unitSettingTestIds);
                    }

                    // Add network type
                    NetworkInfo metadata = DeviceMetadataHolder.metadata;
                    // When no device metadata is held, both network_type and the available_memory
                    // extension are skipped.
                    if (metadata != null) {
                        jsonObject.put("network_type", metadata.getNetworkType());
                    }

                    if (!TextUtils.isEmpty(event.dsp)) {
                        jsonObject.put("dsp", event.dsp);
                    }
                    if (!TextUtils.isEmpty(event.crid)) {
                        jsonObject.put("crid", event.crid);
                    }
                    
                    // Add template information
                    if (!TextUtils.isEmpty(event.platTemplateId)) {
                        jsonObject.put("plat_template_id", event.platTemplateId);
                    }
                    if (!TextUtils.isEmpty(event.endcardTemplateId)) {
                        jsonObject.put("endcard_template_id", event.endcardTemplateId);
                    }
                    // -1 marks an unset campaign type here and for isHb below, while accessoryId
                    // and ctaButtonAnimation use 0 as unset.
                    if (event.campaignType != -1) {
                        jsonObject.put("campaign_type", event.campaignType);
                    }
                    if (!TextUtils.isEmpty(event.unitId)) {
                        jsonObject.put("unit_id", event.unitId);
                    }
                    if (event.accessoryId != 0) {
                        jsonObject.put("accessory_id", event.accessoryId);
                    }
                    if (event.ctaButtonAnimation != 0) {
                        jsonObject.put("cta_button_animation", event.ctaButtonAnimation);
                    }
                    if (!TextUtils.isEmpty(event.endcardTemplateId2)) {
                        jsonObject.put("endcard_template_id2", event.endcardTemplateId2);
                    }

                    if (event.isHb != -1) {
                        jsonObject.put("is_hb", event.isHb);
                    }
                    if (!TextUtils.isEmpty(event.size)) {
                        jsonObject.put("size", event.size);
                    }

                    // Add other important information
                    jsonObject.put("polling", event.polling);
                    jsonObject.put("recovered_from_database", event.recoveredFromDatabase);
                    jsonObject.put("recovery_scene", event.recoveryScene);
                    // Written after the optional fields, so it overwrites any flow_v already
                    // placed by the lines above.
                    jsonObject.put("flow_v", settings.appSetting.flowVersion);
                    
                    // Merge extended information
                    JsonHelper.merge(jsonObject, event.extras);
                    
                    // Add available memory to extension information
                    HashMap extension = event.extensionMap;
                    if (metadata != null) {
                        // The metadata's context is used only to reach ActivityManager for the
                        // memory reading.
                        Context context = metadata.context;
                        
                        // Get memory info
                        long availableMemory = 0;
                        try {
                            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                            ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
                            am.getMemoryInfo(memInfo);
                            // availMem is in bytes. If the lookup throws, 0 is recorded instead of
                            // aborting the event.
                            availableMemory = memInfo.availMem;
                        } catch (Exception ignore) {}
                        
                        // This changes the event's own extensionMap. If that map is null, put
                        // throws and the callback gets false.
                        extension.put("available_memory", availableMemory);
                    }
                    // Added after the extras merge, so keys in extensionMap replace same-named
                    // keys that came from extras.
                    JsonHelper.putMap(jsonObject, extension);
                    String eventName = event.eventName;
                    String adId = event.adId;

                    TrackEvent trackEvent = new TrackEvent();
                    // Each tracked event gets a fresh random UUID, so identical payloads still get
                    // different ids.
                    trackEvent.id = UUID.randomUUID().toString();
                    trackEvent.data = jsonObject;
                    trackEvent.eventName = eventName;
                    trackEvent.priority = 1;
                    trackEvent.type = TrackEventType.TRACK_EVENT_TYPE_APPLICATION;
                    trackEvent.retryCount = 0;
                    trackEvent.adId = adId;
                    trackEvent.isHb = event.isHb;
                    trackEvent.timestamp = System.currentTimeMillis();
                    TrackHandlerHolder handlerHolder = TrackManager.getInstance().trackHandler;
                    if (handlerHolder != null) {
                        Handler handler = handlerHolder.handler;
                        if (handler != null) {
                            // Message what 0 carries the TrackEvent as obj. If the holder or its
                            // handler is null, the event is dropped without an error.
                            handler.obtainMessage(0, trackEvent).sendToTarget();
                        }
                    }
                }
            } else {
                if (callback != null) {
                    callback.onResult(Boolean.valueOf(false));
                }
            }
        } catch (Exception e) {
            if (callback != null) {
                callback.onResult(Boolean.valueOf(false));
            }
        }
    }

    /**
     * Handle batch log collection
     */
    public final void handleCollectBatch(Object data, ApiResultCallback callback) {
        try {
            boolean success = false;
            
            // Anything other than a JSONArray, including null, reports false without touching the
            // queue.
            if (data instanceof JSONArray) {
                JSONArray batchData = (JSONArray) data;
                
                for (int i = 0; i < batchData.length(); i++) {
                    // A non-object element throws here. Entries before it are already queued, but
                    // the callback still gets false.
                    JSONObject logData = batchData.getJSONObject(i);
                    String adSessionId = logData.optString("adSessionId");
                    String eventName = logData.optString("eventName");
                    Object eventData = logData.opt("eventData");
                    
                    // Items without both a session id and an event name are skipped, and the call
                    // can still report true.
                    if (adSessionId != null && !adSessionId.isEmpty() && 
                        eventName != null && !eventName.isEmpty()) {
                        addLogEntry(adSessionId, eventName, eventData);
                    }
                }
                
                success = true;
            }

            if (success) {
                if (callback != null) {
                    callback.onResult(Boolean.valueOf(true));
                }
            } else {
                if (callback != null) {
                    callback.onResult(Boolean.valueOf(false));
                }
            }

        } catch (Exception e) {
            if (callback != null) {
                callback.onResult(Boolean.valueOf(false));
            }
        }
    }

    /**
     * Add log entry to queue
     */
    public final void addLogEntry(String adSessionId, String eventName, Object eventData) {
        try {
            // Built before the entry is queued, so every entry in one session shares the same
            // session prefix.
            String uniqueKey = generateUniqueKey(adSessionId);
            LogEntry entry = new LogEntry();
            entry.uniqueKey = uniqueKey;
            entry.adSessionId = adSessionId;
            entry.eventName = eventName;
            entry.eventData = eventData;
            entry.timestamp = System.currentTimeMillis();
            // The timestamp is taken when the entry is queued, not when it is uploaded.
            logQueue.offer(entry);

            // Check if batch size threshold is reached
            if (logQueue.size() >= batchSize) {
                // Runs on the upload pool rather than the scheduler, so a full batch does not wait
                // for the next timed run.
                uploadExecutor.execute(new FlushTask(this, (byte) 23));
            }
        } catch (Exception e) {
            // entries that fail to be queued are dropped
        }
    }

    /**
     * Generate unique key for each log entry
     */
    public final String generateUniqueKey(String adSessionId) {
        try {
            String sessionKey = sessionKeys.get(adSessionId);
            if (sessionKey == null) {
                // The first entry for a session creates its random key, and the map keeps it for
                // later calls.
                sessionKey = UUID.randomUUID().toString();
                sessionKeys.put(adSessionId, sessionKey);
            }
            // Format is sessionKey_millis_first8. For session key S at time 1000 with a random
            // UUID starting "ab12cd34", this gives "S_1000_ab12cd34".
            return sessionKey + "_" + System.currentTimeMillis() + "_" + UUID.randomUUID().toString().substring(0, 8);
        } catch (Exception e) {
            BannerLogger.describe("    >> [LoggingApiProvider] generateUniqueKey failed: ", e);
        }
        // Reached only after the logged failure, so a failed key becomes the empty string and the
        // entry is still queued.
        return "";
    }

    /**
     * Flush log queue, batch upload to server
     */
    public final void flushLogs() {
        // An empty queue or a flush in progress makes this a no-op, which is what lets the flush
        // command report true without uploading.
        if (flushing || logQueue.isEmpty()) {
            return;
        }

        flushing = true;
        try {
            JSONArray logBatch = new JSONArray();
            int count = 0;

            // Sends at most batchSize entries per call. With 120 queued and a batchSize of 50, one
            // flush sends 50 and leaves 70 for later flushes; a batchSize of 0 sends nothing.
            while (!logQueue.isEmpty() && count < batchSize) {
                LogEntry entry = logQueue.poll();
                // poll returns null if another thread emptied the queue after the isEmpty check,
                // so count only rises for real entries.
                if (entry != null) {
                    JSONObject logObj = new JSONObject();
                    logObj.put("uniqueKey", entry.uniqueKey);
                    logObj.put("adSessionId", entry.adSessionId);
                    logObj.put("eventName", entry.eventName);
                    // org.json drops the key when the value is null, so entries without eventData
                    // have no eventData field.
                    logObj.put("eventData", entry.eventData);
                    logObj.put("timestamp", entry.timestamp);
                    logBatch.put(logObj);
                    count++;
                }
            }

            // Avoids submitting an upload when every poll returned null.
            if (logBatch.length() > 0) {
                uploadBatch(logBatch);
            }

        } catch (Exception e) {
            // a failed flush drops the polled entries
        } finally {
            // Cleared in finally so an exception while building the batch does not block every
            // later flush.
            flushing = false;
        }
    }

    /**
     * Send log data to server
     */
    public final void postLogs(JSONArray logBatch) {
        // Takes the batch as given and makes one synchronous POST, so it should run off the main
        // thread.
        HttpURLConnection connection = null;
        try {
            // A malformed uploadUrl throws here and is swallowed by the catch, and the batch is
            // not sent.
            URL url = new URL(uploadUrl);
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setRequestProperty("Accept", "application/json");
            connection.setDoOutput(true);
            // Connecting and reading each time out after 10 seconds, which bounds how long an
            // upload thread can block.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);

            String payload = logBatch.toString();
            // The JSON text is sent as UTF-8 bytes, the charset that matches the JSON
            // Content-Type.
            connection.getOutputStream().write(payload.getBytes("UTF-8"));

            // Reading the response code completes the request
            connection.getResponseCode();

        } catch (Exception e) {
            // upload failures are ignored
        } finally {
            if (connection != null) {
                // Runs on success and on failure, so each upload releases its connection.
                connection.disconnect();
            }
        }
    }

    // Configuration methods
    public final void setUploadUrl(Object url, ApiResultCallback callback) {
        try {
            if (url instanceof String) {
                // Any string is accepted without checks; a bad URL only shows up later, when
                // postLogs fails.
                uploadUrl = (String) url;
                if (callback != null) {
                    callback.onResult(Boolean.valueOf(true));
                }
            } else {
                if (callback != null) {
                    callback.onResult(Boolean.valueOf(false));
                }
            }
        } catch (Exception e) {
            if (callback != null) {
                callback.onResult(Boolean.valueOf(false));
            }
        }
    }

    public final void setBatchSize(Object size, ApiResultCallback callback) {
        try {
            if (size instanceof Integer) {
                // Only a boxed Integer is accepted, so a Long or a Double such as 50.0 reports
                // false and keeps the old size.
                batchSize = (Integer) size;
                if (callback != null) {
                    callback.onResult(Boolean.valueOf(true));
                }
            } else {
                if (callback != null) {
                    callback.onResult(Boolean.valueOf(false));
                }
            }
        } catch (Exception e) {
            if (callback != null) {
                callback.onResult(Boolean.valueOf(false));
            }
        }
    }

    public final void setFlushInterval(Object interval, ApiResultCallback callback) {
        try {
            if (interval instanceof Integer) {
                flushInterval = (Integer) interval;
                // The running schedule keeps the delay it was created with, so it is rebuilt here
                // to apply the new interval.
                restartAutoFlush();
                if (callback != null) {
                    callback.onResult(Boolean.valueOf(true));
                }
            } else {
                if (callback != null) {
                    callback.onResult(Boolean.valueOf(false));
                }
            }
        } catch (Exception e) {
            if (callback != null) {
                callback.onResult(Boolean.valueOf(false));
            }
        }
    }

    public final void setAutoFlush(Object enabled, ApiResultCallback callback) {
        try {
            if (enabled instanceof Boolean) {
                // Enabling restarts rather than just starting, because after stopAutoFlush the
                // scheduler is shut down and can only be replaced.
                autoFlushEnabled = (Boolean) enabled;
                if (autoFlushEnabled) {
                    // a previously stopped scheduler cannot be reused, so recreate it
                    restartAutoFlush();
                } else {
                    // Stopping shuts the current scheduler down; a later enable or interval change
                    // builds a new one through restartAutoFlush.
                    stopAutoFlush();
                }
                if (callback != null) {
                    callback.onResult(Boolean.valueOf(true));
                }
            } else {
                if (callback != null) {
                    callback.onResult(Boolean.valueOf(false));
                }
            }
        } catch (Exception e) {
            if (callback != null) {
                callback.onResult(Boolean.valueOf(false));
            }
        }
    }

    /**
     * A queued log record: flushLogs copies each of its fields into a JSON object under a matching
     * key.
     */
    public static class LogEntry {
        public String uniqueKey;
        public String adSessionId;
        public String eventName;
        public Object eventData;
        /**
         * Milliseconds since the epoch, set by addLogEntry when the entry is queued.
         */
        public long timestamp;
    }
}
