/*
 * Gives the SDK three serial places to run code: its own background thread, a second background
 * work thread, and the Android main thread. A lazily created singleton starts the two
 * HandlerThreads once. Each runOn* method runs the task at once when the caller is already on the
 * target looper and posts it otherwise. The delayed variants always post, and the remove* methods
 * cancel pending posts.
 */
package com.dravivan.sdk.utils.async;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.dravivan.sdk.utils.crash.CrashUtil;

public class MatThreadUtil {
    private final Handler matMainHandler;
    private final Handler matWorkHandler;
    private final Handler uiHandler;

    public static MatThreadUtil getInstance() {
        return MatThreadUtil.InnerHolder.instance;
    }

    public void removeFromMatThread(@NonNull Runnable runnable) {
        // Removes only pending posts of this same Runnable instance, delayed ones included; a task
        // that has already started is not stopped.
        if (runnable == null) {
            return;
        }
        matMainHandler.removeCallbacks(runnable);
    }

    public void removeFromUIThread(@NonNull Runnable runnable) {
        if (runnable == null) {
            return;
        }
        uiHandler.removeCallbacks(runnable);
    }

    public void removeFromWorkThread(@NonNull Runnable runnable) {
        if (runnable == null) {
            return;
        }
        matWorkHandler.removeCallbacks(runnable);
    }


    public void runOnMatThread(@NonNull Runnable runnable) {
        // When already on that thread, the task runs inline, so it finishes before this call
        // returns and ahead of anything still queued. Only inline runs have their exceptions
        // caught and reported; posted runs are not wrapped.
        if (Looper.myLooper() == matMainHandler.getLooper()) {
            try {
                runnable.run();
            } catch (Exception e) {
                CrashUtil.getSingleton().reportSDKException(e, "runOnMainThread");
            }
        } else {
            matMainHandler.post(runnable);
        }
    }

    public void runOnUiThread(@NonNull Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            try {
                runnable.run();
            } catch (Exception e) {
                CrashUtil.getSingleton().reportSDKException(e, "runOnUiThread");
            }
        } else {
            uiHandler.post(runnable);
        }
    }


    public void runOnWorkThread(@NonNull Runnable runnable) {
        if (Looper.myLooper() == matWorkHandler.getLooper()) {
            try {
                runnable.run();
            } catch (Exception e) {
                CrashUtil.getSingleton().reportSDKException(e, "runOnWorkThread");
            }
        } else {
            matWorkHandler.post(runnable);
        }
    }

    private MatThreadUtil() {
        // Both threads are started here and never quit, so they live for the rest of the process.
        // getLooper() blocks until each thread's looper is ready.
        HandlerThread main = new HandlerThread("dravivan-main");
        main.start();
        HandlerThread tracker = new HandlerThread("dravivan-work");
        tracker.start();
        matMainHandler = new Handler(main.getLooper());
        matWorkHandler = new Handler(tracker.getLooper());
        uiHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Always posts, even when called from the target thread. timeoutMillis is the delay before the
     * task runs, and a null runnable is ignored.
     */
    public void runOnMatThread(@NonNull Runnable runnable, long timeoutMillis) {
        if (runnable == null) {
            return;
        }
        matMainHandler.postDelayed(runnable, timeoutMillis);
    }

    public void runOnUiThread(@NonNull Runnable runnable, long timeoutMillis) {
        if (runnable == null) {
            return;
        }
        uiHandler.postDelayed(runnable, timeoutMillis);
    }


    public void runOnWorkThread(@NonNull Runnable runnable, long timeoutMillis) {
        if (runnable == null) {
            return;
        }
        matWorkHandler.postDelayed(runnable, timeoutMillis);
    }

    /**
     * The JVM initializes this holder class on the first getInstance() call, which creates the
     * single instance lazily and without explicit locking.
     */
    public static class InnerHolder {
        public static final MatThreadUtil instance = new MatThreadUtil();

        private InnerHolder() {
        }
    }


}
