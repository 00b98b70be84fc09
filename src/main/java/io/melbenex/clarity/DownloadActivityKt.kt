/*
 * Renders the downloads screen as a grid of episode cards and does the file work behind it:
 * checking, opening, retagging and deleting downloaded videos and their preference entries.
 * DownloadScreen reads the view model's downloaded list, filters it by the search text and hands
 * each entry to DownloadedAnimeCard, while it listens on DownloadEventBus for progress values and
 * result events that drive the progress overlay and a popup. Cards route taps to fileExists,
 * verifyAndUpdateMimeType and openVideoFile, and deletions to removeDownloadDetails, which clears
 * the keys built by generateDownloadKey from the "downloads" preferences and then deletes the
 * file. Most paths end by asking the view model to refresh so the grid reloads.
 */
package io.melbenex.clarity

import android.app.Activity
import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.util.Log
import android.widget.Toast
import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.FileProvider
import androidx.documentfile.provider.DocumentFile
import coil.compose.rememberAsyncImagePainter
import io.melbenex.clarity.events.DownloadEvent
import io.melbenex.clarity.events.DownloadEventBus
import java.io.File
import java.text.Normalizer
import kotlinx.coroutines.launch

/**
 * Screen entry point that combines three inputs into the grid: the view model's downloaded list,
 * the local search text and a per-request progress map fed by the event bus; the bottom bar's home
 * action restarts MainActivity.
 */
