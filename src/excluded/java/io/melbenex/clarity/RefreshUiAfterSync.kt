package io.melbenex.clarity

// Helper wrapper to refresh UI after sync
private fun refreshUiAfterSync() {
    // Calls the companion-level refresh so code without a DataSyncManager receiver can trigger it.
    DataSyncManager.refreshUIAfterSync()
}
