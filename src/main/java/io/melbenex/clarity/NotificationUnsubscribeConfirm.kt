/*
 * A switch-change handler that runs the same unsubscribe steps as NotificationUnsubscribe, but
 * only for an unchecked value; turning the switch on does nothing here.
 */
package io.melbenex.clarity

import androidx.compose.runtime.MutableState

internal class NotificationUnsubscribeConfirm(
    private val anime: Anime,
    private val context: NotificationDialogHandler,
    private val onUnsubscribe: (String) -> Unit,
    private val animeList: MutableState<List<Anime>>
) : (Boolean) -> Unit {
    override fun invoke(checked: Boolean) {
        // Unsubscribes only when the switch is turned off.
        if (!checked) {
            anime.fcm_topic?.let { topic ->
                unsubscribeFromTopic(topic, {
                    context.viewModel.removeSubscription(
                        anime.name,
                        context.sharedPreferences
                    )
                    onUnsubscribe.invoke(topic)
                    // Filters by name, so every list entry with this name is removed, not just
                    // this instance.
                    animeList.value = animeList.value.filter { it.name != anime.name }
                })
            }
        }
    }
}
