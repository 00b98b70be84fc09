package io.melbenex.clarity

import android.content.Context
import android.util.Log
import kotlinx.coroutines.flow.first

/**
 * Returns 1 when any anime in the selected watchlist synced, otherwise 0, so it counts lists
 * rather than anime; every failure, including thrown exceptions, also yields 0.
 */
suspend fun syncCustomListsForSelectedWatchlist(context: Context): Int {
    return try {
        val watchlistDataStore = context.dataStore
        val selectedWatchlist = selectedWatchlistFlow(watchlistDataStore.data).first()
        Log.d("SimklSyncManager", "Selected watchlist for sync: '$selectedWatchlist'")
        // An empty name means no watchlist is selected, so nothing is sent.
        if (selectedWatchlist.isEmpty()) {
            Log.d("SimklSyncManager", "No watchlist selected for SIMKL sync")
            return 0
        }
        Log.d("SimklSyncManager", "Starting sync for selected watchlist: '$selectedWatchlist'")
        val watchlists = getCustomLists(context)
        // A selected name missing from the custom lists also returns 0 without throwing.
        val animeList = watchlists[selectedWatchlist] ?: run {
            Log.w("SimklSyncManager", "Selected watchlist '$selectedWatchlist' not found in custom lists")
            return 0
        }
        Log.d("SimklSyncManager", "Found ${animeList.size} anime in selected watchlist '$selectedWatchlist'")
        val synced = SimklSyncManager.syncAnimeListBatched(context, animeList, selectedWatchlist)
        Log.d("SimklSyncManager", "Synced $synced/${animeList.size} anime from selected watchlist '$selectedWatchlist'")
        if (synced > 0) 1 else 0
    } catch (e: Exception) {
        Log.e("SimklSyncManager", "Custom lists sync failed", e)
        0
    }
}
