/*
 * Plays an anime episode in a full-screen ExoPlayer and lets the user step through episodes. The
 * composable keeps the current season and index as state. Each change reruns the loading effect,
 * which resolves the stream with resolveStream, picks a resume position from the last-visited
 * record, and hands the media source to the player. resolveStream finds the page URL from Franime
 * or from the season's URL lists, and for known WebView sites it extracts the real stream along
 * with its headers.
 */
package io.melbenex.clarity

import android.content.Context
import android.view.LayoutInflater
import android.widget.ImageButton
import android.widget.TextView
import androidx.annotation.OptIn
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView
import androidx.media3.common.MediaItem
import androidx.media3.common.util.UnstableApi
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import androidx.media3.ui.PlayerView
import io.melbenex.clarity.data.franimedata.fetchFranimeUrl
import java.io.IOException
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The episode player: plays the chosen episode of anime in the custom PlayerView, from where it
 * was left if it is the stored resume point, and moves to the previous or next episode (across
 * seasons) with the controller's buttons.
 */
@OptIn(UnstableApi::class)
@Composable
fun EpisodeDetailScreen(
    anime: Anime,
    selectedSeason: String,
    selectedEpisode: String,
    isVostfr: Boolean,
    episodeIndex: Int,
    source: String,
    onBack: () -> Unit,
    onEnterFullscreen: () -> Unit,
    onExitFullscreen: () -> Unit,
    onPlayerViewCreated: (PlayerView) -> Unit,
    onEpisodeChanged: (String, String, Int) -> Unit
) {
    val context = LocalContext.current
    // Seeded from the parameters only at first composition; later changes to the parameters are
    // ignored, and move() drives these values instead.
    var season by remember { mutableStateOf(selectedSeason) }
    var episode by remember { mutableStateOf(selectedEpisode) }
    var index by remember { mutableIntStateOf(episodeIndex) }
    var loading by remember { mutableStateOf(true) }
    var error by remember { mutableStateOf<String?>(null) }
    // One player for the screen's whole life, released when the screen leaves composition.
    val player = remember { ExoPlayer.Builder(context).build() }

    DisposableEffect(Unit) {
        onEnterFullscreen()
        onDispose {
            onExitFullscreen()
            player.release()
        }
    }

    // Steps through episodes across season boundaries, in the key order of anime.seasons. In a
    // season of 12 episodes, index 11 plus 1 gives index 0 of the next season, labelled "Épisode
    // 1". Stepping beyond the first or last season does nothing.
    fun move(step: Int) {
        val seasons = anime.seasons.keys.toList()
        var newSeason = season
        var newIndex = index + step
        if (newIndex >= episodeCount(anime, newSeason, isVostfr)) {
            newSeason = seasons.getOrNull(seasons.indexOf(newSeason) + 1) ?: return
            newIndex = 0
        } else if (newIndex < 0) {
            newSeason = seasons.getOrNull(seasons.indexOf(newSeason) - 1) ?: return
            // Going back from the first episode lands on the last episode of the previous season.
            newIndex = episodeCount(anime, newSeason, isVostfr) - 1
        }
        season = newSeason
        index = newIndex
        episode = "Épisode ${newIndex + 1}"
        onEpisodeChanged(season, episode, index)
    }

    // Keyed on season and index, so moving to another episode cancels any load still running and
    // starts a new one.
    LaunchedEffect(season, index) {
        loading = true
        error = null
        try {
            val stream = resolveStream(context, anime, season, index, isVostfr, source)
            // The stored position is used only when it is this very episode in this version;
            // otherwise playback starts at 0.
            val resume = getLastVisitedSeasonEpisodeAll(context)[anime.name]
                ?.takeIf { it.season == season && it.episodeIndex == index && it.isVostfr == isVostfr }
            // The headers returned with the stream are sent with every request the player makes.
            val dataSource = DefaultHttpDataSource.Factory().setDefaultRequestProperties(stream.headers)
            // The player is used on the main thread only, whichever thread the stream came on.
            withContext(Dispatchers.Main.immediate) {
                player.setMediaSource(
                    DefaultMediaSourceFactory(dataSource).createMediaSource(MediaItem.fromUri(HostSettings.url(stream.url))),
                    resume?.timestamp ?: 0L
                )
                player.prepare()
                player.playWhenReady = true
            }
        } catch (e: CancellationException) {
            // Rethrown so that a load cancelled by a move is not reported as an error.
            throw e
        } catch (e: Exception) {
            error = "Erreur lors de l'ouverture de la vidéo ${e.message}"
        }
        // Reached after success or after a reported error; a cancelled run leaves loading to the
        // next run.
        loading = false
    }

    Box(Modifier.fillMaxSize().background(Color.Black), contentAlignment = Alignment.Center) {
        // The factory wires the controller's buttons once; update runs again on recomposition, so
        // the title follows season and episode after each move.
        AndroidView(
            modifier = Modifier.fillMaxSize(),
            factory = { ctx ->
                (LayoutInflater.from(ctx).inflate(R.layout.custom_player_view, null) as PlayerView).apply {
                    this.player = player
                    showController() // always there; the activity shows and hides what it holds
                    // The icon follows playWhenReady after the toggle, so it shows pause while
                    // playing.
                    findViewById<ImageButton>(R.id.custom_play_pause)?.setOnClickListener { button ->
                        if (player.isPlaying) player.pause() else player.play()
                        (button as ImageButton).setImageResource(if (player.playWhenReady) R.drawable.pause else R.drawable.play_pause)
                    }
                    // Both jumps are ten seconds, and rewinding is clamped at the start.
                    findViewById<ImageButton>(R.id.custom_rewind)?.setOnClickListener { player.seekTo(maxOf(0L, player.currentPosition - 10_000L)) }
                    findViewById<ImageButton>(R.id.custom_fast_forward)?.setOnClickListener { player.seekTo(player.currentPosition + 10_000L) }
                    findViewById<ImageButton>(R.id.custom_previous_ep)?.setOnClickListener { move(-1) }
                    findViewById<ImageButton>(R.id.custom_next_ep)?.setOnClickListener { move(1) }
                    onPlayerViewCreated(this)
                }
            },
            update = { view -> view.findViewById<TextView>(R.id.video_info_text)?.text = "${anime.name} - $season - $episode" }
        )
        if (loading) CircularProgressIndicator()
        error?.let {
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                Text(it, color = Color.White)
                TextButton(onClick = onBack) { Text("Retour") }
            }
        }
    }
}

