/*
 * Sends and registers in-app broadcasts for an ad activity through LocalBroadcastHelper.
 * sendBroadcast builds an Intent for the given action, adds the broadcast id as an extra, and
 * copies selected entries of a data map into it. Subclasses supply the IntentFilter that register
 * passes to the helper. register stores the context that unregister later needs, so unregister
 * does nothing until register has run. Every failure is caught and logged rather than thrown.
 */
package com.vallania.sdk.base.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;

import com.vallania.sdk.ads.banner.BannerLogger;
import com.vallania.sdk.flow.components.AdActivity;
import com.vallania.sdk.flow.components.AdActivityLifecycleReceiver;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class BaseBroadcastReceiver extends BroadcastReceiver {
    public final long broadcastId;
    public Context context;

    /**
     * The id goes under the extra key "broadcastIdentifier", and the helper is looked up from the
     * source's application context. Any exception, including one from a null source, is logged and
     * the broadcast is dropped.
     */
    public static void sendBroadcast(AdActivity source, long broadcastId, String action, ConcurrentHashMap<String, Object> data) {
        try {
            Intent intent = new Intent(action);
            intent.putExtra("broadcastIdentifier", broadcastId);
            putIntentData(data, intent);
            LocalBroadcastHelper.getInstance(source.getApplicationContext()).sendBroadcast(intent);
        } catch (Exception e) {
            BannerLogger.log("    >> [BaseBroadcastReceiver] broadcastAction Failed: ", e);
        }
    }

    /**
     * Only the "ad_activity_configuration" entry is copied, cast to Configuration and stored under
     * "broadcast_ad_configuration". All other keys are ignored. A null map adds nothing, and a
     * value of another type throws a ClassCastException that is caught and logged.
     */
    public static void putIntentData(ConcurrentHashMap<String, Object> data, Intent intent) {
        if (data != null) {
            try {
                Iterator<Map.Entry<String, Object>> iterator = data.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, Object> entry = iterator.next();
                    String key = entry.getKey();
                    Object dataValue = entry.getValue();
                    if (key.equals("ad_activity_configuration")) {
                        intent.putExtra("broadcast_ad_configuration", (Configuration) dataValue);
                    }
                }
            } catch (Exception e) {
                BannerLogger.log("    >> [BaseBroadcastReceiver]  putIntentData Failed: ", e);
            }
        }
    }

    public BaseBroadcastReceiver(long broadcastId) {
        this.broadcastId = broadcastId;
    }

    public abstract IntentFilter getIntentFilter();

    /**
     * The context is saved before the registration attempt, so it stays set even if registration
     * then fails.
     */
    public final void register(AdActivityLifecycleReceiver adActivityLifecycleReceiver, Context context) {
        this.context = context;
        try {
            LocalBroadcastHelper.getInstance(context).registerReceiver(getIntentFilter(), adActivityLifecycleReceiver);
        } catch (Exception e) {
            BannerLogger.log("    >> [BaseBroadcastReceiver]  register Failed: ", e);
        }
    }

    /**
     * This does nothing when register was never called or a previous unregister succeeded, because
     * context is null then. context is cleared only after the helper call returns without an
     * exception.
     */
    public final void unregister(BroadcastReceiver broadCastReceiver) {
        if (context != null && broadCastReceiver != null) {
            try {
                LocalBroadcastHelper.getInstance(context).unregisterReceiver(broadCastReceiver);
                context = null;
            } catch (Exception e) {
                BannerLogger.log("    >> [BaseBroadcastReceiver]  unregister Failed: ", e);
            }
        }
    }
}
