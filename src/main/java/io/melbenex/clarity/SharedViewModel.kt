package io.melbenex.clarity

import android.content.Context
import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

// SharedViewModel partagé entre les écrans (home, recommandations, téléchargements, synchronisation)
class SharedViewModel : ViewModel() {
    
    // StateFlow pour déclencher le rafraîchissement de la home
    private val _homeRefreshTrigger = MutableStateFlow(0)
    /**
     * Starts at 0; collectors should skip or tolerate this initial value, since it is not a
     * refresh request.
     */
    val homeRefreshTrigger: StateFlow<Int> = _homeRefreshTrigger.asStateFlow()
    
    // Animes recommandés
    private val _recommendedAnime = MutableStateFlow<List<Anime>>(emptyList())
    val recommendedAnime: StateFlow<List<Anime>> = _recommendedAnime.asStateFlow()
    
    // Pour gérer l'état de chargement des recommandations
    private val _isRecommendationsLoading = MutableStateFlow(false)
    val isRecommendationsLoading: StateFlow<Boolean> = _isRecommendationsLoading.asStateFlow()
    
    // Variable pour stocker un nom d'anime en attente après le login
    private val _pendingDeepLinkAnime = MutableStateFlow<String?>(null)
    val pendingDeepLinkAnime: StateFlow<String?> = _pendingDeepLinkAnime.asStateFlow()
    
    // SharedFlow pour notifier le rafraîchissement des téléchargements
    private val _refreshDownloads = MutableSharedFlow<Unit>()
    val refreshDownloads: SharedFlow<Unit> = _refreshDownloads.asSharedFlow()
    
    // StateFlow pour les animes téléchargés
    private val _downloadedAnimes = MutableStateFlow<List<DownloadedAnime>>(emptyList())
    val downloadedAnimes: StateFlow<List<DownloadedAnime>> = _downloadedAnimes.asStateFlow()
    
    // SharedFlow pour notifier la fin de la synchronisation
    private val _syncCompleted = MutableSharedFlow<Boolean>() // true si changements détectés
    val syncCompleted: SharedFlow<Boolean> = _syncCompleted.asSharedFlow()
    
    // Fonction pour déclencher le chargement des recommandations
    fun fetchRecommendations(context: Context) {
        viewModelScope.launch {
            _isRecommendationsLoading.value = true
            try {
                val lastVisited = getLastVisitedAnime(context)
                // Without any visited anime there is no query, and the previous recommendations
                // stay as they were.
                if (lastVisited.isNotEmpty()) {
                    // The loading flag is cleared only inside the callback, so it stays true until
                    // the callback runs.
                    fetchRecommendedAnimeFromFirestore(context, lastVisited) { animeList ->
                        _recommendedAnime.value = animeList
                        _isRecommendationsLoading.value = false
                    }
                } else {
                    // Pas d'historique, pas de recommandations
                    _isRecommendationsLoading.value = false
                }
            } catch (e: Exception) {
                Log.e("SharedViewModel", "Error fetching recommendations: ${e.message}", e)
                _isRecommendationsLoading.value = false
            }
        }
    }
    
    // Fonction pour notifier la fin de la synchronisation
    fun notifySyncCompleted(hasChanges: Boolean) {
        viewModelScope.launch {
            // Collectors of syncCompleted get the event first; the home refresh is only requested
            // after emit returns.
            _syncCompleted.emit(hasChanges)
            // Si des changements sont détectés, déclencher aussi un refresh de la home
            if (hasChanges) {
                triggerHomeRefresh()
            }
        }
    }
    
    // Recharge la liste des animes téléchargés valides
    fun refreshDownloads(context: Context) {
        viewModelScope.launch {
            val downloadedAnimes = getValidDownloadedAnimes(context)
            // Replaces the whole list, so collectors always see one complete snapshot.
            _downloadedAnimes.value = downloadedAnimes
        }
    }
    
    // Fonction pour stocker un nom d'anime en attente
    fun setPendingDeepLinkAnime(animeName: String?) {
        // Passing null clears the pending anime.
        _pendingDeepLinkAnime.value = animeName
    }
    
    // Fonction pour déclencher un rafraîchissement des téléchargements
    fun triggerDownloadsRefresh() {
        viewModelScope.launch {
            _refreshDownloads.emit(Unit)
        }
    }
    
    // Fonction pour déclencher un rafraîchissement de la home
    fun triggerHomeRefresh() {
        viewModelScope.launch {
            Log.d("SharedViewModel", "Triggering home refresh, current value: ${_homeRefreshTrigger.value}")
            // StateFlow drops a value equal to the current one, so the counter must change on
            // every call; collectors react to the change, not the number.
            _homeRefreshTrigger.value = _homeRefreshTrigger.value + 1
            Log.d("SharedViewModel", "Triggered home refresh, new value: ${_homeRefreshTrigger.value}")
        }
    }
}
