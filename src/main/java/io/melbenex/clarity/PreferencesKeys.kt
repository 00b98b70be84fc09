package io.melbenex.clarity

import app.util.a_2

/**
 * These key strings are the stored names, so renaming one makes previously saved values
 * unreachable.
 */
object PreferencesKeys {
    val DARK_MODE = a_2.i("dark_mode")
    val COLOR_SCHEME = a_2.O("color_scheme")
    val SIMKL_SYNC_ENABLED = a_2.i("simkl_sync_enabled")
    val SIMKL_AUTO_SYNC = a_2.i("simkl_auto_sync")
    val SIMKL_SELECTED_WATCHLIST = a_2.O("simkl_selected_watchlist")
}
