/*
 * Passes the currently held anime to storeLastVisitedAnime; a null state stores nothing.
 */
package io.melbenex.clarity

import android.content.Context
import androidx.compose.runtime.MutableState

internal suspend fun storeLastVisited(animeDelegate: MutableState<Anime?>, context: Context, lastVisitedAnime: MutableState<Anime?>) {
    animeDelegate.value?.let {
        storeLastVisitedAnime(context, it, lastVisitedAnime)
    }
}