@Composable
fun DownloadScreen(
    onBack: () -> Unit,
    sharedViewModel: SharedViewModel
) {
    val context = LocalContext.current

    // Collected as Compose state, so each new list from the view model recomposes the grid and
    // re-runs the filter below.
    val downloadedAnimes by sharedViewModel.downloadedAnimes.collectAsState()

    val searchQuery = remember { mutableStateOf("") }
    // Keyed on both the list and the query, so filtering re-runs only when one of them changes; an
    // empty query keeps every entry, since contains("") is true for any string.
    val filteredAnimes = remember(downloadedAnimes, searchQuery.value) {
        downloadedAnimes.filter { anime ->
            anime.animeName.contains(searchQuery.value, ignoreCase = true) ||
                anime.episode.contains(searchQuery.value, ignoreCase = true)
        }
    }

    val configuration = LocalConfiguration.current
    val screenWidth = configuration.screenWidthDp.dp.value
    // Columns follow the screen width in dp with strict comparisons: 900 gives 4, 700 gives 3, and
    // exactly 600 still gives 2.
    val columns = when {
        screenWidth > 840 -> 4
        screenWidth > 600 -> 3
        else -> 2
    }

    // One refresh on first composition so the grid is filled without waiting for an event.
    LaunchedEffect(Unit) {
        sharedViewModel.refreshDownloads(context)
    }

    // Every signal emitted on the view model's refreshDownloads stream triggers a reload; keying
    // on context restarts the collector if the context changes.
    LaunchedEffect(context) {
        sharedViewModel.refreshDownloads.collect {
            sharedViewModel.refreshDownloads(context)
        }
    }
    // Holds the eventId of the last non-progress event handled, so a repeated Success, Failure or
    // Info with the same id is dropped instead of showing its popup twice.
    val lastShownEventId = remember { mutableStateOf<Long?>(null) }
    // The Success or Failure event currently shown as a popup; null hides it, and a newer event
    // replaces it.
    val currentToastEvent = remember { mutableStateOf<DownloadEvent?>(null) }
    // Latest progress per requestId, read by each card; ids not yet in the map read as 0f, which
    // hides the percentage and the bar.
    val downloadProgress = remember { mutableStateMapOf<String, Float>() }
    val coroutineScope = rememberCoroutineScope()

    LaunchedEffect(Unit) {
        // Listens for the lifetime of the screen; events not flagged as coming from the download
        // screen are ignored entirely.
        DownloadEventBus.events.collect { event ->
            if (!event.isFromDownloadScreen) return@collect
            // Progress events are never deduplicated because the same download sends many of them;
            // the other kinds pass only when their id differs from the last one shown.
            val shouldAdd = when (event) {
                is DownloadEvent.Progress -> true
                is DownloadEvent.Success, is DownloadEvent.Failure, is DownloadEvent.Info -> lastShownEventId.value != event.eventId
            }
            if (!shouldAdd) return@collect
            // Success and Failure both raise the popup and reload the list; Info passes the filter
            // but only updates lastShownEventId.
            when (event) {
                is DownloadEvent.Progress -> {
                    downloadProgress[event.requestId] = event.progress
                }
                is DownloadEvent.Success, is DownloadEvent.Failure -> {
                    currentToastEvent.value = event
                    sharedViewModel.refreshDownloads(context)
                }
                else -> Unit
            }
            // Progress events leave the dedup id untouched, so a stream of progress updates cannot
            // unblock an older result event.
            if (event !is DownloadEvent.Progress) {
                lastShownEventId.value = event.eventId
            }
        }
    }

    // NEW_TASK together with CLEAR_TOP brings MainActivity to the front and clears activities
    // above it; the current activity is finished only when the context is an Activity.
    fun handleHomeClick(context: Context) {
        val intent = Intent(context, MainActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        }
        context.startActivity(intent)
        (context as? Activity)?.finish()
    }

    Scaffold(
        bottomBar = {
            BottomNavigationBar("download", context, { handleHomeClick(context) })
        },
        contentWindowInsets = WindowInsets(0, 0, 0, 0)
    ) { paddingValues ->
        Column(
            modifier = Modifier
                .padding(paddingValues)
                .padding(horizontal = 16.dp)
        ) {
            // Top spacing of 56dp keeps the search bar clear of the area above the column.
            Spacer(modifier = Modifier.height(56.dp))
            CustomListsSearchBar(searchQuery.value, { searchQuery.value = it })
            LazyVerticalGrid(
                columns = GridCells.Fixed(columns),
                contentPadding = PaddingValues(8.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // Each card gets its progress by requestId and shares this screen's coroutine
                // scope for cancellation.
                items(filteredAnimes) { anime ->
                    DownloadedAnimeCard(
                        context = context,
                        downloadedAnime = anime,
                        onAnimeDeleted = { sharedViewModel.refreshDownloads(context) },
                        onCancelDownload = { toCancel ->
                            coroutineScope.launch {
                                // The request is marked CANCELLED in the "downloads" preferences,
                                // keyed by requestId, only if it was pending or downloading and
                                // DownloadManager.cancelDownload reports success.
                                if ((toCancel.status == DownloadStatus.PENDING || toCancel.status == DownloadStatus.DOWNLOADING) && DownloadManager.cancelDownload(toCancel.requestId)) {
                                    context.getSharedPreferences("downloads", Context.MODE_PRIVATE).edit().putString(toCancel.requestId, DownloadStatus.CANCELLED.name).apply()
                                }
                                // Whatever the cancel result, the entry's keys and any file are
                                // removed and the grid reloads, so a cancelled card disappears.
                                removeDownloadDetails(context, toCancel)
                                sharedViewModel.refreshDownloads(context)
                            }
                        },
                        sharedViewModel = sharedViewModel,
                        progress = downloadProgress[anime.requestId] ?: 0f
                    )
                }
            }
            // Reading the state into a local val lets the when below smart-cast it; the popup's
            // dismiss callback clears the state, which removes the popup.
            val toastEvent = currentToastEvent.value
            if (toastEvent != null) {
                when (toastEvent) {
                    is DownloadEvent.Success -> {
                        CustomToastPopup(toastEvent.message, true, toastEvent.iconRes, { currentToastEvent.value = null })
                    }
                    is DownloadEvent.Failure -> {
                        CustomToastPopup(toastEvent.message, false, toastEvent.iconRes, { currentToastEvent.value = null })
                    }
                    is DownloadEvent.Info -> Unit
                    is DownloadEvent.Progress -> Unit
                }
            }
        }
    }
}

/**
 * Turns a name into a key-safe token: NFD splits accented letters into base letter plus mark, the
 * marks are dropped, spaces become underscores, and anything other than word characters, hyphens
 * or dots is removed. For example "Épisode 2 !" becomes "Episode_2_". Java's \w is ASCII-only
 * here, so non-Latin letters are removed as well.
 */
private fun normalizeName(name: String): String {
    return Normalizer.normalize(name, Normalizer.Form.NFD)
        .replace(Regex("\\p{InCombiningDiacriticalMarks}+"), "") // Supprime les accents
        .replace(" ", "_") // Remplace les espaces par des underscores
        .replace(Regex("[^\\w\\-_.]"), "") // Autorise seulement lettres, chiffres, tirets, underscores et points
}

/**
 * Builds the preference key shared by all of an episode's entries, e.g. ("Été à Paris", "Saison
 * 1", "Épisode 2") gives "Ete_a_Paris_Saison_1_Episode_2"; removeDownloadDetails rebuilds the same
 * key to delete them.
 */
fun generateDownloadKey(animeName: String, season: String, episode: String): String {
    return "${normalizeName(animeName)}_${normalizeName(season)}_${normalizeName(episode)}"
}

/**
 * Keeps entries that are downloading or failed whatever their URI, so they stay visible for
 * progress or retry; any other entry needs a non-empty URI that isUriValidDl can still reach.
 */
fun getValidDownloadedAnimes(context: Context): List<DownloadedAnime> {
    return getDownloadedAnimes(context).filter { anime ->
        anime.isDownloading() || anime.status == DownloadStatus.FAILED || (
            anime.uriString.isNotEmpty() && isUriValidDl(
                context, Uri.parse(anime.uriString)
            )
        )
    }
}

/**
 * One grid tile: a cover image with overlays for progress or failure, a corner button that cancels
 * or deletes, and tap and long-press handling that opens, retries or asks for deletion depending
 * on status.
 */
@Composable
fun DownloadedAnimeCard(
    context: Context,
    downloadedAnime: DownloadedAnime,
    onAnimeDeleted: () -> Unit,
    onCancelDownload: (DownloadedAnime) -> Unit,
    sharedViewModel: SharedViewModel,
    onClick: () -> Unit = {},
    progress: Float = 0f
) {
    // Plain remember, so the delete dialog flag resets if the card leaves composition.
    var showDeleteVideoDialog by remember { mutableStateOf(false) }
    val coroutineScope = rememberCoroutineScope()
    // Scale and alpha are fixed at 1, so the graphics layer draws the card at its natural size.
    val scale = 1f
    val isDownloading = downloadedAnime.isDownloading()

    Card(
        modifier = Modifier
            .padding(8.dp)
            .width(158.dp)
            .graphicsLayer {
                scaleX = scale
                scaleY = scale
                alpha = 1f
            }
            .pointerInput(downloadedAnime) {
                // Long press only opens the delete dialog when the entry is not downloading;
                // cancelling a running download goes through the corner button instead.
                detectTapGestures(
                    onLongPress = {
                        if (!downloadedAnime.isDownloading()) {
                            showDeleteVideoDialog = true
                        }
                    },
                    onTap = {
                        if (downloadedAnime.status == DownloadStatus.FAILED && !downloadedAnime.isDownloading()) {
                            onClick()
                            // Relance le téléchargement échoué
                            coroutineScope.launch {
                                sharedViewModel.retryDownload(context, downloadedAnime)
                            }
                        } else if (!downloadedAnime.isDownloading()) {
                            val uri = Uri.parse(downloadedAnime.uriString)
                            if (fileExists(context, uri)) {
                                verifyAndUpdateMimeType(context, downloadedAnime)
                                openVideoFile(context, uri)
                            } else {
                                // A missing file is reported through the event bus as a Failure
                                // rather than with a direct toast.
                                coroutineScope.launch {
                                    DownloadEventBus.emit(
                                        DownloadEvent.Failure(
                                            message = "Fichier introuvable",
                                            iconRes = R.drawable.close
                                        )
                                    )
                                }
                            }
                        }
                    }
                )
            }
            .animateContentSize(),
        shape = RoundedCornerShape(16.dp),
        elevation = CardDefaults.cardElevation(defaultElevation = 4.dp)
    ) {
        Column {
            Box {
                // The cover loads asynchronously from imageurl and is dimmed to half opacity while
                // the episode downloads.
                Image(
                    painter = rememberAsyncImagePainter(downloadedAnime.imageurl),
                    contentDescription = "Anime Image",
                    modifier = Modifier
                        .aspectRatio(0.8f)
                        .then(
                            if (isDownloading) {
                                Modifier.graphicsLayer { alpha = 0.5f }
                            } else {
                                Modifier
                            }
                        ),
                    contentScale = ContentScale.Crop
                )
                // The progress overlay shows only while the entry reports that it is downloading;
                // the text and bar are added once progress is above zero.
                if (isDownloading) {
                    Box(
                        modifier = Modifier
                            .matchParentSize()
                            .background(Color(0x88000000))
                    ) {
                        Column(
                            modifier = Modifier
                                .align(Alignment.Center)
                                .padding(horizontal = 8.dp),
                            horizontalAlignment = Alignment.CenterHorizontally
                        ) {
                            Text(
                                text = "Téléchargement en cours...",
                                color = Color.White,
                                fontSize = 12.sp,
                                textAlign = TextAlign.Center
                            )
                            // Progress is a percentage; toInt truncates, so 99.7 shows as "99%".
                            if (progress > 0f) {
                                Spacer(modifier = Modifier.height(4.dp))
                                Text(
                                    text = "${progress.toInt()}%",
                                    color = Color.White,
                                    fontSize = 14.sp,
                                    fontWeight = FontWeight.Bold,
                                    textAlign = TextAlign.Center
                                )
                                // The reassurance line shows only from 98.5 up to just under 99.9,
                                // the range where the displayed percentage sits at 98 or 99.
                                if (progress >= 98.5f && progress < 99.9f) {
                                    Spacer(modifier = Modifier.height(4.dp))
                                    Text(
                                        text = "C'est normal, patientez...",
                                        color = Color(0xFFFFB74D),
                                        fontSize = 10.sp,
                                        fontStyle = FontStyle.Italic,
                                        textAlign = TextAlign.Center,
                                        lineHeight = 12.sp
                                    )
                                }
                            }
                        }
                    }
                    // Thin bar along the bottom edge: a dark full-width track with an orange fill
                    // over it.
                    if (progress > 0f) {
                        Box(
                            modifier = Modifier
                                .align(Alignment.BottomCenter)
                                .fillMaxWidth()
                                .height(6.dp)
                        ) {
                            Box(
                                modifier = Modifier
                                    .fillMaxSize()
                                    .background(Color(0xCC000000))
                            )
                            // Fill width is progress divided by 100 and clamped, so 45 fills 45%
                            // and anything above 100 fills the whole width.
                            Box(
                                modifier = Modifier
                                    .fillMaxHeight()
                                    .fillMaxWidth((progress / 100f).coerceIn(0f, 1f))
                                    .background(Color(0xFFFF5722))
                            )
                        }
                    }
                }
                // Failure overlay is shown only when the entry is not also downloading, matching
                // the tap rule that starts a retry.
                if (downloadedAnime.status == DownloadStatus.FAILED && !isDownloading) {
                    Box(
                        modifier = Modifier
                            .matchParentSize()
                            .background(Color(0x99000000)),
                        contentAlignment = Alignment.Center
                    ) {
                        Column(horizontalAlignment = Alignment.CenterHorizontally) {
                            Icon(
                                imageVector = Icons.Default.Refresh,
                                contentDescription = "Réessayer",
                                modifier = Modifier.size(34.dp),
                                tint = Color.White
                            )
                            Spacer(modifier = Modifier.height(4.dp))
                            Text(
                                text = "Échec — Réessayer",
                                color = Color.White,
                                fontSize = 11.sp,
                                textAlign = TextAlign.Center
                            )
                        }
                    }
                }
                // Same button, two actions: it cancels a running download through the callback,
                // otherwise it opens the delete confirmation; the icon and description switch with
                // it.
                Box(
                    modifier = Modifier
                        .align(Alignment.TopEnd)
                        .padding(8.dp)
                        .size(38.dp)
                        .background(Color(0xFF100F1A), CircleShape)
                        .clickable {
                            if (downloadedAnime.isDownloading()) {
                                onCancelDownload(downloadedAnime)
                            } else {
                                showDeleteVideoDialog = true
                            }
                        }
                ) {
                    Icon(
                        painter = painterResource(if (isDownloading) R.drawable.close else R.drawable.delete_icon),
                        contentDescription = if (isDownloading) "Cancel Download" else "Delete",
                        modifier = Modifier
                            .size(24.dp)
                            .align(Alignment.Center),
                        tint = Color.White
                    )
                }
            }
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(Color(0xFF272730))
                    .padding(horizontal = 12.dp, vertical = 8.dp)
            ) {
                // Names longer than 20 characters are cut to 17 plus "...", so a 25-character name
                // shows as 20 characters and a 20-character name is left whole.
                Text(
                    text = if (downloadedAnime.animeName.length > 20) {
                        downloadedAnime.animeName.take(17) + "..."
                    } else {
                        downloadedAnime.animeName
                    },
                    modifier = Modifier.fillMaxWidth(),
                    color = Color.White,
                    fontSize = 14.sp,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
                Spacer(modifier = Modifier.height(4.dp))
                Text(
                    text = "${downloadedAnime.season} - ${downloadedAnime.episode}",
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(bottom = 2.dp),
                    style = TextStyle(
                        color = Color(0xFF87878C),
                        fontSize = 11.sp,
                        fontWeight = FontWeight(400),
                        fontFamily = appFontFamily,
                        lineHeight = 16.sp
                    )
                )
            }
        }
    }
    // Confirm removes preferences and file, calls onAnimeDeleted, asks the view model to refresh
    // and closes the dialog; dismissing only closes it.
    if (showDeleteVideoDialog) {
        AlertDialog(
            onDismissRequest = { showDeleteVideoDialog = false },
            confirmButton = {
                Row(modifier = Modifier.padding(start = 8.dp)) {
                    // In DownloadScreen onAnimeDeleted also refreshes, so the view model gets two
                    // refresh requests here.
                    Button(
                        onClick = {
                            removeDownloadDetails(context, downloadedAnime)
                            onAnimeDeleted()
                            sharedViewModel.refreshDownloads(context)
                            showDeleteVideoDialog = false
                        },
                        modifier = Modifier.height(40.dp),
                        shape = RoundedCornerShape(12.dp),
                        colors = ButtonDefaults.buttonColors(
                            containerColor = MaterialTheme.colorScheme.primary,
                            contentColor = Color.White
                        )
                    ) {
                        Text("Supprimer")
                    }
                }
            },
            dismissButton = {
                Button(
                    onClick = { showDeleteVideoDialog = false },
                    modifier = Modifier.height(40.dp),
                    shape = RoundedCornerShape(12.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = Color(0xFF404048),
                        contentColor = Color.White
                    )
                ) {
                    Text("Annuler")
                }
            },
            title = { Text("Supprimer la vidéo", color = Color.White) },
            text = { Text("Voulez-vous vraiment supprimer cette vidéo ?", color = Color.White) },
            containerColor = Color(0xFF1C1B26)
        )
    }
}

/**
 * Existence check chosen by URI kind: document URIs through DocumentFile, other content URIs by
 * querying for at least one row, file URIs through the file system; any other scheme counts as
 * missing.
 */
fun fileExists(context: Context, uri: Uri): Boolean {
    return if (DocumentsContract.isDocumentUri(context, uri)) {
        DocumentFile.fromSingleUri(context, uri)?.exists() ?: false
    } else if (uri.scheme == ContentResolver.SCHEME_CONTENT) {
        try {
            // moveToFirst is false on an empty cursor, and a null cursor also yields false; use
            // closes the cursor afterwards.
            context.contentResolver.query(uri, null, null, null, null)?.use { it.moveToFirst() } ?: false
        } catch (e: Exception) {
            Log.e("FileExists", "Error accessing content URI: ${e.message}")
            false
        }
    } else if (uri.scheme == ContentResolver.SCHEME_FILE) {
        // A file URI without a path is treated as missing.
        uri.path?.let { File(it).exists() } ?: false
    } else {
        false
    }
}

/**
 * Deletes a download by URI and reports whether something was removed; any exception, including a
 * file URI with no path, is logged and gives false.
 */
fun deleteFile(context: Context, uri: Uri): Boolean {
    return try {
        when (uri.scheme) {
            ContentResolver.SCHEME_FILE -> {
                // From Android Q a file URI is deleted through the MediaStore Downloads
                // collection, matching rows only by file name, so every Downloads row with that
                // display name is removed; older versions delete the file directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    context.contentResolver.delete(
                        MediaStore.Downloads.EXTERNAL_CONTENT_URI,
                        "${MediaStore.Downloads.DISPLAY_NAME} = ?",
                        arrayOf(File(uri.path!!).name)
                    ) > 0
                } else {
                    File(uri.path!!).delete()
                }
            }
            // Content URIs succeed only when the resolver reports at least one deleted row.
            ContentResolver.SCHEME_CONTENT -> context.contentResolver.delete(uri, null, null) > 0
            else -> false
        }
    } catch (e: Exception) {
        Log.e("DeleteFile", "Error deleting file: ${e.message}")
        false
    }
}

