/*
 * Wraps a DataSyncManager so one of four sync entry points can run as a Runnable. Modes 0 to 2
 * pick a specific step, and every other value runs the scheduled processor.
 */
package io.melbenex.clarity;

/**
 * Runs one of the DataSyncManager sync steps.
 */
public final class DataSyncRunnable implements Runnable {

    public final int mode;
    public final DataSyncManager manager;

    public DataSyncRunnable(DataSyncManager manager, int mode) {
        this.mode = mode;
        this.manager = manager;
    }

    @Override
    public void run() {
        switch (mode) {
            // Case 0 calls a static on the nested class DataSyncManager$processPendingSyncs$1$1,
            // while the other cases call statics on DataSyncManager itself.
            case 0: DataSyncManager$processPendingSyncs$1$1.invokeProcessPendingSyncs(manager); break;
            case 1: DataSyncManager.invokePendingSyncsFromHandler(manager); break;
            case 2: DataSyncManager.invokePendingSyncsFromRetry(manager); break;
            default: DataSyncManager.invokeScheduledProcessor(manager); break;
        }
    }
}
