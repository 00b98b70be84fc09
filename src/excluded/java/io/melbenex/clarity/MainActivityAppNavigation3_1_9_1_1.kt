/*
 * Fills a Compose state with the anime for a given name: ordinary titles go through
 * fetchAnimeByName with a callback, while Franime titles are looked up by URL-friendly slug on the
 * IO dispatcher and converted.
 */
package io.melbenex.clarity

import android.content.Context
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun MainActivity.resolveAnimeForNavigation(isFranime: Boolean, context: Context, animeName: String, animeDelegate: MutableState<Anime?>) {
    if (!isFranime) {
        fetchAnimeByName(
            context,
            animeName,
            { fetchedAnime -> animeDelegate.value = fetchedAnime }
        )
    } else {
        val franimeAnime = withContext(Dispatchers.IO) {
            getFranimeAnimeBySlug(context, toUrlFriendly(animeName))?.let { franimeAnimeToAnime(it) }
        }
        // Assigned even when the lookup yields null, so a missing slug clears any earlier value.
        animeDelegate.value = franimeAnime
    }
}
