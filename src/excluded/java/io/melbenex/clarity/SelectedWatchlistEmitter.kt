package io.melbenex.clarity

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

/**
 * A missing key emits an empty string, so collectors never receive null.
 */
internal suspend fun FlowCollector<String>.emitSelectedWatchlist(preferences: Preferences) {
    val selectedWatchlist = preferences[PreferencesKeys.SIMKL_SELECTED_WATCHLIST] ?: ""
    this.emit(selectedWatchlist)
}