/**
 * Reachability test used by getValidDownloadedAnimes: file URIs must exist on disk and content
 * URIs must open for reading; the stream is closed at once, and any exception counts as
 * unreachable.
 */
fun isUriValidDl(context: Context, uri: Uri): Boolean {
    return try {
        when (uri.scheme) {
            "file" -> uri.path?.let { File(it).exists() } ?: false
            "content" -> context.contentResolver.openInputStream(uri)?.use { true } ?: false
            else -> false
        }
    } catch (e: Exception) {
        Log.e("isUriValidDl", "Error checking URI validity: ${e.message}")
        false
    }
}

fun openVideoFile(context: Context, uri: Uri) {
    try {
        val openIntent = Intent(Intent.ACTION_VIEW).apply {
            // The read grant lets the receiving player open a content URI it has no permission of
            // its own for.
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            setDataAndType(uri, "video/*")
        }
        context.startActivity(openIntent)
    } catch (e: Exception) {
        Log.e("OpenVideoFile", "Error opening video: ${e.message}")
        Toast.makeText(context, "Erreur lors de l'ouverture de la vidéo ${e.message}", Toast.LENGTH_SHORT).show()
    }
}

/**
 * Removes every trace of a download: the five preference entries built from generateDownloadKey,
 * then the file at its URI. Failures in the file step are logged and do not stop the rest.
 */
