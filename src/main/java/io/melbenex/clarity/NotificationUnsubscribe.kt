/*
 * A no-argument action that unsubscribes one anime's topic and, through the block passed along,
 * clears its saved subscription, reports the topic and removes the anime from the shown list.
 */
package io.melbenex.clarity

import androidx.compose.runtime.MutableState

internal class NotificationUnsubscribe(
    private val anime: Anime,
    private val context: NotificationDialogHandler,
    private val onUnsubscribe: (String) -> Unit,
    private val animeList: MutableState<List<Anime>>
) : () -> Unit {
    override fun invoke() {
        // A null topic makes the whole call do nothing.
        anime.fcm_topic?.let { topic ->
            unsubscribeFromTopic(topic, {
                context.viewModel.removeSubscription(
                    anime.name,
                    context.sharedPreferences
                )
                onUnsubscribe.invoke(topic)
                animeList.value = animeList.value.filter { it.name != anime.name }
            })
        }
    }
}
