/*
 * Shows one anime's detail page as a Compose lazy list and starts other activities from it. The
 * chosen season and VOSTFR/VF track are remembered per anime and decide which episode rows are
 * shown. Tapping an episode opens the player. The download icon hands a URL to FFmpegWorker, first
 * resolving the stream when the anime is Franime-only. Chapter taps fetch the scan's chapters
 * through EpisodesViewModel, and a LaunchedEffect opens the reader once loading has finished.
 * AddToListDialog reads the stored custom lists and adds the anime to one, creating a new list
 * when a name is typed.
 */
package io.melbenex.clarity

import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.FilterChip
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import coil.compose.AsyncImage
import kotlinx.coroutines.launch

/**
 * The anime's page: picture, title, categories, synopsis, its seasons with their episodes, its
 * scans with their chapters, and adding it to a custom list.
 */
@Composable
fun AnimeDetailScreen(anime: Anime, onBack: () -> Unit, navController: NavHostController) {
    val context = LocalContext.current
    val seasonNames = anime.seasons.keys.toList()
    // Keyed on anime, so showing another anime resets the choice to its first season. It is null
    // when there are no seasons.
    var selectedSeason by remember(anime) { mutableStateOf(seasonNames.firstOrNull()) }
    // VOSTFR is the default track, and it also resets when the anime changes.
    var isVostfr by remember(anime) { mutableStateOf(true) }
    var showListDialog by remember { mutableStateOf(false) }
    val scope = rememberCoroutineScope()
    // An episode row opens the player on that episode, from the Franime or the AnimeSama source.
    val onEpisodeClick: (season: String, episodeIndex: Int, isVostfr: Boolean) -> Unit = { season, index, vostfr ->
        context.startActivity(EpisodeDetailActivity.createIntent(context, anime, season, "Épisode ${index + 1}", vostfr, index, if (anime.isFranimeOnly) "Franime" else "AnimeSama"))
    }
    // A chapter opens in the reader once the scan's chapter list (and its page URLs) is fetched.
    val episodesViewModel: EpisodesViewModel = viewModel()
    // Holds the title of the scan whose chapters were last fetched. Tapping a chapter of another
    // scan clears the view model's chapter cache before the new fetch.
    var fetchedScan by remember { mutableStateOf<String?>(null) }
    // Holds the chapter waiting to open, as (scan title, 1-based number); tapping index 0 requests
    // chapter 1.
    var chosenChapter by remember { mutableStateOf<Pair<String, Int>?>(null) }
    val onChapterClick: (scanTitle: String, chapterIndex: Int) -> Unit = { scanTitle, index ->
        val scan = anime.scans.getValue(scanTitle)
        if (fetchedScan != scanTitle) episodesViewModel.clearChapterCache().also { fetchedScan = scanTitle }
        episodesViewModel.fetchScanChapters(scan.url, anime.name, scan.imageurl, scanTitle, context)
        chosenChapter = scanTitle to index + 1
    }
    // Reruns whenever the pending chapter or the loading flag changes. The reader opens only once
    // a chapter is pending and loading has finished, so a tap made during the fetch opens when the
    // fetch ends.
    LaunchedEffect(chosenChapter, episodesViewModel.isLoadingChapters.value) {
        val (scanTitle, chapterNumber) = chosenChapter ?: return@LaunchedEffect
        if (episodesViewModel.isLoadingChapters.value) return@LaunchedEffect
        // Cleared before the activity starts, so the effect's next run returns early and the
        // chapter opens only once.
        chosenChapter = null
        context.startActivity(ChapterReaderActivity.createIntent(context, anime, scanTitle, chapterNumber,
            episodesViewModel.getChapterPages(chapterNumber), episodesViewModel.getChapterNumbers()))
    }

    // The VOSTFR/VF choice is offered only for a season that has VF episodes.
    fun hasVf(name: String?) = name?.let { anime.seasons[it] }?.let { it.vf.isNotEmpty() || it.vfUrl.isNotEmpty() } == true
    // Null when no season is selected or the name has no entry in seasons.
    val season = selectedSeason?.let { anime.seasons[it] }
    // Without a season, both tracks give an empty list.
    val episodeUrls = if (isVostfr) season?.vostfr.orEmpty() else season?.vf.orEmpty()
    // When the track has URLs, their count sets the number of rows; otherwise the season's
    // episodes count does. For example, 12 episodes with no VOSTFR URLs give 12 rows, none with a
    // download icon.
    val episodeCount = if (episodeUrls.isNotEmpty()) episodeUrls.size else season?.episodes ?: 0

    Surface(Modifier.fillMaxSize()) {
        LazyColumn(Modifier.fillMaxSize()) {
            item {
                IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, "Back") }
                // The picture is cropped to the full width and a fixed 240 dp height.
                AsyncImage(
                    anime.imageurl, anime.name,
                    Modifier.fillMaxWidth().height(240.dp), contentScale = ContentScale.Crop
                )
                Column(Modifier.padding(16.dp)) {
                    Text(anime.name, fontSize = 24.sp, fontFamily = appFontFamily)
                    if (anime.categories.isNotEmpty()) {
                        Text(anime.categories.joinToString(", "), style = MaterialTheme.typography.bodySmall)
                    }
                    // Opens AddToListDialog through showListDialog, which is drawn after the
                    // Surface.
                    Button(onClick = { showListDialog = true }, Modifier.padding(vertical = 8.dp)) {
                        Text("Ajouter à une liste")
                    }
                    Text(anime.synopsis, style = MaterialTheme.typography.bodyMedium)
                }
            }
            // With at least one season, selectedSeason starts at the first name and is only ever
            // set to a name from the list. The !! uses below rely on this.
            if (seasonNames.isNotEmpty()) {
                item {
                    Row(Modifier.padding(horizontal = 16.dp).horizontalScroll(rememberScrollState())) {
                        seasonNames.forEach { name ->
                            FilterChip(selectedSeason == name, {
                                selectedSeason = name
                                // Choosing a season without VF forces VOSTFR, because the track
                                // chips are hidden for that season and would leave VF selected
                                // with no way back.
                                if (!hasVf(name)) isVostfr = true
                            }, { Text(name) }, Modifier.padding(end = 8.dp))
                        }
                    }
                    // The track chips appear only when the selected season has VF episode names or
                    // VF URLs.
                    if (hasVf(selectedSeason)) {
                        Row(Modifier.padding(horizontal = 16.dp)) {
                            FilterChip(isVostfr, { isVostfr = true }, { Text("VOSTFR") }, Modifier.padding(end = 8.dp))
                            FilterChip(!isVostfr, { isVostfr = false }, { Text("VF") })
                        }
                    }
                }
                // One row per index from 0 to episodeCount - 1; each row is labelled with the
                // index plus one.
                items((0 until episodeCount).toList()) { index ->
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text(
                            "Épisode ${index + 1}",
                            Modifier.weight(1f)
                                .clickable { onEpisodeClick(selectedSeason!!, index, isVostfr) }
                                .padding(horizontal = 16.dp, vertical = 12.dp)
                        )
                        // The download icon appears only when the chosen track has a URL at this
                        // index.
                        episodeUrls.getOrNull(index)?.let { url ->
                            IconButton(onClick = {
                                if (!anime.isFranimeOnly) {
                                    // Anime that are not Franime-only download the row's URL
                                    // directly, with no Referer.
                                    FFmpegWorker.enqueue(context, anime.name, selectedSeason!!, "Épisode ${index + 1}", anime.imageurl, listOf(DownloadCandidate(url)))
                                } else {
                                    // Resolved as the player does; an episode not found has no stream, so it fails.
                                    val seasonName = selectedSeason!!
                                    // Season and track are captured at tap time, so the coroutine
                                    // uses them even if the selection changes while it runs.
                                    val vostfr = isVostfr
                                    scope.launch {
                                        // Any error while resolving gives null, and the worker is
                                        // then enqueued with an empty candidate list.
                                        val stream = try { resolveStream(context, anime, seasonName, index, vostfr, "Franime") } catch (e: Exception) { null }
                                        // The stream's Referer header, if present, goes along with
                                        // its URL.
                                        FFmpegWorker.enqueue(context, anime.name, seasonName, "Épisode ${index + 1}", anime.imageurl, listOfNotNull(stream?.let { DownloadCandidate(it.url, it.headers["Referer"]) }))
                                    }
                                }
                            }) { Icon(painterResource(R.drawable.download), "Download") }
                        }
                    }
                    HorizontalDivider()
                }
            }
            // Each scan adds a header item, then one tappable row per chapter index, labelled from
            // 1.
            anime.scans.forEach { (scanTitle, scan) ->
                item { Text(scanTitle, fontSize = 20.sp, modifier = Modifier.padding(16.dp)) }
                items(scan.chapters.indices.toList()) { index ->
                    Text(
                        "Chapitre ${index + 1}",
                        Modifier.fillMaxWidth()
                            .clickable { onChapterClick(scanTitle, index) }
                            .padding(horizontal = 16.dp, vertical = 12.dp)
                    )
                    HorizontalDivider()
                }
            }
        }
    }

    // The dialog closes itself through this callback, whether the user picks a list, cancels or
    // dismisses it.
    if (showListDialog) {
        AddToListDialog(anime) { showListDialog = false }
    }
}

