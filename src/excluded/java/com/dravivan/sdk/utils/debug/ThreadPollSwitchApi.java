/*
 * Lets broadcasts resize the SDK's request, I/O and tracking executors at run time, using core and
 * queue sizes read from intent extras. A single static receiver is shared by all calls.
 * registerReceiver registers it once, guarded by a volatile flag, and unRegisterReceiver detaches
 * it. Each action maps to one MatExecutor init call, which gets the core count as both of its
 * first two arguments.
 */
package com.dravivan.sdk.utils.debug;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.dravivan.sdk.utils.ApplicationUtil;
import com.dravivan.sdk.utils.async.MatExecutor;
import com.dravivan.sdk.utils.log.DeveloperLog;

import java.util.Objects;

public class ThreadPollSwitchApi {

    private static final String SWITCH_CORE_C = "core_c";
    private static final String SWITCH_QUEUE_C = "queue_c";
    private static final String ACTION1 = "com.dravivan.sdk.threadpoll.adreq";
    private static final String ACTION2 = "com.dravivan.sdk.threadpoll.req";
    private static final String ACTION3 = "com.dravivan.sdk.threadpoll.track";

    private static volatile boolean hasRegister = false;
    private static final BroadcastReceiver debugBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Missing extras default to 0, which the check below rejects. For example, core_c=4
            // with no queue_c gives queueC 0, so nothing changes.
            int coreC = intent.getIntExtra(SWITCH_CORE_C, 0);
            int queueC = intent.getIntExtra(SWITCH_QUEUE_C, 0);
            DeveloperLog.LogD("ThreadPollSwitchApi", "coreC:" + coreC + ", queueC:" + queueC);
            if (coreC <= 0 || queueC <= 0) {
                return;
            }
            try {
                // Objects.equals tolerates a null action, and any other action falls through
                // untouched.
                if (Objects.equals(intent.getAction(), ACTION1)) {
                    MatExecutor.initCoreReqExecutor(coreC, coreC, queueC);
                } else if (Objects.equals(intent.getAction(), ACTION2)) {
                    MatExecutor.initIOExecutor(coreC, coreC, queueC);
                } else if (Objects.equals(intent.getAction(), ACTION3)) {
                    MatExecutor.initTrackerExecutor(coreC, coreC, queueC);
                }
            } catch (Throwable e) {
                DeveloperLog.LogD("ThreadPollSwitchApi", "init executor failed");
            }
        }
    };

    public static void registerReceiver(Context ctx) {
        if (hasRegister) {
            return;
        }
        if (ctx == null) {
            ctx = ApplicationUtil.getInstance().getApplicationContext();
        }
        if (ctx == null) {
            return;
        }
        // An Activity is swapped for its application context so the registration is not tied to
        // one screen.
        if (ctx instanceof Activity) {
            ctx = ctx.getApplicationContext();
        }
        // The flag is set before registering, so even if registration throws, later calls return
        // early.
        hasRegister = true;
        DeveloperLog.LogD("DestroySwitchApi >> registerReceiver");
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction(ACTION1);
            filter.addAction(ACTION2);
            filter.addAction(ACTION3);

            // From Android 13 the not-exported flag stops broadcasts from other apps reaching this
            // receiver.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                ctx.registerReceiver(debugBroadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                ctx.registerReceiver(debugBroadcastReceiver, filter);
            }
        } catch (Throwable e) {
        }
    }

    public static void unRegisterReceiver(Context context) {
        try {
            // This must be the context used at registration; unregistering an unknown receiver
            // throws, and that is caught here.
            context.unregisterReceiver(debugBroadcastReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
