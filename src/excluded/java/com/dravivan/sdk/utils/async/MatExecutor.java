/*
 * Runs background work on three bounded thread pools kept in static fields: one for core requests,
 * one for IO, and one shared by tracker and report jobs. The static initializer calls init(),
 * which sizes the core-request and IO pools from the CPU count plus a memory-based bonus; the
 * tracker pool has a fixed size. Each init*Executor method builds a new pool and swaps it into its
 * field, so later calls reach the newest pool. The execute* methods return nothing and drop
 * errors, while the submit* methods return a Future or null.
 */
package com.dravivan.sdk.utils.async;

import android.os.Looper;

import com.dravivan.sdk.test.TestLoadCounter;
import com.dravivan.sdk.utils.ApplicationUtil;
import com.dravivan.sdk.utils.DefaultThreadFactory;
import com.dravivan.sdk.utils.device.DeviceUtil;
import com.dravivan.sdk.utils.log.DeveloperLog;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class MatExecutor {

    private static ThreadPoolExecutor mCoreReqExecutor;
    private static ThreadPoolExecutor mTrackerExecutor;
    private static ThreadPoolExecutor mIOExecutor;
    /**
     * Extra threads added to the core-request and IO pools. It stays 0 until init() computes it
     * off the main looper, and init() skips rebuilding once it is above 0.
     */
    private static volatile int increasePollSize = 0;

    private MatExecutor() {
    }

    static {
        // Runs the first time the class is used, on whichever thread loads it, and that thread
        // decides whether the memory bonus is computed.
        init();
    }

    public static void executeCoreReq(Runnable runnable) {
        if (mCoreReqExecutor != null) {
            try {
                // Because the custom rejection handler does not throw, a full pool raises nothing
                // here; the catch covers other failures, such as the NullPointerException from a
                // null runnable.
                mCoreReqExecutor.execute(runnable);
                DeveloperLog.LogD("MatExecutor", "executeCoreReq");
            } catch (Throwable throwable) {
            }
        }
    }

    public static void executeIO(Runnable runnable) {
        if (mIOExecutor != null) {
            try {
                mIOExecutor.execute(runnable);
                DeveloperLog.LogD("MatExecutor", "executeIO");
            } catch (Throwable throwable) {
            }
        }
    }

    public static void executeTracker(Runnable runnable) {
        if (mTrackerExecutor != null) {
            try {
                mTrackerExecutor.execute(runnable);
                DeveloperLog.LogD("MatExecutor", "executeTracker");
            } catch (Throwable throwable) {
            }
        }
    }

    /**
     * Maps the total memory reported by DeviceUtil to a number of extra threads, in steps. For
     * example, 5000 falls in (4096, 6144] and gives 6, while 1800 or less gives 0.
     */
    private static int increasePollSize() {
        int memorySize = DeviceUtil.getTotalMemory(ApplicationUtil.getInstance().getApplicationContext());
        if (memorySize > 1800 && memorySize <= 3 * 1024) {
            return 2;
        } else if (memorySize > 3 * 1024 && memorySize <= 4 * 1024) {
            return 4;
        } else if (memorySize > 4 * 1024 && memorySize <= 6 * 1024) {
            return 6;
        } else if (memorySize > 6 * 1024 && memorySize <= 8 * 1024) {
            return 8;
        } else if (memorySize > 8 * 1024 && memorySize <= 12 * 1024) {
            return 10;
        } else if (memorySize > 12 * 1024) {
            return 12;
        }
        return 0;
    }

    public static void init() {
        if (increasePollSize > 0) {
            return;
        }
        // Memory is read only off the main looper. On the main looper increasePollSize stays 0, so
        // the guard above lets a later init() call rebuild all three pools.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            increasePollSize = increasePollSize();
        }

        // At least 4 threads, even on devices with fewer processors. For example, 8 processors and
        // a bonus of 4 give corePool 12 for both pools.
        final int CPU_COUNT = Math.max(4, Runtime.getRuntime().availableProcessors());
        int corePool = CPU_COUNT + increasePollSize;

        initCoreReqExecutor(corePool, corePool, 256);
        initTrackerExecutor(8, 8, 128);
        initIOExecutor(corePool, corePool, 512);
    }

    public static void initCoreReqExecutor(int corePool, int maxPool, int queueSize) {
        // Core and max size are equal and the queue is bounded, so once all core threads are busy,
        // tasks wait in the queue and are rejected only when it is full. With corePool 12, the
        // 269th task in flight (12 running + 256 queued) is rejected.
        mCoreReqExecutor = new ThreadPoolExecutor(corePool, maxPool, 60, TimeUnit.SECONDS,
                new LinkedBlockingQueue<>(queueSize), new DefaultThreadFactory("dravivan-core-req"));
        // Lets even core threads exit after 60 idle seconds, so an idle pool holds no threads. A
        // pool replaced by a later call is not shut down here and empties this way.
        mCoreReqExecutor.allowCoreThreadTimeOut(true);
        mCoreReqExecutor.setRejectedExecutionHandler(new RejectedExecutionHandler() {
            @Override
            public void rejectedExecution(Runnable r, ThreadPoolExecutor e) {
                DeveloperLog.LogD("MatExecutor", "core execute rejected");
                // Rejections are counted per pool: threadPollRejected for core requests,
                // threadPollRejected2 for the tracker pool, and threadPollRejected3 for IO.
                TestLoadCounter.threadPollRejected++;
                // Only tasks handed over through execute arrive here as themselves. submit wraps
                // them in a FutureTask, so rejected() is not called for submitted tasks.
                if (r instanceof RejectRunnable) {
                    ((RejectRunnable) r).rejected();
                }
            }
        });
    }

    public static void initIOExecutor(int corePool, int maxPool, int queueSize) {
        LinkedBlockingQueue<Runnable> queue = new LinkedBlockingQueue<>(queueSize);
        mIOExecutor = new ThreadPoolExecutor(corePool, maxPool, 60L, TimeUnit.SECONDS,
                queue, new DefaultThreadFactory("dravivan-io"));
        mIOExecutor.allowCoreThreadTimeOut(true);
        mIOExecutor.setRejectedExecutionHandler(new RejectedExecutionHandler() {
            @Override
            public void rejectedExecution(Runnable r, ThreadPoolExecutor e) {
                DeveloperLog.LogD("MatExecutor", "io execute rejected");
                TestLoadCounter.threadPollRejected3++;
                if (r instanceof RejectRunnable) {
                    ((RejectRunnable) r).rejected();
                }
            }
        });
    }

    public static void initTrackerExecutor(int corePool, int maxPool, int queueSize) {
        // Fixed array-backed queue: 8 threads plus 128 waiting tasks can be held before rejection.
        ArrayBlockingQueue<Runnable> workQueue = new ArrayBlockingQueue<>(queueSize);
        mTrackerExecutor = new ThreadPoolExecutor(corePool, maxPool, 60L, TimeUnit.SECONDS,
                workQueue, new DefaultThreadFactory("dravivan-work"), new RejectedExecutionHandler() {
            @Override
            public void rejectedExecution(Runnable r, ThreadPoolExecutor e) {
                DeveloperLog.LogD("MatExecutor", "Tracker execute rejected");
                TestLoadCounter.threadPollRejected2++;
                if (r instanceof RejectRunnable) {
                    ((RejectRunnable) r).rejected();
                }
            }
        });
        mTrackerExecutor.allowCoreThreadTimeOut(true);
    }

    public static Future<?> submitIO(Runnable runnable) {
        if (mIOExecutor == null) {
            return null;
        }
        DeveloperLog.LogD("MatExecutor", "submitIO-Runnable");
        try {
            // When the pool rejects the task, the handler does not throw, so the returned Future
            // belongs to a task that will not run. Null comes back only when no pool exists or
            // submit throws.
            return mIOExecutor.submit(runnable);
        } catch (Throwable e) {
            return null;
        }
    }

    public static <T> Future<T> submitReport(Callable<T> callable) {
        if (mTrackerExecutor == null) {
            return null;
        }
        DeveloperLog.LogD("MatExecutor", "submitReport-Callable");
        try {
            // submitReport and submitTracker share the tracker pool and its 128-slot queue.
            return mTrackerExecutor.submit(callable);
        } catch (Throwable e) {
            return null;
        }
    }

    public static Future<?> submitTracker(Runnable runnable) {
        if (mTrackerExecutor == null) {
            return null;
        }
        DeveloperLog.LogD("MatExecutor", "submitTracker");
        try {
            return mTrackerExecutor.submit(runnable);
        } catch (Throwable e) {
            return null;
        }
    }

    public static <T> Future<T> submitIO(Callable<T> callable) {
        if (mIOExecutor == null) {
            return null;
        }
        DeveloperLog.LogD("MatExecutor", "submitIO-Callable");
        try {
            return mIOExecutor.submit(callable);
        } catch (Throwable e) {
            return null;
        }
    }

}