fun removeDownloadDetails(context: Context, downloadedAnime: DownloadedAnime) {
    val sharedPref = context.getSharedPreferences("downloads", Context.MODE_PRIVATE)
    val key = generateDownloadKey(
        downloadedAnime.animeName,
        downloadedAnime.season,
        downloadedAnime.episode
    )

    // Same key with the suffixes _date, _uri, _image and _request; the edit is written with apply,
    // so it finishes in the background.
    sharedPref.edit().apply {
        remove(key)
        remove("${key}_date")
        remove("${key}_uri")
        remove("${key}_image")
        remove("${key}_request")
        apply()
    }

    // Blank URIs, URIs without a scheme and unsupported schemes are logged and skipped, leaving
    // only the preference entries removed.
    if (!downloadedAnime.uriString.isNullOrBlank()) {
        val uri = Uri.parse(downloadedAnime.uriString)
        if (uri.scheme != null) {
            try {
                when (uri.scheme) {
                    ContentResolver.SCHEME_FILE -> {
                        deleteFileUri(context, uri)
                    }
                    ContentResolver.SCHEME_CONTENT -> {
                        deleteContentUri(context, uri)
                    }
                    else -> {
                        Log.e("RemoveDownload", "Unsupported URI scheme: ${uri.scheme}")
                    }
                }
            } catch (e: Exception) {
                Log.e("RemoveDownload", "Error removing file: ${e.message}", e)
            }
        } else {
            Log.e("RemoveDownload", "Invalid URI scheme for: $key")
        }
    } else {
        Log.w("RemoveDownload", "No URI string found for: $key")
    }

    // The refresh trigger runs only when the application context casts to MainActivity; otherwise
    // no refresh is requested here, and callers refresh the list themselves.
    val refreshableContext = context.applicationContext
    (refreshableContext as? MainActivity)?.sharedViewModel?.triggerDownloadsRefresh()
}

