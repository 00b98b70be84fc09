/*
 * Defines DataStore preference keys: booleans for dark mode, Simkl sync and auto sync, and strings
 * for colour scheme and selected watchlist.
 */
package io.melbenex.clarity

import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey

object PreferencesKeys {
    val DARK_MODE = booleanPreferencesKey("dark_mode")
    val COLOR_SCHEME = stringPreferencesKey("color_scheme")
    val SIMKL_SYNC_ENABLED = booleanPreferencesKey("simkl_sync_enabled")
    val SIMKL_AUTO_SYNC = booleanPreferencesKey("simkl_auto_sync")
    val SIMKL_SELECTED_WATCHLIST = stringPreferencesKey("simkl_selected_watchlist")
}
