/*
 * Answers every Unit it collects by asking the shared view model to refresh downloads for the
 * given context.
 */
package io.melbenex.clarity

import android.content.Context
import kotlinx.coroutines.flow.FlowCollector

class DownloadRefreshListener(
    private val sharedViewModel: SharedViewModel,
    private val context: Context
) : FlowCollector<Unit> {
    override suspend fun emit(value: Unit) {
        sharedViewModel.refreshDownloads(context)
    }
}