/**
 * Deletes a file URI through this app's FileProvider under the authority packageName plus
 * ".fileprovider"; a URI with no path returns at once.
 */
private fun deleteFileUri(context: Context, uri: Uri) {
    val file = File(uri.path ?: return)
    if (file.exists()) {
        val authority = context.packageName + ".fileprovider"
        // getUriForFile throws if the file is outside the provider's configured paths; that
        // exception reaches the try in removeDownloadDetails.
        val contentUri = FileProvider.getUriForFile(context, authority, file)
        val deleted = context.contentResolver.delete(contentUri, null, null)
        if (deleted > 0) {
            Log.i("RemoveDownload", "Successfully deleted file: ${file.absolutePath}")
            // After a successful delete a media scan of the old path lets the media index drop the
            // file.
            val fileUri = Uri.fromFile(file)
            val mediaScanIntent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri)
            context.sendBroadcast(mediaScanIntent)
        } else {
            Log.e("RemoveDownload", "Failed to delete file: ${file.absolutePath}")
        }
    } else {
        Log.e("RemoveDownload", "File does not exist: ${file.absolutePath}")
    }
}

/**
 * Deletes a content URI directly and logs whether the resolver removed any row.
 */
private fun deleteContentUri(context: Context, uri: Uri) {
    val deleted = context.contentResolver.delete(uri, null, null)
    if (deleted > 0) {
        Log.i("RemoveDownload", "Successfully deleted content: $uri")
    } else {
        Log.e("RemoveDownload", "Failed to delete content: $uri")
    }
}

