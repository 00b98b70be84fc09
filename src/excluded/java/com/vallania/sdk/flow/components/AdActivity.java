/*
 * Hosts a full-screen ad inside a plain FrameLayout and reports each lifecycle step as a broadcast
 * tagged with the identifier passed in the launching Intent. onCreate reads that identifier,
 * registers the activity in AdActivityRegistry under it and announces creation. onDestroy
 * announces destruction and removes the entry, so the registry holds the activity only between
 * those two calls. Every event goes through sendBroadcastEvent, which also sends the shared extras
 * map, and the back key is handed to the attached view component.
 */
package com.vallania.sdk.flow.components;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import com.vallania.sdk.ads.banner.BannerLogger;
import com.vallania.sdk.base.common.BaseBroadcastReceiver;
import com.vallania.sdk.base.common.logging.VallaniaLog;

import java.util.concurrent.ConcurrentHashMap;

import unnamed.InsetsCallback;

/**
 * Base activity class for ad display that manages lifecycle events and communication
 * with the ad component through broadcast events.
 */
public class AdActivity extends Activity {
    /**
     * Created in onCreate and used as the whole content view; the insets listener is installed on
     * it.
     */
    public FrameLayout rootLayout;
    /**
     * Stays -1 until onCreate reads it from the Intent. Any value of zero or below silences all
     * broadcasts, but it is still used as the registry key.
     */
    public long broadcastIdentifier = -1L;
    public BaseViewComponent viewComponent;

    /**
     * Sent with every broadcast. onConfigurationChanged stores the new configuration here under a
     * fixed key before announcing it, and the entry is never removed, so later events carry it
     * too.
     */
    public final ConcurrentHashMap extras = new ConcurrentHashMap<>();
    /**
     * Volatile so that isActive sees writes made on other threads; it starts as true.
     */
    public volatile boolean active = true;

    public final boolean isActive() {
        return this.active;
    }

    public final void sendBroadcastEvent(String str) {
        try {
            // A missing identifier (-1) or zero means the event is dropped without sending
            // anything.
            if (this.broadcastIdentifier <= 0) {
                return;
            }
            BaseBroadcastReceiver.sendBroadcast(this, this.broadcastIdentifier, str, this.extras);
        } catch (Exception e) {
            VallaniaLog.AdLogEvent adLogEvent = VallaniaLog.AdLogEvent.DEVELOP;
            BannerLogger.e("[AdActivity] broadcast to execute  failed :", e);
            String str2 = VallaniaLog.LOGTAG;
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        try {
            this.extras.put("ad_activity_configuration", configuration);
            sendBroadcastEvent("com.dravivan.action.adactivity.configurationChanged");
        } catch (Exception e) {
            VallaniaLog.AdLogEvent adLogEvent = VallaniaLog.AdLogEvent.DEVELOP;
            BannerLogger.e("[AdActivity] onConfigurationChanged to execute  failed :", e);
            String str = VallaniaLog.LOGTAG;
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        try {
            VallaniaLog.AdLogEvent adLogEvent = VallaniaLog.AdLogEvent.DEVELOP;
            String str = VallaniaLog.LOGTAG;
            // A non-null bundle means the system is re-creating the activity. finish() is
            // requested, yet the setup below still runs, so the activity is still registered and
            // announced.
            if (bundle != null) {
                finish();
            }
            // Feature 1 and flag 1024 are the platform's no-title feature and full-screen window
            // flag. The feature request has to come before setContentView.
            requestWindowFeature(1);
            getWindow().setFlags(1024, 1024);
            this.rootLayout = new FrameLayout(this);
            setContentView(this.rootLayout);
            RootBottomInsetsApplier.installInsetsListener(this.rootLayout, new InsetsCallback(this, (byte) 1));
            try {
                // Read inside its own try so that a failing Intent leaves the identifier at -1
                // instead of aborting the rest of onCreate.
                this.broadcastIdentifier = getIntent().getLongExtra("broadcastIdentifier", -1L);
            } catch (Throwable unused) {
                this.broadcastIdentifier = -1L;
            }
            // Lets other code find this activity by its identifier; the entry is removed again in
            // onDestroy.
            AdActivityRegistry.activities.put(this.broadcastIdentifier, this);
            sendBroadcastEvent("com.dravivan.action.adactivity.created");
        } catch (Exception e) {
            VallaniaLog.AdLogEvent adLogEvent = VallaniaLog.AdLogEvent.DEVELOP;
            BannerLogger.e("[AdActivity] onCreate to execute  failed :", e);
            String str = VallaniaLog.LOGTAG;
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        try {
            // The destroyed event is sent while the activity is still in the registry; the entry
            // is removed only afterwards.
            sendBroadcastEvent("com.dravivan.action.adactivity.destroyed");
            AdActivityRegistry.activities.remove(this.broadcastIdentifier);
        } catch (Exception e) {
            VallaniaLog.AdLogEvent adLogEvent = VallaniaLog.AdLogEvent.DEVELOP;
            BannerLogger.e("[AdActivity] onDestroy to execute  failed :", e);
            String str = VallaniaLog.LOGTAG;
        }
    }

    @Override
    public final boolean onKeyDown(int i, KeyEvent keyEvent) {
        // Key code 4 is the back key. When a view component is attached, its isValid result is
        // returned and the default back handling is skipped. Without a component, the press falls
        // through to the default handling.
        if (i == 4) {
            try {
                BaseComponent baseComponent = this.viewComponent;
                if (baseComponent != null) {
                    return baseComponent.isValid();
                }
            } catch (Exception e) {
                VallaniaLog.AdLogEvent adLogEvent = VallaniaLog.AdLogEvent.DEVELOP;
                BannerLogger.e("[AdActivity] onKeyDown to execute  failed :", e);
                String str = VallaniaLog.LOGTAG;
            }
        }
        return super.onKeyDown(i, keyEvent);
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Each of these lifecycle callbacks calls super first and then broadcasts outside any try
        // block, relying on sendBroadcastEvent to catch its own failures.
        sendBroadcastEvent("com.dravivan.action.adactivity.paused");
    }

    @Override
    public final void onResume() {
        super.onResume();
        sendBroadcastEvent("com.dravivan.action.adactivity.resumed");
    }

    @Override
    public final void onStart() {
        super.onStart();
        sendBroadcastEvent("com.dravivan.action.adactivity.started");
    }

    @Override
    public final void onStop() {
        super.onStop();
        sendBroadcastEvent("com.dravivan.action.adactivity.stopped");
    }
}
