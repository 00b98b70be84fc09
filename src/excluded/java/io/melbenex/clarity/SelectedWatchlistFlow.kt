package io.melbenex.clarity

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

private suspend fun Flow<Preferences>.collectSelectedWatchlist(
    collector: FlowCollector<String>
) {
    // Emits once for each Preferences value the upstream flow produces.
    collect { preferences ->
        collector.emitSelectedWatchlist(preferences)
    }
}
