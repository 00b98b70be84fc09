/*
 * Turns the lifecycle broadcasts sent by AdActivity back into calls on a Listener. The filter
 * subscribes to seven action strings. onReceive ignores any intent whose broadcastIdentifier extra
 * differs from the id given to the constructor, so each receiver follows only the activity
 * launched with that id. The action string then selects exactly one listener method.
 */
package com.vallania.sdk.flow.components;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;

import com.vallania.sdk.ads.banner.BannerLogger;
import com.vallania.sdk.base.common.BaseBroadcastReceiver;
import com.vallania.sdk.base.common.logging.VallaniaLog;

/**
     * Broadcast receiver for Activity lifecycle events
     */
    public class AdActivityLifecycleReceiver extends BaseBroadcastReceiver {
        /**
         * May be null, in which case every broadcast is ignored.
         */
        public final Listener listener;

        public AdActivityLifecycleReceiver(long broadcastId, Listener listener) {
            super(broadcastId);
            this.listener = listener;
        }

        @Override
        public final IntentFilter getIntentFilter() {
            // Lists the same seven action strings that AdActivity broadcasts; an action not added
            // here is not matched by this filter.
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.dravivan.action.adactivity.created");
            filter.addAction("com.dravivan.action.adactivity.started");
            filter.addAction("com.dravivan.action.adactivity.resumed");
            filter.addAction("com.dravivan.action.adactivity.paused");
            filter.addAction("com.dravivan.action.adactivity.stopped");
            filter.addAction("com.dravivan.action.adactivity.destroyed");
            filter.addAction("com.dravivan.action.adactivity.configurationChanged");
            return filter;
        }

        @Override
        public final void onReceive(final Context context, final Intent intent) {
            if (listener == null) {
                return;
            }

            // A missing extra reads as -1, which matches only a receiver whose broadcastId is also
            // -1.
            long id = intent.getLongExtra("broadcastIdentifier", -1);
            if (this.broadcastId != id) {
                return;
            }

            String action = intent.getAction();
            if ("com.dravivan.action.adactivity.created".equals(action)) {
                listener.onCreated();
            } else if ("com.dravivan.action.adactivity.started".equals(action)) {
                listener.onStarted();
            } else if ("com.dravivan.action.adactivity.resumed".equals(action)) {
                listener.onResumed();
            } else if ("com.dravivan.action.adactivity.paused".equals(action)) {
                listener.onPaused();
            } else if ("com.dravivan.action.adactivity.stopped".equals(action)) {
                listener.onStopped();
            } else if ("com.dravivan.action.adactivity.destroyed".equals(action)) {
                listener.onDestroyed();
            } else if ("com.dravivan.action.adactivity.configurationChanged".equals(action)) {
                try {
                    // When the configuration extra is absent, the listener is not called at all. A
                    // failing read is logged instead of thrown.
                    Configuration cfg = intent.getParcelableExtra("broadcast_ad_configuration");
                    if (cfg != null) {
                        listener.onConfigurationChanged(cfg);
                    }
                } catch (Exception e) {
                    VallaniaLog.AdLogEvent adLogEvent = VallaniaLog.AdLogEvent.DEVELOP;
                    BannerLogger.e("    >> [AdActivityLifecycleReceiver]  receive onConfigurationChanged Failed: ", e);
                    String str = VallaniaLog.LOGTAG;
                }
            }
        }

        /**
         * One method per action; configuration change is the only callback that carries data.
         */
        public interface Listener {
            void onCreated();
            void onStarted();
            void onResumed();
            void onPaused();
            void onStopped();
            void onDestroyed();
            void onConfigurationChanged(Configuration configuration);
        }
    }
