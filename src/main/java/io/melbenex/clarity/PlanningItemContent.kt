/*
 * Renders one planning grid cell as an AnimeCard and wires its click to a fetch-then-navigate
 * flow. The MutableState holders are shared by reference, so a write after a click reaches every
 * reader of them. On click the loading flag is set, the full record is fetched by name, the flag
 * is cleared, and a non-null result refreshes the last-visited, top-rated and custom-list state
 * before navigation.
 */
package io.melbenex.clarity

import android.content.Context
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

class PlanningItemContent(
    private val items: List<Any?>,
    private val viewModel: PlanningViewModel,
    private val topRatedAnime: MutableState<MutableList<Anime>?>,
    private val customLists: MutableState<Map<String, List<Anime>>>,
    private val lastVisitedAnime: MutableState<Anime?>,
    private val animesOfTheDay: MutableState<List<Anime>?>,
    private val langPref: MutableState<String>,
    private val context: Context,
    private val isLoading: MutableState<Boolean>
) {
    @Composable
    fun invoke(scope: LazyGridItemScope, index: Int) {
        // Every index that is rendered must hold an Anime; any other item makes this cast throw.
        val anime = items.get(index) as Anime
        // The click lambda is remembered per context and anime, and the loading setter is
        // remembered with no keys, so recomposition reuses both instead of rebuilding them.
        AnimeCard(
            anime = anime,
            viewModel = viewModel,
            topRatedAnime = topRatedAnime,
            customLists = customLists,
            lastVisitedAnime = lastVisitedAnime,
            animesOfTheDay = animesOfTheDay,
            langPref = langPref.value,
            onClick = remember(context, anime) {
                {
                    isLoading.value = true
                    fetchAnimeByName(context, anime.name, { fetchedAnime ->
                        isLoading.value = false
                        // A null result leaves all state untouched apart from the cleared loading
                        // flag.
                        fetchedAnime?.let {
                            storeLastVisitedAnime(
                                context = context,
                                animeDetail = it,
                                lastVisited = lastVisitedAnime
                            )
                            updateAnimeInTopRatedList(
                                context = context,
                                anime = it,
                                topRatedAnime = topRatedAnime
                            )
                            updateAnimeInCustomLists(
                                context = context,
                                anime = it,
                                customLists = customLists
                            )
                            // Navigation happens only when the context is a PlanningActivity;
                            // otherwise the state updates above still apply.
                            val act = context as? PlanningActivity
                            if (act != null) {
                                act.navigateToAnimeDetail(it)
                            }
                        }
                    })
                }
            },
            isLoading = remember {
                { loading: Boolean ->
                    isLoading.value = loading
                }
            }
        )
    }
}
