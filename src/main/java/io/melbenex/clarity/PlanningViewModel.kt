/*
 * Holds the subscribed anime list and the selected day offset as read-only StateFlows backed by
 * private mutable flows. Subscribing or removing updates the list, writes it as JSON to
 * SharedPreferences under "subscribed_animes", and then subscribes to or unsubscribes from the
 * anime's topic for the chosen language. updateSubscribedAnimes reloads the list from that same
 * key.
 */
package io.melbenex.clarity

import android.content.SharedPreferences
import android.util.Log
import androidx.lifecycle.ViewModel
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class PlanningViewModel : ViewModel() {
    
    /**
     * Every update assigns a new list object. StateFlow still emits nothing when the new list
     * equals the old one, as happens when removing a name that isn't present.
     */
    private val _subscribedAnimes = MutableStateFlow<List<Anime>>(emptyList())
    
    private val subscribedAnimes: StateFlow<List<Anime>> = _subscribedAnimes.asStateFlow()
    
    /**
     * Starts at 0; updateSelectedDayOffset stores any Int without range checks.
     */
    private val _selectedDayOffset = MutableStateFlow(0)

    
    private val selectedDayOffset: StateFlow<Int> = _selectedDayOffset.asStateFlow()

    private fun logSubscribedAnime(topic: String) {
        Log.d("PlanningViewModel", "Successfully subscribed to topic: $topic")
    }

    private fun logUnsubscribedAnime(topic: String) {
        Log.d("PlanningViewModel", "Successfully unsubscribed from topic: $topic")
    }

    fun getSelectedDayOffset(): StateFlow<Int> {
        return this.selectedDayOffset
    }

    fun getSubscribedAnimes(): StateFlow<List<Anime>> {
        return this.subscribedAnimes
    }

    /**
     * Drops every entry with that name but unsubscribes only the first match's topic. Any language
     * other than "VOSTFR" selects fcm_topicvf. An unknown name still rewrites preferences and
     * logs.
     */
    fun removeSubscription(name: String, sharedPreferences: SharedPreferences, language: String = "VOSTFR") {
        val animeToRemove = _subscribedAnimes.value.find { it.name == name }
        
        val updatedList = ArrayList<Anime>()
        for (anime in _subscribedAnimes.value) {
            if (anime.name != name) {
                updatedList.add(anime)
            }
        }
        this._subscribedAnimes.value = updatedList
        // This must follow the assignment, because the save serialises the current flow value
        // rather than updatedList.
        saveSubscribedAnimesToPreferences(sharedPreferences)
        Log.d("PlanningViewModel", "Removing subscription for: $name")

        if (animeToRemove != null) {
            val topicToUnsubscribe = if (language == "VOSTFR") animeToRemove.fcm_topic else animeToRemove.fcm_topicvf
            if (topicToUnsubscribe != null) {
                unsubscribeFromTopic(topicToUnsubscribe) { logUnsubscribedAnime(topicToUnsubscribe) }
            }
        }
    }

    /**
     * Replaces the whole "subscribed_animes" entry; apply() writes asynchronously.
     */
    private fun saveSubscribedAnimesToPreferences(sharedPreferences: SharedPreferences) {
        val subscribedAnimesJson = Gson().toJson(_subscribedAnimes.value)
        sharedPreferences.edit().putString("subscribed_animes", subscribedAnimesJson).apply()
    }

    fun saveSubscription(anime: Anime, sharedPreferences: SharedPreferences, language: String = "VOSTFR") {
        val updatedList = _subscribedAnimes.value.toMutableList()

        // A duplicate name is ignored entirely: there is no list change, save, log or topic
        // subscription.
        if (!updatedList.any { a -> a.name == anime.name }) {
            updatedList.add(anime)
            _subscribedAnimes.value = updatedList
            saveSubscribedAnimesToPreferences(sharedPreferences)
            Log.d("PlanningViewModel", "Saving subscription for: ${anime.name}")

            // For example, language "VF" picks fcm_topicvf; a null topic skips the subscription,
            // but the anime stays saved.
            val topicToSubscribe = if (language == "VOSTFR") anime.fcm_topic else anime.fcm_topicvf

            if (topicToSubscribe != null) {
                subscribeToTopic(topicToSubscribe) { logSubscribedAnime(topicToSubscribe) }
            }
        }
    }

    fun updateSelectedDayOffset(offset: Int) {
        _selectedDayOffset.value = offset
    }

    /**
     * A missing key defaults to "[]", giving an empty list, and JSON null is replaced by
     * emptyList. Malformed JSON makes Gson throw.
     */
    fun updateSubscribedAnimes(sharedPreferences: SharedPreferences) {
        val subscribedAnimesJson = sharedPreferences.getString("subscribed_animes", "[]")
        // The anonymous TypeToken subclass keeps the generic List<Anime> type for Gson, which a
        // plain class literal would lose.
        val type = object : TypeToken<List<Anime>>() { }.getType()
        _subscribedAnimes.value = Gson().fromJson<List<Anime>?>(subscribedAnimesJson, type) ?: emptyList()
        val names = _subscribedAnimes.value.map { it.name }
        Log.d("PlanningViewModel", "Updated subscribed animes: $names")
    }
}