/**
 * Labels the downloaded file as video/mp4 in the media store and then asks for a media scan of its
 * URI; errors are logged and never passed to the caller.
 */
fun verifyAndUpdateMimeType(context: Context, downloadedAnime: DownloadedAnime) {
    val uri = Uri.parse(downloadedAnime.uriString)
    try {
        when (uri.scheme) {
            ContentResolver.SCHEME_FILE -> {
                // For file URIs the update only runs from Android Q and, like deleteFile, matches
                // Downloads rows by file name alone.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    context.contentResolver.update(
                        MediaStore.Downloads.EXTERNAL_CONTENT_URI,
                        ContentValues().apply {
                            put(MediaStore.Downloads.MIME_TYPE, "video/mp4")
                        },
                        "${MediaStore.Downloads.DISPLAY_NAME} = ?",
                        arrayOf(File(uri.path!!).name)
                    )
                }
            }
            ContentResolver.SCHEME_CONTENT -> {
                val currentMimeType = context.contentResolver.getType(uri)
                // Content URIs are updated only when the resolver reports a type other than
                // video/mp4, which skips a write when the type is already right.
                if (currentMimeType != "video/mp4") {
                    context.contentResolver.update(uri, ContentValues().apply {
                        put(MediaStore.MediaColumns.MIME_TYPE, "video/mp4")
                    }, null, null)
                }
            }
        }
        // The scan broadcast is sent for every scheme, including file URIs below Android Q where
        // no update was made.
        val scanIntent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE).apply {
            data = uri
        }
        context.sendBroadcast(scanIntent)
    } catch (e: Exception) {
        Log.e("VerifyMimeType", "Error verifying/updating MIME type: ${e.message}")
    }
}