/** Episodes of season in the chosen version: its episode count, or its URLs if there are more. */
private fun episodeCount(anime: Anime, season: String, isVostfr: Boolean): Int {
    // Takes the larger of the declared count and the URL list size. For example, 12 declared
    // episodes with 14 VOSTFR URLs gives 14, and an unknown season gives 0.
    val data = anime.seasons[season] ?: return 0
    return maxOf(data.episodes, (if (isVostfr) data.vostfr else data.vf).size)
}

/**
 * The stream of an episode: the season's player URL for it (Franime: the player iframe that the
 * Franime API gives), read through WebViewExtractor when it is the page of a site in WebViewSites.
 */
suspend fun resolveStream(
    context: Context,
    anime: Anime,
    season: String,
    index: Int,
    isVostfr: Boolean,
    source: String
): StreamResult {
    val pageUrl = if (source == "Franime") {
        val id = anime.franimeId?.toLongOrNull() ?: throw IOException("No Franime id for ${anime.name}")
        // Franime takes a 1-based episode number and the language code vo or vf.
        fetchFranimeUrl(context, id, season, index + 1, if (isVostfr) "vo" else "vf")
    } else {
        val data = anime.seasons[season]
        (if (isVostfr) data?.vostfr else data?.vf)?.getOrNull(index)
            ?: throw IOException("No URL for $season episode ${index + 1}")
    }
    // Pages of sites not in WebViewSites are played directly, with no extra headers.
    val site = WebViewSites.forUrl(pageUrl) ?: return StreamResult(pageUrl, emptyMap())
    return WebViewExtractor(context).extract(site, pageUrl) ?: throw IOException("No stream found on ${site.name}")
}