/** Picks a custom list, or makes a new one, and adds the anime to it. */
@Composable
fun AddToListDialog(anime: Anime, onDismiss: () -> Unit) {
    val context = LocalContext.current
    // Read once while the dialog stays shown, so the check marks do not refresh until it opens
    // again.
    val customLists = remember { getCustomLists(context) }
    var newListName by remember { mutableStateOf("") }
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("Ajouter à une liste") },
        text = {
            Column {
                if (customLists.isEmpty()) Text("Aucune liste")
                // Tapping an existing list adds the anime to it and closes the dialog.
                customLists.forEach { (listName, animes) ->
                    Row(
                        Modifier.fillMaxWidth().clickable {
                            addAnimeToCustomList(context, listName, anime)
                            onDismiss()
                        }.padding(vertical = 10.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(listName, Modifier.weight(1f))
                        // The check mark shows when the list already holds an anime equal to this
                        // one.
                        if (anime in animes) Text("✓")
                    }
                }
                // The typed name is trimmed before use, and the confirm button stays disabled
                // while it is blank.
                OutlinedTextField(newListName, { newListName = it }, singleLine = true, label = { Text("Nouvelle liste") })
            }
        },
        confirmButton = {
            TextButton(onClick = {
                createCustomList(context, newListName.trim())
                addAnimeToCustomList(context, newListName.trim(), anime)
                onDismiss()
            }, enabled = newListName.isNotBlank()) { Text("Ajouter") }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text("Annuler") } }
    )
}
