/*
 * Keeps app settings in a single Preferences DataStore and exposes them as Flows. Each getter maps
 * every emitted snapshot to a value or pair, filling in a default when a key is absent. Each
 * suspend saver writes its keys inside one edit call. Because all functions share the same
 * dataStore delegate, a save makes active getter flows emit the new values.
 */
package io.melbenex.clarity

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.preferencesDataStore
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * The delegate gives one DataStore per process for the "settings" name, and every function here
 * reads or writes through it.
 */
internal val Context.dataStore: DataStore<Preferences> by preferencesDataStore(name = "settings")

fun getPreferences(context: Context): Flow<Pair<Boolean, String>> {
    return context.dataStore.data.map { preferences ->
        val darkMode = preferences[PreferencesKeys.DARK_MODE] ?: true
        val colorScheme = preferences[PreferencesKeys.COLOR_SCHEME] ?: "Default"
        Pair(darkMode, colorScheme)
    }
}

fun getSimklSelectedWatchlist(context: Context): Flow<String> {
    return context.dataStore.data.map { preferences ->
        val watchlist = preferences[PreferencesKeys.SIMKL_SELECTED_WATCHLIST] ?: ""
        android.util.Log.d("PreferencesDebug", "Reading SIMKL selected watchlist: '$watchlist'")
        watchlist
    }
}

suspend fun savePreferences(context: Context, darkMode: Boolean, colorScheme: String) {
    // Both keys change in one edit transaction, so readers never see one updated without the
    // other.
    context.dataStore.edit { preferences ->
        preferences[PreferencesKeys.DARK_MODE] = darkMode
        preferences[PreferencesKeys.COLOR_SCHEME] = colorScheme
    }
}

suspend fun saveSimklSelectedWatchlist(context: Context, watchlistName: String) {
    android.util.Log.d("PreferencesDebug", "Saving SIMKL selected watchlist: '$watchlistName'")
    context.dataStore.edit { preferences ->
        preferences[PreferencesKeys.SIMKL_SELECTED_WATCHLIST] = watchlistName
    }
    // This runs only after edit returns, so if the write throws, this log is skipped.
    android.util.Log.d("PreferencesDebug", "SIMKL watchlist preference saved successfully")
}

fun getSimklSyncPreferences(context: Context): Flow<Pair<Boolean, Boolean>> {
    return context.dataStore.data.map { preferences ->
        val syncEnabled = preferences[PreferencesKeys.SIMKL_SYNC_ENABLED] ?: false
        val autoSync = preferences[PreferencesKeys.SIMKL_AUTO_SYNC] ?: false
        Pair(syncEnabled, autoSync)
    }
}

suspend fun saveSimklSyncPreferences(context: Context, syncEnabled: Boolean, autoSync: Boolean) {
    context.dataStore.edit { preferences ->
        preferences[PreferencesKeys.SIMKL_SYNC_ENABLED] = syncEnabled
        preferences[PreferencesKeys.SIMKL_AUTO_SYNC] = autoSync
    }
}
